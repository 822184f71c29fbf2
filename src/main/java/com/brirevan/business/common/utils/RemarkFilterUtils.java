/*
 * Checks and shortens remark text: one method rejects any character that is not a Latin letter,
 * digit or common CJK ideograph, and the other cuts text to a display width of 10.
 */
package com.brirevan.business.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** 备注的筛选类
 * Description: 备注的筛选类
 */
public class RemarkFilterUtils {

    private static final String TAG = "RemarkFilterUtils";

    private static final String PUNCTUATION_REGEX = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    private static final String SYMBOL_REGEX = "[，。？！、：；“”~— —.......‘’（）\\\\[\\\\]《》【】{}「」〔〕¥,!@:?\"/...=\\\\+\\\\-\\\\*\\#&^;%()$<>|▪'\\\\{\\\\}~_]";

    private static final String NON_ALPHANUMERIC_REGEX = "[^a-zA-Z0-9\u4E00-\u9FA5]"; //过滤除英文中文数字外的所有符号

    /**
     * @feature 备注的筛选方法
     */
    public static String checkRemarkCharacters(Context context, String input) {
        String result = null;
        Matcher matcher = null;
        try {
            // A match on any single character outside the allowed set shows a toast and yields an
            // empty string.
            Pattern pattern = Pattern.compile(NON_ALPHANUMERIC_REGEX);
            matcher = pattern.matcher(input);
            if (matcher.find()){
                    ToastUtil.showShort(context, context.getString(R.string.string_sign_beyond_limit));
                    return "";
            }
        } catch (PatternSyntaxException p) {
            LogUtil.e(TAG, "PatternSyntaxException", p);
        }
        // Reached only when no match was found, so replaceAll removes nothing and the input comes
        // back unchanged; if compiling failed the matcher is null and the result is null.
        if (matcher != null) {
            result = matcher.replaceAll("");
        }
        return result;
    }

    /**
     * @feature 备注的截取方法
     */

    public static String truncateToDisplayWidth(String data) {
        String result = "";
        if (TextUtils.isEmpty(data)){
            return result;
        }
        StringBuffer sb = new StringBuffer();
        int width = 0;
        String strTe = null;
        for (int i = 0; i < data.length(); i++) {
            strTe = data.substring(i, i + 1);
            // Characters from Greek capital alpha up to the full-width yen sign count as width 2,
            // others as 1. Example: "abc你好世界" reaches widths 1, 2, 3, 5, 7, 9 and then 11 at 界, so
            // "abc你好世" is returned.
            if (strTe.matches("[Α-￥]")) {
                width = width + 2;
            } else {
                width = width + 1;
            }
            // The character that would push the width past 10 is dropped along with everything
            // after it.
            if (width > 10) {
                break;
            } else {
                sb.append(strTe);
            }
        }
        return sb.toString();
    }

}
