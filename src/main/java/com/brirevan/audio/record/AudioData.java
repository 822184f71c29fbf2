/*
 * Holds one encoded frame: its bytes and how many of them are valid.
 */
package com.brirevan.audio.record;

/**
 * Audio record
 */

public class AudioData {
    public byte[] data;
    public int length;
}
