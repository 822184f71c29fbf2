/*
 * Pairs an int type code with an untyped payload for dialogs. The setters accept any values, and
 * nothing checks that the type matches the data.
 */
package com.brirevan.business.common.constants;

/**
 * 通用的dialog数据包装
 */
public class DialogData {

    /**
     * TYPE_NONE is 0, which is also the default of an unset type field. For TYPE_DATA, callers
     * must cast the data themselves.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DATA = 1;

    private int type;
    private Object data;

    /**
     * 数据类型
     * {@link DialogData#TYPE_NONE}
     * {@link DialogData#TYPE_DATA}
     * @return 数据类型
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DialogData{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
