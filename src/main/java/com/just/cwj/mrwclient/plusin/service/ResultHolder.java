/*
 * Pairs an int code with a Map of data. Both are set once by the constructor and only read
 * afterwards, since there are no setters.
 */
package com.just.cwj.mrwclient.plusin.service;

import java.util.Map;

/**
 * 结果容器. 包括代码和数据.
 *  
 */
public class ResultHolder{
    private int code;
    private Map data;

    public ResultHolder(int code, Map data){
        this.code=code;
        this.data=data;
    }

    public int getCode(){
        return code;
    }

    public Map getData(){
        return data;
    }

}
