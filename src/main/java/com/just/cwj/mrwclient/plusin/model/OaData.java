package com.just.cwj.mrwclient.plusin.model;

/**
 * 订单请求.
 */
public class OaData {
}
