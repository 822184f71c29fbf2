/*
 * Keeps one process-wide trie of sensitive words and masks them in text. addSensitiveWord inserts
 * each word, one character at a time and skipping symbols, under the root TrieNode. filter walks
 * the input against that trie, copies unmatched text and replaces each longest match with one
 * asterisk per covered character. filter returns its input unchanged until
 * setHasInitSensitiveWord(true) is called. clearSensitiveWord empties the trie and resets that
 * flag, so words must then be added and the flag set again. The stored version string lives in
 * SharedManager, apart from the trie.
 */
package com.brirevan.common.util.sensitiveword;

import android.content.Context;

import com.brirevan.common.util.UnicodeBlockUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

public class SensitiveWordManage {

    private static final String TAG = SensitiveWordManage.class.getSimpleName();
    private static final String DEFAULT_REPLACE_WORD = "*";
    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so that
     * another thread cannot see a half-built instance.
     */
    private static volatile SensitiveWordManage mInstance = null;
    private TrieNode sensitiveWordRootNode = new TrieNode();
    /**
     * This flag gates filter. addSensitiveWord does not set it, so whoever loads the words must
     * call setHasInitSensitiveWord(true) afterwards.
     */
    private boolean hasInitSensitiveWord = false;
    private String SENSITIVE_WORD_VERSION = "sensitive_word_version";

    private SensitiveWordManage() {
    }

    public static SensitiveWordManage getInstance() {
        if (mInstance == null) {
            synchronized (SensitiveWordManage.class) {
                if (mInstance == null) {
                    mInstance = new SensitiveWordManage();
                }
            }

        }
        return mInstance;
    }

    public boolean isHasInitSensitiveWord() {
        return hasInitSensitiveWord;
    }

    public void setHasInitSensitiveWord(boolean hasInitSensitiveWord) {
        this.hasInitSensitiveWord = hasInitSensitiveWord;
    }

    /**
     * word must be non-null. Symbol characters are dropped, so "a b" is stored as "ab", and a word
     * made only of symbols adds nothing. TrieNode lower-cases each character, so matching ignores
     * case.
     */
    public void addSensitiveWord(String word) {
        if(sensitiveWordRootNode == null) {
            sensitiveWordRootNode = new TrieNode();
        }
        TrieNode currentNode = sensitiveWordRootNode;
        for (int i = 0; i < word.length(); i++) {
            Character c = word.charAt(i);
            if (isSymbol(c)) {
                continue;
            }
            TrieNode subNode = currentNode.getSubNode(c);
            if (subNode == null) {
                subNode = new TrieNode();
                currentNode.addSubNode(c, subNode);
            }
            if (i == word.length() - 1) {
                subNode.setKeyWordEnd(true);
            }
            currentNode = subNode;
        }
        // This marks the last stored character even when the word ends in a symbol, because the
        // index check above is skipped for a trailing symbol.
        if (currentNode != sensitiveWordRootNode) {
            currentNode.setKeyWordEnd(true);
        }
    }

