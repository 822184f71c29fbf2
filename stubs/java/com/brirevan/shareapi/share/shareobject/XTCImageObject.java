// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a shared picture, as bytes or as a file
// path, with how to show it.
package com.brirevan.shareapi.share.shareobject;

import android.graphics.Bitmap;

import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.shareapi.share.bean.MessageBitmapArgs;
import com.brirevan.shareapi.share.interfaces.IShareObject;
import com.brirevan.shareapi.share.utils.BitmapUtil;

public class XTCImageObject implements IShareObject {

    private byte[] imageData;
    private String imagePath;
    private String textMessage;
    private DialogBitmapArgs dialogBitmapArgs;
    private MessageBitmapArgs messageBitmapArgs;

    @Override
    public int type() {
        return 2;
    }

    public void setBitmap(Bitmap bitmap) {
        imageData = bitmap == null ? null : BitmapUtil.bitmapToByteArray(bitmap);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public DialogBitmapArgs getDialogBitmapArgs() {
        return dialogBitmapArgs;
    }

    public MessageBitmapArgs getMessageBitmapArgs() {
        return messageBitmapArgs;
    }
}
