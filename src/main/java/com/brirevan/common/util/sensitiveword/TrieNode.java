/*
 * A trie node for the sensitive-word filter: a map from lower-cased character to child node, plus
 * a flag marking where a stored word ends. addSubNode and getSubNode both lower-case their key,
 * which makes matching case-insensitive.
 */
package com.brirevan.common.util.sensitiveword;

import java.util.HashMap;
import java.util.Map;

public class TrieNode {

    // 是否为关键词末
    private boolean isEnd = false;

    private Map<Character, TrieNode> subNodes = new HashMap<>();

    public void addSubNode(Character c, TrieNode node) {
        if (c != null) {
            char cc = Character.toLowerCase(c);
            subNodes.put(cc, node);
        }
    }

    public TrieNode getSubNode(Character c) {
        if (c != null) {
            char cc = Character.toLowerCase(c);
            return subNodes.get(cc);
        }
        return null;
    }


    public boolean isKeyWordEnd() {
        return isEnd;
    }

    public void setKeyWordEnd(boolean end) {
        isEnd = end;
    }

    public void clear() {
        subNodes.clear();
    }

}
