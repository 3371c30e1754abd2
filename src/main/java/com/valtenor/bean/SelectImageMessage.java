/*
 * Pairs a chosen image message with its position index.
 */
package com.valtenor.bean;

import com.talrilia.message.ImageMessage;

public class SelectImageMessage {
    public  ImageMessage imageMessage;//选择的图片
    public  int section;//第几张
}
