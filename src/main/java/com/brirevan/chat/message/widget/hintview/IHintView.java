package com.brirevan.chat.message.widget.hintview;

/**
 * <p>
 * 自定义提示条
 */
public interface IHintView {

    /**
     * 根据资源id显示文字
     * @param resId 资源id
     */
    void showText(int resId);

    /**
     * 显示文字
     * @param hint 文字内容
     */
    void showText(String hint);

    /**
     * 进度条
     * @param currProgress 当前进度
     * @param maxProgress 最大进度
     */
    void showProgress(int currProgress, int maxProgress);

    /**
     * 设置进度条当前进度和最大进度
     * @param currProgress 当前进度
     * @param maxProgress 最大进度
     */
    void setProgress(int currProgress, int maxProgress);
}
