/*
 * Save-type codes stored in CheckValidBean.type and passed on to the download.
 */
package com.brirevan.chat.message.module.save.download;

public class Constants {
    public interface MsgSaveType {
        int PHOTO = 1;
        int LIVE = 2;
        int VIDEO = 3;
    }
}
