package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeOpenResult {
}
