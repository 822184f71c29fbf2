package com.brirevan.chat.group.widget.InfoPickerView;

/**
 * 滚动停止后，显示的值和原始数据发生变化时回调的接口
 */
public interface IValueChangeListenerRelativeToRaw {

    /**
     * 显示的值和原始数据发生变化时回调的
     * @param picker 触发回调的选择器
     * @param index 当前选择的数据下标
     * @param value 当前显示的值，在显示的数据的下标
     */
    void onValueChangeRelativeToRaw(InfoPickerView picker, int index, int value, String[] values);
}
