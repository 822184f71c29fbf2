package com.brirevan.osweichat.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.ContentProviderConstants;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ContentProvider管理器
 */
public class ProviderManager {
    /**
     * contentProvider
     */
    private ContentResolver mContentResolver;

    private static final String HEAD_ID = "headId";
    private static final String NICKNAME_ID = "nicknameId";

    /**
     * 聊天的ContentProvider
     */
    private static final String PROVIDER_AUTHORITIES = "com.brirevan.weichat.conversationContentProvider";
    private static final String TAG = "osweichat_" + ProviderManager.class.getSimpleName();

    private static Boolean hasConversationContentProvider = null;

    /**
     * 单线程执行器
     */
    private ExecutorService mSingleExecutor;

    private static volatile ProviderManager instance;

    /**
     * 数据变更
     */
    private ObserverChangeListener mObserverChangeListener;

    /**
     * dialog数据变更
     */
    private ObserverChangeListener mDialogObserverChangeListener;

    /**
     * dress数据变更
     */
    private ObserverDressChangeListener mObserverDressChangeListener;

    public void setObserverChangeListener(ObserverChangeListener observerChangeListener) {
        mObserverChangeListener = observerChangeListener;
    }

    public void setDialogObserverChangeListener(ObserverChangeListener observerChangeListener) {
        mDialogObserverChangeListener = observerChangeListener;
    }

    public void setObserverDressChangeListener(ObserverDressChangeListener observerChangeListener) {
        mObserverDressChangeListener = observerChangeListener;
    }

    public interface ObserverDressChangeListener {
        void onDressObserverChange(
                HashMap<String, DbNickname> dbNicknameMap,
                HashMap<String, DbHead> dbHeadMap
        );
    }

    /**
     * 监听接口
     */
    public interface ObserverChangeListener {

        /**
         * 功能开关数据库改变回调
         */
        void onFunSwitchObserverChange();

        /**
         * 聊天数据库改变回调
         */
        void onConversationObserverChange(Uri uri);

        /**
         * 朋友圈
         *
         * @param uri 对应的uri
         */
        void onMomentObserverChange(Uri uri);
    }

