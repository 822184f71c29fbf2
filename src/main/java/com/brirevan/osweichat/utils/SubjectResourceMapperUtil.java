/*
 * Maps a subject type number to its background drawable, with type 0's drawable as the fallback.
 */
package com.brirevan.osweichat.utils;

import com.brirevan.osweichat.R;

public class SubjectResourceMapperUtil {

    public static int getSubjectBackgroundResource(int subjectType){
        switch (subjectType){
            case 0:
            // Every value other than 1 to 3, including negatives, falls through to the type 0
            // drawable.
            default:
                return R.drawable.chat_subject_type_0;
            case 1:
                return R.drawable.chat_subject_type_1;
            case 2:
                return R.drawable.chat_subject_type_2;
            case 3:
                return R.drawable.chat_subject_type_3;
        }
    }

}
