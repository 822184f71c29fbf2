/*
 * Maps numeric grade and class values to display strings from string-array resources. Null,
 * negative or out-of-range values fall back to the not_set string. Class numbers past the array
 * but within MAX_CLASS_NUM are formatted through a number pattern instead.
 */
package com.brirevan.chat.group.util;

import android.content.Context;

import com.brirevan.chat.group.R;

/**
 * Desc 用户年级班级相关方法
 */
public class UserInfoUtils {
    /**
     * 班级上限
     */
    public static final int MAX_CLASS_NUM = 999;
    /**
     * 无效年级
     */
    public static final int INVALID_GRADE = -1;
    /**
     * 无效班级
     */
    public static final int INVALID_CLASS = -1;

    /**
     * 功能：将部分数字类型年级映射为年级中文描述
     *
     * @param gradeNum 年级信息，数字表示
     * @return 年级对应的中文名
     */
    public static String gradeStr(Context context, Integer gradeNum) {
        // INVALID_GRADE (-1) and null both land here, as does any index past the grade array.
        if (gradeNum == null || gradeNum < 0) {
            return context.getString(R.string.not_set);
        }
        String[] all = gradeArr(context);
        if (gradeNum >= all.length) {
            return context.getString(R.string.not_set);
        }
        return all[gradeNum];
    }

    public static String[] gradeArr(Context context) {
        String[] all = context.getResources().getStringArray(R.array.baby_info_grade_all);
        return all;

    }

    // 年级
    public static String[] gradeArrUI(Context context) {
        // Reads a different array from gradeArr; gradeStr does not use this one.
        return context.getResources().getStringArray(R.array.all_grade_ui);

    }

    /**
     * 功能：将数字表示的班级，转化成中文描述
     *
     * @param classNum 班级号，数字表示
     * @return 班级对应的中文名
     */
    public static String classStr(Context context, Integer classNum) {
        // The class array is loaded before the null and range checks, so it is read even when the
        // result is not_set.
        String[] classAll = classArr(context);
        if (classNum == null || classNum < 0) {
            return context.getString(R.string.not_set);
        }
        if (classNum > MAX_CLASS_NUM) {
            return context.getString(R.string.not_set);
        }
        // Numbers inside the array use its entry. Larger ones up to 999 are formatted; for
        // example, with 10 entries class 12 goes through class_number_pattern.
        if (classNum < classAll.length) {
            return classAll[classNum];
        } else {
            return context.getResources().getString(R.string.class_number_pattern, classNum);
        }
    }

    // 班级
    public static String[] classArr(Context context) {
        String[] classAll = context.getResources().getStringArray(R.array.all_class_info);
        return classAll;
    }
}
