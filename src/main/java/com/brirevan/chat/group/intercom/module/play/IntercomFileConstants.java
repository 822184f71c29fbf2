/*
 * Extension and keyword strings; AudioPlayer appends MP3 to asset names lacking any listed
 * extension.
 */
package com.brirevan.chat.group.intercom.module.play;

public interface IntercomFileConstants {
    String SEARCH = "search";
    String MP3 = ".mp3";
    String WAV = ".wav";
    String ACC = ".acc";
    String AMR = ".amr";
    String OGG = ".ogg";
    String TOGETHER = "together";
}
