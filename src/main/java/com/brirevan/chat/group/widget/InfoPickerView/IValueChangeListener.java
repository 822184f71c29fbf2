package com.brirevan.chat.group.widget.InfoPickerView;

/**
 * 滚动停止后，显示的值发生变化时回调的接口
 *
 */
public interface IValueChangeListener {

    /**
     * 显示的值发生变化时回调的
     * @param picker 触发回调的选择器
     * @param value 当前选择的值，在显示的数据的下标
     */
    void onValueChange(InfoPickerView picker, int index, int value);
}
