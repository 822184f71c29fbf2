/*
 * Pairs an int result code with a RedEnvelopeMsg from the msg bean package, exposed through plain
 * accessors.
 */
package com.brirevan.chat.message.net.bean.redenvelope;

import com.brirevan.msg.bean.RedEnvelopeMsg;

public class RedEnvelopeSendResponse {
    /**
     * Defaults to 0 when unset; this class attaches no meaning to particular values.
     */
    private int result;
    private RedEnvelopeMsg redPacketSend;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public RedEnvelopeMsg getRedPacketSend() {
        return redPacketSend;
    }

    public void setRedPacketSend(RedEnvelopeMsg redPacketSend) {
        this.redPacketSend = redPacketSend;
    }

    @Override
    public String toString() {
        return "RedEnvelopeSendResponse{" +
                "result=" + result +
                ", redPacketSend=" + redPacketSend +
                '}';
    }
}
