/*
 * Maps error codes 1 to 6 to user-facing messages, stored under string keys in a static map filled
 * once at class load. The int overload converts the code to its string form, and unknown codes
 * give null.
 */
package com.just.cwj.mrwclient.plusin.e;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常码相关信息
 */
public class ErrorMessages {

    private static final Map messages = new HashMap();
    
    static{
        messages.put(String.valueOf(1), "数据异常，通信失败，请稍候重试。");
        messages.put(String.valueOf(2), "连接接口服务器出错。");
        messages.put(String.valueOf(3), "接收到不完整数据【列】。"); 
        messages.put(String.valueOf(4), "接收到不完整数据【行】");  
        messages.put(String.valueOf(5), "接收数据失败，请稍候重试。"); 
        messages.put(String.valueOf(6), "发送数据失败，请稍候重试。"); 
    }
    
    
    public static String getMessage(int key)
    {
        return getMessage(String.valueOf(key));
    }
    
    public static String getMessage(String key)
    {
        return (String)messages.get(key);
    }
}
