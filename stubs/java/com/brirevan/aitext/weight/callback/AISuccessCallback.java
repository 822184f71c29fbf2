// Stand-in for the watch maker's AI text library (com.brirevan.aitext): the user's answer to the AI text dialog.
package com.brirevan.aitext.weight.callback;

public interface AISuccessCallback {

    void clickLeft();

    void clickRight(String content);
}
