/*
 * Appends handlers in call order and returns the first one added as the entry point. For example,
 * adding a DeleteFriendMsgSendHandler and then an ImMsgSendHandler makes the filter run before
 * IMClient sends. With no handlers added, build returns null.
 */
package com.brirevan.deal.message.service.msgsend;

/**
 * @desc 消息发送责任链构造类
 */
public class MsgSendChainBuilder {

    private BaseMsgSendHandler mHeadMsgSendHandler;

    private BaseMsgSendHandler mTailMsgSendHandler;

    public MsgSendChainBuilder setNextHandler(BaseMsgSendHandler handler) {
        // The first handler becomes both head and tail.
        if (mTailMsgSendHandler == null) {
            mHeadMsgSendHandler = handler;
            mTailMsgSendHandler = handler;
            return this;
        }

        // Each later handler is linked after the current tail and then becomes the new tail.
        mTailMsgSendHandler.setNext(handler);
        mTailMsgSendHandler = handler;

        return this;
    }

    public BaseMsgSendHandler build() {
        return mHeadMsgSendHandler;
    }
}
