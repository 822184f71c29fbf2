package com.brirevan.conversation.recommend.bean;

/**
 * Response of agreeBatchApplication. Declares no fields; a non-null result means success.
 */
public class AgreeApplyResponseBean {
}
