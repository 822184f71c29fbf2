// Stand-in for the vivo speech SDK's AsrInfo (that part of the SDK is not in the tree): one recognition result.
package com.vivo.speechsdk.core.portinglayer.bean;

public class AsrInfo {

    private final String text;

    private final boolean last;

    public AsrInfo(String text, boolean last) {
        this.text = text;
        this.last = last;
    }

    public String getText() {
        return text;
    }

    public boolean isLast() {
        return last;
    }

    @Override
    public String toString() {
        return "AsrInfo{text='" + text + "', last=" + last + "}";
    }
}
