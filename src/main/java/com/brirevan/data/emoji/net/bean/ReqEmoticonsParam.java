package com.brirevan.data.emoji.net.bean;

/**
 * 分页查询颜文字
 */
public class ReqEmoticonsParam {
}
