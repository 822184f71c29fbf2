package com.brirevan.business.safety.report.bean;

/**
 * One entry of a report selection list and whether it is ticked.
 */
public class SelectBean<T> {

    private T data;

    private boolean select;

    public SelectBean(T data, boolean select) {
        this.data = data;
        this.select = select;
    }

    public T getData() {
        return data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
