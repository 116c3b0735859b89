package com.just.cwj.mrwclient.plusin.model;

/**
 * 修改密码请求.
 */
public class PassData {
}
