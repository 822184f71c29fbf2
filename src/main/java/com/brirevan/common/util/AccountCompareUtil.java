package com.brirevan.common.util;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.log.LogUtil;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Tells whether a freshly built account or conversation row differs from the stored one in any
 * of its table columns, that is whether the stored row needs an update.
 */
public class AccountCompareUtil {

    private static final String TAG = "AccountCompareUtil";

    public static boolean checkAccountNeedUpdate(DbChatAccount newAccount, DbChatAccount oldAccount) {
        return columnsDiffer(DbChatAccount.class, newAccount, oldAccount);
    }

    public static boolean checkConversationNeedUpdate(DbChatConversation newConversation, DbChatConversation oldConversation) {
        return columnsDiffer(DbChatConversation.class, newConversation, oldConversation);
    }

    private static <T> boolean columnsDiffer(Class<T> type, T newRow, T oldRow) {
        if (newRow == null || oldRow == null) {
            return newRow != oldRow;
        }
        for (Field field : type.getDeclaredFields()) {
            if (field.getAnnotation(DatabaseField.class) == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                if (!Objects.equals(field.get(newRow), field.get(oldRow))) {
                    LogUtil.d(TAG, type.getSimpleName() + " differs in " + field.getName());
                    return true;
                }
            } catch (IllegalAccessException e) {
                LogUtil.e(TAG, "columnsDiffer: " + field.getName(), e);
                return true;
            }
        }
        return false;
    }
}
