/*
 * Carries one batch of encoded audio, with header and last-batch flags.
 */
package com.brirevan.audio.record;

public class SendData {
    public byte[] payload;
    public boolean withHeader;
    public boolean isLast;
}
