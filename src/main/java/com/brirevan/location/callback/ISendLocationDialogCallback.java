/*
 * Listener for a send-location dialog's cancel and send buttons; send passes a bitmap.
 */
package com.brirevan.location.callback;

import android.graphics.Bitmap;

public interface ISendLocationDialogCallback {

    void onCancelClick();

    void onSendClick(Bitmap bitmap);
}
