/*
 * Stores and reads class-owner change data and the school name in shared preferences through
 * SharedManager, using one key per value. Setters overwrite the stored value, and getters return a
 * fixed default when the key was never written. The defaults are false for the notice flag, 99 for
 * the vote result, the literal string "null" for avatar, name and applyId, and the localized
 * school string for the school name. The methods keep no state, so a getter called before its
 * setter simply sees the default.
 */
package com.brirevan.data.group.util;

import android.content.Context;

import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.resource.R;
import com.brirevan.utils.storage.SharedManager;

/**
 *  班主任、校园名称数据保存
 */

public class ClassOwnerShareUtil {

    /**
     * 班主任信息是否更改过的标识
     */
    public static void setNoticeVoteResult(Context context, boolean isVote) {
        SharedManager.getInstance(context).saveBoolean("notice_class_owner_vote_result", isVote);
    }

    /**
     * 获取班主任信息更改后的标识
     */
    public static boolean getNoticeVoteResult(Context context) {
        return SharedManager.getInstance(context).getBoolean("notice_class_owner_vote_result", false);
    }
    /**
     * 班主任更换的参数
     */
    public static void setClassOwnerVoteResult(Context context, int result) {
        SharedManager.getInstance(context).saveInt("class_owner_vote_result", result);
    }

    /**
     * 获取班主任更换的参数
     */
    public static int getClassOwnerVoteResult(Context context) {
        return SharedManager.getInstance(context).getInt("class_owner_vote_result", 99);
    }

    /**
     * 保存班主任更换后的头像
     */
    public static void setClassOwnerVoteAvatar(Context context, String avatar) {
        SharedManager.getInstance(context).saveString("class_owner_vote_avatar", avatar);
    }

    /**
     * 获取班主任更换后的头像
     */
    public static String getClassOwnerVoteAvatar(Context context) {
        // Callers must compare with the string "null", not a null reference, to detect an unset
        // avatar; the same holds for the name and applyId getters.
        return SharedManager.getInstance(context).getString("class_owner_vote_avatar", "null");
    }

    /**
     * 保存班主任更换后的名字
     */
    public static void setClassOwnerVoteName(Context context, String name) {
        SharedManager.getInstance(context).saveString("class_owner_vote_name", name);
    }

    /**
     * 获取班主任更换后的名字
     */
    public static String getClassOwnerVoteName(Context context) {
        return SharedManager.getInstance(context).getString("class_owner_vote_name", "null");
    }

    /**
     * 保存班主任更换后的applyId
     */
    public static void setClassOwnerVoteApplyId(Context context, String applyId) {
        SharedManager.getInstance(context).saveString("class_owner_vote_applyid", applyId);
    }

    /**
     * 获取班主任更换后的applyId
     */
    public static String getClassOwnerVoteApplyId(Context context) {
        return SharedManager.getInstance(context).getString("class_owner_vote_applyid", "null");
    }
    /**
     * 保存校园名称
     */
    public static void setClassSchoolName(Context context, String courseId) {
        // Despite the parameter name, the value stored here is what getClassSchoolName reads back
        // as the school name.
        SharedManager.getInstance(context).saveString(GroupStringConstant.CLASS_GROUP_SCHOOL_NAME, courseId);
    }

    /**
     * 获取校园名称
     */
    public static String getClassSchoolName(Context context) {
        return SharedManager.getInstance(context).getString(GroupStringConstant.CLASS_GROUP_SCHOOL_NAME, context.getString(R.string.school));
    }
}
