package com.just.cwj.mrwclient.plusin.model;

/**
 * 用户资料请求.
 */
public class UserInfoData {
}
