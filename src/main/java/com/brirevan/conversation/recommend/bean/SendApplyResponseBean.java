/*
 * Declares an empty response type with no fields or methods.
 */
package com.brirevan.conversation.recommend.bean;

public class SendApplyResponseBean {
}
