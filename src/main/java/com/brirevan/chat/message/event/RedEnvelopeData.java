/*
 * Mutable holder wrapping one RedEnvelopeMsg, so the message travels as a single object that can
 * be replaced through setEntity.
 */
package com.brirevan.chat.message.event;

import com.brirevan.msg.bean.RedEnvelopeMsg;

public class RedEnvelopeData {

    private RedEnvelopeMsg entity;

    public RedEnvelopeData(RedEnvelopeMsg entity) {
        this.entity = entity;
    }

    public RedEnvelopeMsg getEntity() {
        return entity;
    }

    public void setEntity(RedEnvelopeMsg entity) {
        this.entity = entity;
    }
}