    private final ContentObserver mFunSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (null == mObserverChangeListener) {
                LogUtil.d(TAG, "mObserverChangeListener is null");
                return;
            }
            mObserverChangeListener.onFunSwitchObserverChange();
            if (null == mDialogObserverChangeListener) {
                LogUtil.d(TAG, "mDialogObserverChangeListener is null");
                return;
            }
            mDialogObserverChangeListener.onFunSwitchObserverChange();
        }
    };

    private final ContentObserver mConversationObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (null == mObserverChangeListener) {
                LogUtil.d(TAG, "mObserverChangeListener is null");
                return;
            }
            mObserverChangeListener.onConversationObserverChange(uri);
            if (null == mDialogObserverChangeListener) {
                LogUtil.d(TAG, "mDialogObserverChangeListener is null");
                return;
            }
            mDialogObserverChangeListener.onConversationObserverChange(uri);
        }
    };

    private final ContentObserver mDressThemeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtil.d(TAG, "装扮变更 onChange: " + uri);
            if ("content://com.brirevan.weichat.conversationContentProvider/queryThemeDress".equals(uri.toString())) {
                getDressTheme();
            }
        }
    };

    /**
     * 朋友圈的监听
     */
    private final ContentObserver mMomentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtil.d(TAG, "onChange uri=" + uri.getPath());
            if (null == mObserverChangeListener) {
                LogUtil.d(TAG, "mObserverChangeListener is null");
                return;
            }
            mObserverChangeListener.onMomentObserverChange(uri);
        }
    };

    /**
     * 单例
     *
     * @param context context
     * @return ProviderManager
     */
    public static ProviderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProviderManager.class) {
                if (instance == null) {
                    instance = new ProviderManager(context);
                }
            }
        }
        return instance;
    }

    private ProviderManager(Context context) {
        mContentResolver = context.getContentResolver();
        mSingleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 注册监听函数
     */
    public void registerContentObserver() {
        LogUtil.d(TAG, "注册监听 registerContentObserver");
        mContentResolver.registerContentObserver(ContentProviderConstants.FUN_SWITCH_URI, true, mFunSwitchObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/allConversation"), true, mConversationObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/itemConversationChange"), true, mConversationObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/recommendFriendNew"), true, mConversationObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/recommendFriendUnread"), true, mConversationObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/deleteActivityConversation"), true, mConversationObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/getThemeDress"), true, mDressThemeObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + PROVIDER_AUTHORITIES + "/queryThemeDress"), true, mDressThemeObserver);
    }

    /**
     * 注册朋友圈监听函数
     */
    public void registerMomentContentObserver() {
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + "com.brirevan.moment.commentProvider" + "/commentunread"), true, mMomentObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + "com.brirevan.moment.likeMessageProvider" + "/likeMessageunread"), true, mMomentObserver);
        mContentResolver.registerContentObserver(Uri.parse("content://"
                + "com.brirevan.moment.momentProvider" + "/momentunread"), true, mMomentObserver);
    }

    /**
     * 移除监听函数
     */
    public void unRegisterContentObserver() {
        LogUtil.e(TAG, "移除监听 unRegisterContentObserver");
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mFunSwitchObserver);
            mContentResolver.unregisterContentObserver(mConversationObserver);
            unRegisterMomentObserver();
        }
    }

    /**
     * 移除朋友圈监听函数
     */
    public void unRegisterMomentObserver() {
        LogUtil.e(TAG, "移除监听 unRegisterMomentObserver");
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mMomentObserver);
        }
    }

    /**
     * 检查是否有聊天的ContentProvider存在
     *
     * @return 有则返回true，无则返回false
     */
    public static boolean checkHasConversationContentProvider(Context context) {
        if (null == hasConversationContentProvider) {
            ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(PROVIDER_AUTHORITIES, 0);
            if (providerInfo != null) {
                LogUtil.i(TAG, "providerInfo.name = " + providerInfo.name);
                hasConversationContentProvider = true;
            } else {
                LogUtil.i(TAG, "ContentProvider not found!");
                hasConversationContentProvider = false;
            }
        }
        return hasConversationContentProvider;
    }

    /**
     * 初始化数据
     */
    public void initWeiChatData() {
        LogUtil.i(TAG, "initWeiChatData.");
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = mContentResolver.query(Uri.parse("content://"
                        + PROVIDER_AUTHORITIES + "/initData"), null, null, null, null);
                if (cursor == null) {
                    LogUtil.i(TAG, "onContactsRefresh: cursor is null");
                    return;
                }
                cursor.close();
            }
        });
    }

    /**
     * 获取所有会话
     *
     * @return 会话列表 {@link DbChatConversation}
     */
    public List<DbChatConversation> queryAllConversation() {
        List<DbChatConversation> conversations = new ArrayList<>();
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/allConversation"), null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryAllConversation, cursor is null");
            return conversations;
        }

        if (cursor.moveToNext()) {
            String conversationString = cursor.getString(0);
            if (TextUtils.isEmpty(conversationString)) {
                LogUtil.w(TAG, "queryAllConversation, conversationString is empty");
            } else {
                conversations = JSONUtil
                        .toCollection(conversationString, List.class, DbChatConversation.class);
            }
        }
        cursor.close();
        return conversations;
    }

    /**
     * 获取对应群的成员
     *
     * @param groupId 群组对应id
     * @return 群成员
     */
    public List<DbChatAccount> queryGroupMember(long groupId) {
        List<DbChatAccount> conversations = new ArrayList<>();
        //群的id
        String[] selectionArgs = {String.valueOf(groupId)};
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/queryGroupMember"),
                null, null, selectionArgs, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryGroupMember, cursor is null");
            return conversations;
        }

        if (cursor.moveToNext()) {
            String groupMemberString = cursor.getString(0);
            if (TextUtils.isEmpty(groupMemberString)) {
                LogUtil.w(TAG, "queryGroupMember, groupMemberString is empty");
            } else {
                conversations = JSONUtil
                        .toCollection(groupMemberString, List.class, DbChatAccount.class);
            }
        }
        cursor.close();
        return conversations;
    }

    /**
     * 获取最新消息
     *
     * @param conversationId 标识码
     * @param type           消息类型
     * @return 交互信息 {@link DbChatMessage}
     */
    public DbChatMessage queryTheLastMessage(long conversationId, int type) {
        DbChatMessage message = new DbChatMessage();
        String[] selectionArgs = {
                String.valueOf(conversationId), String.valueOf(type)
        };
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/queryTheLastOneMessage"),
                null, null, selectionArgs, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryTheLastMessage, cursor is null");
            return message;
        }

        if (cursor.moveToNext()) {
            String msgString = cursor.getString(0);
            if (!TextUtils.isEmpty(msgString)) {
                message = JSONUtil.fromJson(msgString, DbChatMessage.class);
            }
        }
        cursor.close();
        return message;
    }

    /**
     * 获取当天消息
     *
     * @param conversationId 标识码
     * @return 当天消息
     */
    public long queryMessagesToday(long conversationId) {
        String[] selectionArgs = {String.valueOf(conversationId)};
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/queryMessagesToday"),
                null, null, selectionArgs, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryMessagesToday, cursor is null");
            return 0;
        }

        long timeStamp = 0;
        if (cursor.moveToNext()) {
            timeStamp = cursor.getLong(0);
        }
        cursor.close();
        return timeStamp;
    }

    /**
     * 附近的交互信息
     *
     * @return 匹配的交互信息 {@link DbNearByActivity}
     */
    public List<DbNearByActivity> getNearByActivities() {
        List<DbNearByActivity> conversations = new ArrayList<>();
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/getNearByActivities"),
                null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getNearByActivities, cursor is null");
            return conversations;
        }

        if (cursor.moveToNext()) {
            String nearByActivityString = cursor.getString(0);
            if (TextUtils.isEmpty(nearByActivityString)) {
                LogUtil.w(TAG, "getNearByActivities, nearByActivityString is empty");
            } else {
                conversations = JSONUtil
                        .toCollection(nearByActivityString, List.class, DbNearByActivity.class);
            }
        }
        cursor.close();
        return conversations;
    }

    /**
     * 获取生日提醒预览标题
     *
     * @return 预览标题
     */
    public String getBirPrevTitle() {
        String birPrevTitle = "";
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/getBirPrevTitle"),
                null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getBirPrevTitle, cursor is null");
            LogUtil.e(TAG, "获取生日提醒预览标题是: " + birPrevTitle);
            return birPrevTitle;
        }

        if (cursor.moveToNext()) {
            String nearByActivityString = cursor.getString(0);
            if (!TextUtils.isEmpty(nearByActivityString)) {
                birPrevTitle = nearByActivityString;
            } else {
                LogUtil.w(TAG, "getBirPrevTitle, birPrevTitle is empty");
            }
        }
        cursor.close();
        LogUtil.e(TAG, "获取生日提醒预览标题是: " + birPrevTitle);
        return birPrevTitle;
    }

    /**
     * 查询天才秀背景
     *
     * @param friendId 好友id
     * @return 对应好友的天才秀背景
     */
    public String queryVirtualFriendBackground(String friendId) {
        String bgUrl = "";
        String[] selectionArgs = {String.valueOf(friendId)};
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/queryVirtualFriendBackground"), null, null,
                selectionArgs, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryVirtualFriendBackground, cursor is null");
            return bgUrl;
        }

        if (cursor.moveToNext()) {
            bgUrl = cursor.getString(0);
            LogUtil.d(TAG, "queryVirtualFriendBackground: 天才秀背景 bgUrl = " + bgUrl);
        }
        cursor.close();
        return bgUrl;
    }

    /**
     * 查询点赞未读数
     *
     * @return 未读数
     */
    public int queryUnReadNum() {
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + "com.brirevan.moment.likeMessageProvider" + "/likeMessageunread"),
                null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryUnReadNum, cursor is null");
            return 0;
        }

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 查询评论未读数
     *
     * @return 未读数
     */
    public int queryUnReadNumByComment() {
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + "com.brirevan.moment.commentProvider" + "/commentunread"),
                null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryUnReadNum, cursor is null");
            return 0;
        }

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 查询好友未读数
     *
     * @return 未读数
     */
    public int queryUnReadNumByWeiChat() {
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/recommendFriendUnread"),
                null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryUnReadNum, cursor is null");
            return 0;
        }

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 同步新好友
     */
    public void syncNewRecommendFriend() {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = mContentResolver.query(
                        Uri.parse("content://" + PROVIDER_AUTHORITIES + "/recommendFriendNew"),
                        null, null, null, null);
                if (cursor == null) {
                    LogUtil.i(TAG, "sync new friend: cursor is null");
                    return;
                }
                cursor.close();
            }
        });
    }

    /**
     * 查询朋友圈未读数
     *
     * @return true:朋友圈未读消息数大于0，false:朋友圈未读消息数不大于0
     */
    public boolean queryIsShowUnReadPoint() {
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + "com.brirevan.moment.momentProvider" + "/momentunread"),
                null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryUnReadNum, cursor is null");
            return false;
        }

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count > 0;
    }

    /**
     * 通过类型，查询是否为首次使用
     *
     * @param type 类型
     * @return true代表第一次
     */
    public boolean queryIsFirstUse(String type) {
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://" + PROVIDER_AUTHORITIES + "/firstUse"),
                null, type, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryIsFirstUse, cursor is null: " + type);
            return true;
        }

        boolean isFirstUse = false;
        if (cursor.moveToNext()) {
            isFirstUse = cursor.getInt(0) == 1;
        }
        cursor.close();
        return isFirstUse;
    }

    /**
     * 通过类型，查询是否支持该功能
     *
     * @param type 类型
     * @return true代表支持
     */
    public boolean querySupportFunc(String type) {
        Cursor cursor = mContentResolver.query(
                Uri.parse("content://com.brirevan.weichat.funcContentProvider/queryFunc"),
                null, type, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "querySupportFunc, cursor is null: " + type);
            return false;
        }

        boolean isSupportFunc = false;
        if (cursor.moveToNext()) {
            isSupportFunc = cursor.getInt(0) == 1;
        }
        cursor.close();
        return isSupportFunc;
    }

    /**
     * 存储int类型值
     *
     * @param key   存储的key
     * @param value 值
     */
    public void updateIntegerSP(final String key, final int value) {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mContentResolver == null) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("sp_key", key);
                values.put("spType", 3);
                values.put("spValue", value);
                try {
                    mContentResolver
                            .update(Uri.parse("content://" + PROVIDER_AUTHORITIES + "/updateSp"), values, null,
                                    null);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "updateIntegerSP: ", e);
                }
            }
        });
    }

    /**
     * 存储boolean类型值
     *
     * @param key   存储的key
     * @param value boolean类型值
     */
    public void updateBooleanSP(final String key, final boolean value) {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mContentResolver == null) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("sp_key", key);
                values.put("spType", 1);
                values.put("spValue", value);
                try {
                    mContentResolver
                            .update(Uri.parse("content://" + PROVIDER_AUTHORITIES + "/updateSp"), values, null,
                                    null);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "updateBooleanSP: ", e);
                }
            }
        });
    }

    /**
     * 删除活动
     *
     * @param conversationId 对应码
     * @param type           类型
     */
    public void deleteActivity(final long conversationId, final int type) {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mContentResolver == null) {
                    return;
                }
                try {
                    mContentResolver
                            .delete(Uri.parse("content://" + PROVIDER_AUTHORITIES + "/deleteActivityConversation"), "",
                                    new String[] { String.valueOf(conversationId), String.valueOf(type) });
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "deleteActivity: ", e);
                }
            }
        });
    }

    /**
     * 清除交互信息中的未读数
     *
     * @param conversationId 对应码
     * @param type           类型
     */
    public void clearActivityUnReadCount(final long conversationId, final int type) {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mContentResolver == null) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("conversationId", conversationId);
                values.put("conversationType", type);
                try {
                    mContentResolver
                            .update(Uri.parse("content://" + PROVIDER_AUTHORITIES + "/clearConversationUnreadCount"), values,
                                    null, null);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "clearActivityUnReadCount: ", e);
                }
            }
        });
    }

    /**
     * 查询主题装扮
     */
    public void queryDressTheme() {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mContentResolver == null) {
                    return;
                }
                mContentResolver.query(Uri.parse("content://" + PROVIDER_AUTHORITIES + "/queryThemeDress"), null, null, null, null);
            }
        });
    }

    /**
     * 获取主题装扮数据
     */
    public void getDressTheme() {
        LogUtil.d(TAG, "获取主题装扮数据 getDressTheme");
        Cursor cursor = mContentResolver.query(Uri.parse("content://" + PROVIDER_AUTHORITIES + "/getThemeDress"), null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getDressTheme, cursor is null");
            return;
        }
        if (cursor.moveToNext()) {
            String nicknameString = cursor.getString(cursor.getColumnIndex(NICKNAME_ID));
            String headString = cursor.getString(cursor.getColumnIndex(HEAD_ID));
            LogUtil.i(TAG, "获取主题装扮数据结果: 昵称装扮 nicknameString=" + nicknameString);
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, DbNickname>>() {
            }.getType();
            HashMap<String, DbNickname> nicknameMap = gson.fromJson(nicknameString, type);
            LogUtil.i(TAG, "获取主题装扮数据结果: 头像框装扮 headString=" + headString);
            type = new TypeToken<HashMap<String, DbHead>>() {
            }.getType();
            HashMap<String, DbHead> dbHeadMap = gson.fromJson(headString, type);
            if (null != mObserverDressChangeListener) {
                mObserverDressChangeListener.onDressObserverChange(nicknameMap, dbHeadMap);
            }
        }
        cursor.close();
    }
}
