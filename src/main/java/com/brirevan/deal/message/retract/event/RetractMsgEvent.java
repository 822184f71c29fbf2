/*
 * Pairs an int retraction result code, meant to match one of the three constants below, with a
 * payload of generic type T.
 */
package com.brirevan.deal.message.retract.event;

/**
 *
 * @desc 消息撤回通知
 *
 */
public class RetractMsgEvent<T> {

	/**
	 * 撤回成功
	 */
	public static final int RETRACT_SUCCESS = 1;

	/**
	 * 撤回失败,网络异常
	 */
	public static final int RETRACT_FAIL_NETWORK_EXCEPTION = 2;

	/**
	 * 撤回失败,超过了撤回的时间
	 */
	public static final int RETRACT_FAIL_TIMEOVER_EXCEPTION = 3;

	private int retractType;

	private T data;

	/**
	 * The no-argument constructor leaves retractType at 0, which matches none of the result
	 * constants, and leaves data null.
	 */
	public RetractMsgEvent() {
	}

	public RetractMsgEvent(int retractType, T chatMessage) {
		this.retractType = retractType;
		this.data = chatMessage;
	}

	public int getRetractType() {
		return retractType;
	}

	public void setRetractType(int retractType) {
		this.retractType = retractType;
	}

	public T getData() {
		return data;
	}

	public void setData(T chatMessage) {
		this.data = chatMessage;
	}
}
