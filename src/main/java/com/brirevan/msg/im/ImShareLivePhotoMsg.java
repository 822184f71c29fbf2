/*
 * Live-photo message for content shared from another app. It extends ImLivePhotoMsg with a
 * description, the source app's name and package, a transaction string, accompanying text, the app
 * icon as raw bytes, and bitmap arguments for the message and dialog views. All members are plain
 * getters and setters.
 */
package com.brirevan.msg.im;

import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.shareapi.share.bean.MessageBitmapArgs;

public class ImShareLivePhotoMsg extends ImLivePhotoMsg {

    private String desc;

    private String appName;

    private String packageName;

    private String transaction;

    private String textMsg;

    /**
     * The icon array is stored as given and getIcon returns that same array, so changes made
     * through either reference alter this message.
     */
    private byte[] icon;

    private MessageBitmapArgs messageBitmapArgs;

    private DialogBitmapArgs dialogBitmapArgs;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public MessageBitmapArgs getMessageBitmapArgs() {
        return messageBitmapArgs;
    }

    public void setMessageBitmapArgs(MessageBitmapArgs messageBitmapArgs) {
        this.messageBitmapArgs = messageBitmapArgs;
    }

    public DialogBitmapArgs getDialogBitmapArgs() {
        return dialogBitmapArgs;
    }

    public void setDialogBitmapArgs(DialogBitmapArgs dialogBitmapArgs) {
        this.dialogBitmapArgs = dialogBitmapArgs;
    }

    @Override
    public String toString() {
        // The icon array and all ImLivePhotoMsg fields are left out of this string.
        return "ImShareLivePhotoMsg{" +
                "desc='" + desc + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", transaction='" + transaction + '\'' +
                ", textMsg='" + textMsg + '\'' +
                ", messageBitmapArgs=" + messageBitmapArgs +
                ", dialogBitmapArgs=" + dialogBitmapArgs +
                '}';
    }
}
