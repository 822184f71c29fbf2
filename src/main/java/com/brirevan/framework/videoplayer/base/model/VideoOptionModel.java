package com.brirevan.framework.videoplayer.base.model;

/**
 * 播放器参数配置项：参数类别、名称和值（整数或字符串）
 */
public class VideoOptionModel {

    public static final int VALUE_TYPE_INT = 0;

    public static final int VALUE_TYPE_STRING = 1;

    private int category;

    private String name;

    private int valueInt;

    private String valueString;

    private int valueType;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.valueInt = value;
        this.valueType = VALUE_TYPE_INT;
    }

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.valueString = value;
        this.valueType = VALUE_TYPE_STRING;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    public int getValueType() {
        return valueType;
    }

    @Override
    public String toString() {
        return "VideoOptionModel{category=" + category + ", name='" + name + "', value="
                + (valueType == VALUE_TYPE_INT ? String.valueOf(valueInt) : valueString) + "}";
    }
}
