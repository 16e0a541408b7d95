package com.jalnotor.sdk.media;

/**
 * 预约节目对象
 */
public class BookMediaBean extends MediaBean {

}