    /**
     * begin is the first text position not yet copied to txtBuilder, and index is the scan
     * position. Example with the word "ab" and the text "xaby": 'x' misses and is copied, "ab"
     * sets findEnd=2, then 'y' misses, so positions 1..2 become "**" and scanning resumes at 3,
     * giving "x**y".
     */
    public String filter(String text) {
        if (sensitiveWordRootNode == null || !hasInitSensitiveWord) {
            LogUtil.w(TAG, "filter sensitive word but init state is false");
            return text;
        }
        if (text.trim().length() == 0) {
            return text;
        }
        StringBuilder txtBuilder = new StringBuilder();
        int begin = 0, index = 0, symbolCount = 0, findEnd = 0;
        String symbol = "";
        TrieNode currentNode = sensitiveWordRootNode;
        boolean isFind = false;
        while (index < text.length()) {
            char c = text.charAt(index);
            if (isSymbol(c)) {
                // A symbol that falls between matched characters is not copied here and ends up
                // inside the masked range, so with the word "ab" the text "a b" becomes "***".
                if (currentNode == sensitiveWordRootNode) {
                    txtBuilder.append(c);
                    begin++;
                }
                index++;
                // Only symbols after a completed word are collected. They lie after findEnd, so they
                // stay out of the masked range and are copied when scanning resumes there.
                if (isFind) {
                    symbolCount++;
                    symbol += c;
                }
                continue;
            }
            currentNode = currentNode.getSubNode(c);
            if (currentNode == null) {
                if (isFind) {
                    // 已命中敏感词，替换已匹配部分，保留其后的符号，并从该敏感词之后的字符重新匹配
                    int end = findEnd;
                    replaceSensitiveWord(txtBuilder, begin, end, DEFAULT_REPLACE_WORD);
                    currentNode = sensitiveWordRootNode;
                    begin = end + 1;
                    index = begin;
                    symbol = "";
                    symbolCount = 0;
                    isFind = false;
                    continue;
                } else {
                    // No word starts at begin, so that one character is copied and matching
                    // restarts from the next position.
                    txtBuilder.append(text.charAt(begin));
                    currentNode = sensitiveWordRootNode;
                    begin = begin + 1;
                    index = begin;
                    continue;
                }
            } else {
                boolean isThisKeyWordEnd = currentNode.isKeyWordEnd();
                // Reaching a word end does not stop the scan. A later end overwrites findEnd, so
                // the longest word starting at begin wins.
                if (isThisKeyWordEnd) {
                    isFind = true;
                    findEnd = index;
                }

            }
            index++;
        }
        // The text ended mid-scan. A pending match is masked and the rest after findEnd is
        // filtered recursively; without a match, the remaining text from begin is copied as it is.
        if (isFind) {
            replaceSensitiveWord(txtBuilder, begin, findEnd, DEFAULT_REPLACE_WORD);
            txtBuilder.append(filter(text.substring(findEnd + 1)));
        } else {
            txtBuilder.append(text.substring(begin));
        }
        return txtBuilder.toString();
    }


    /**
     * Appends replace once per position in begin..end inclusive, so begin 1 and end 2 give two
     * copies. When begin > end, nothing is appended.
     */
    private void replaceSensitiveWord(StringBuilder txtBuilder, int begin, int end, String replace) {
        if (txtBuilder == null || begin > end) {
            return;
        }
        for (int i = 0; i < end - begin + 1; i++) {
            txtBuilder.append(replace);
        }
    }


    /**
     * By operator precedence this is (not an ASCII letter or digit, and accepted by
     * UnicodeBlockUtil.isChinesePunctuation) or a space. 《 and 》 are excluded first, so they are
     * matched as normal characters.
     */
    private boolean isSymbol(char c) {
        if (c == '《' || c == '》') {
            return false;
        }
        return (c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')
                && UnicodeBlockUtil.isChinesePunctuation(c) || c == ' ';
    }

    /**
     * Reads the stored word-list version from SharedManager with an empty-string default. A null
     * context also yields an empty string.
     */
    public String getSensitiveWordVersion(Context context) {
        if (context == null) {
            return "";
        }
        return SharedManager.getInstance(context).getString(SENSITIVE_WORD_VERSION, "");
    }

    public boolean saveSensitiveWordVersion(Context context, String version) {
        if (context == null) {
            return false;
        }
        return SharedManager.getInstance(context).saveString(SENSITIVE_WORD_VERSION, version);
    }

    /**
     * Only the root's own child map is emptied before the root is dropped; addSensitiveWord builds
     * a new root on its next call.
     */
    public void clearSensitiveWord() {
        if(sensitiveWordRootNode == null) {
            return;
        }
        sensitiveWordRootNode.clear();
        sensitiveWordRootNode = null;
        hasInitSensitiveWord = false;
    }

    public interface InitSensitiveWordListener {

        void onFinish();

        void onError();
    }

}
