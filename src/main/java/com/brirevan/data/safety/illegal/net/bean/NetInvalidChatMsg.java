/*
 * Holds the list of sensitive words received for a chat message; setKey replaces the whole list
 * and toString prints it.
 */
package com.brirevan.data.safety.illegal.net.bean;

import java.util.List;

public class NetInvalidChatMsg {

    /**
     * 收到的敏感词语集合
     */
    private List<String> keys;

    public List<String> getKeys() {
        return keys;
    }

    public void setKey(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        return "NetInvalidChatMsg{" +
                "keys=" + keys +
                '}';
    }
}
