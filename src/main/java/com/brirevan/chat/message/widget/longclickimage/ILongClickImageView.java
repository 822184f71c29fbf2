package com.brirevan.chat.message.widget.longclickimage;

/**
 * Description: 长按可以进行重复操作的ImageView View 需继承此接口联动退出长按
 */
public interface ILongClickImageView {

    /**
     * Ends a long press in progress so repeated actions stop.
     */
    void exitLongClick();

}
