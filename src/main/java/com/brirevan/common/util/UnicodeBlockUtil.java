package com.brirevan.common.util;

/**
 * Character class checks by Unicode block.
 */
public class UnicodeBlockUtil {

    /**
     * True for punctuation of the Chinese (full-width) forms: general punctuation, CJK symbols and
     * punctuation, half/full-width forms, CJK compatibility forms and vertical forms.
     */
    public static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || block == Character.UnicodeBlock.VERTICAL_FORMS;
    }
}
