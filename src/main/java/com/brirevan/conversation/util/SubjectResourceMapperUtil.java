/*
 * Maps a subject style type to its background drawable, where types 1 to 3 get their own drawable.
 */
package com.brirevan.conversation.util;

import com.brirevan.conversation.R;

public class SubjectResourceMapperUtil {

    /**
     * 获取话题背景图片资源。
     *
     * @param subjectType 话题样式类型。
     */
    public static int getSubjectBackgroundResource(int subjectType) {
        // Kept when no case matches, so subjectType 5, 0 or -1 all return the type-0 drawable.
        int resourceId = R.drawable.chat_subject_type_0;
        switch (subjectType) {
            case 1:
                resourceId = R.drawable.chat_subject_type_1;
                break;

            case 2:
                resourceId = R.drawable.chat_subject_type_2;
                break;

            case 3:
                resourceId = R.drawable.chat_subject_type_3;
                break;

        }
        return resourceId;
    }
}
