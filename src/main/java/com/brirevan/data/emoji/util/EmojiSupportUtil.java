package com.brirevan.data.emoji.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;

/**
 * Decides whether emoji features are offered by combining module switches read through
 * ModuleSwitchUtil with device capability checks from FuncUtil, and for collected emojis also the
 * conversation's type, group type, account and watch model. It also resolves the local file path
 * of an emoji message, falling back to watch paths when the big image is missing. Each method is
 * static and keeps no state.
 */
public class EmojiSupportUtil {

    private static final String TAG = "CollectEmojiSupportUtil";

    /**
     * Collected pictures need their own switch, read with default false, on top of every
     * collected-emoji condition.
     */
    public static boolean isCollectPicSupported(Context context, DbChatConversation chatConversation) {
        //功能开关
        boolean supportCollectPic = ModuleSwitchUtil.isSwitchOpen(context, 2223, false);
        LogUtil.i(TAG, "supportCollectPic module =   supportCollectPic：" + supportCollectPic);
        return supportCollectPic && isCollectEmojiSupported(context, chatConversation);
    }

    public static boolean isCollectEmojiSupported(Context context, DbChatConversation chatConversation) {
        //功能开关
        boolean collectEmojiSwitch = ModuleSwitchUtil.isSwitchOpen(context, 97, true);
        boolean isMergedFamily = SharedTool.isMergedFamily(context);
        boolean isFamilyChat = chatConversation.getConversationType() == 4
                && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType());
        //群类型判断
        boolean isCommonGroup = (chatConversation.getConversationType() == 4
                && chatConversation.getGroupType() == 2);
        if (chatConversation.getConversationType() == 4) {
            chatConversation.getGroupType();
        }
        boolean isGroupFriendChat = (chatConversation.getConversationType() == 4)
                && chatConversation.getGroupType() == 5;
        boolean isSingleChat = (chatConversation.getConversationType() == 3);

        String modelType = chatConversation.getModelType();
        boolean isSupportCollectEmoji = true;
        // In a single chat, accounts of any type other than 0 or 2 are blocked when their model is
        // a limited model, F3 or F4; an empty model is never blocked.
        if (isSingleChat) {
            int accountType = chatConversation.getAccountType();
            if (accountType != 0
                    && accountType != 2) {
                String model = chatConversation.getModel();
                LogUtil.i(TAG, "单聊账号所属的model:" + model);
                if (!TextUtils.isEmpty(model) && (WatchModelUtil.isLimitedModel(model)
                        || "F3".equals(model)
                        || "F4".equals(model))) {
                    isSupportCollectEmoji = false;
                }
            }
        }
        //功能支持判断
        if (!FuncUtil.supportMoreEmojiWatch()) {
            isSupportCollectEmoji = false;
        }

        LogUtil.i(TAG, "isFamilyChat:" + isFamilyChat
                + ",isMergedFamily:" + isMergedFamily
                + ",collectEmojiSwitch:" + collectEmojiSwitch
                + ",isSupportCollectEmoji:" + isSupportCollectEmoji
                + ";ModelType:" + modelType);

        // Supported only when none of these hold: common group (group type 2), family chat while
        // families are merged, group type 5, switch 97 closed, the single-chat or device block
        // above, or model type "Y".
        return !(isCommonGroup || (isFamilyChat && (!isFamilyChat || isMergedFamily)) ||
                isGroupFriendChat || !collectEmojiSwitch || !isSupportCollectEmoji || "Y"
                    .equals(modelType));
    }

    /**
     * 获取本地表情
     */
    public static String getEmojiLocalPath(EmojiMsg message) {
        String localPath;
        localPath = EmojiUtil.getBigEmojiPath(
                ChatFileManager.getEmojiRootDir() + message.getPackageName() + File.separator,
                message.getCode());
        File watchFile = new File(localPath);
        // Prefers root/package/big/code; only if that file is missing does it fall back, to the
        // path carried in the message for the EmojiLib package, or to url + code + "_watch" for
        // others. The fallback is returned without checking that it exists.
        if (!watchFile.exists()) {
            if ("EmojiLib".equals(message.getPackageName())) {
                localPath = message.getWatchPath();
            } else {
                localPath = EmojiUtil.getWatchPath(message.getUrl(), message.getCode());
            }
        }
        return localPath;
    }

    /**
     * 获取本地表情
     */
    public static String getEmojiPath(String pkgName, String code) {
        String localPath;
        // Same big-image path as getEmojiLocalPath but with no existence check or fallback.
        localPath = EmojiUtil.getBigEmojiPath(ChatFileManager.getEmojiRootDir() + pkgName + File.separator, code);
        return localPath;
    }

    /**
     * This check and the ones below pass false as the switch default, and each also needs the
     * matching FuncUtil capability.
     */
    public static boolean isBigFaceEmojiSupported() {
        // 功能开关
        boolean emojiBigFaceSwitch = ModuleSwitchUtil
                .isSwitchOpen(ContextUtils.getContext(), 2663,false);
        //功能支持判断
        return (emojiBigFaceSwitch) && FuncUtil.supportBigFaceEmoji();
    }

    public static boolean isEmoticonEmojiSupported() {
        // 功能开关
        boolean emoticonEmojiSwitch = ModuleSwitchUtil
                .isSwitchOpen(ContextUtils.getContext(), 2664,false);
        //功能支持判断
        return (emoticonEmojiSwitch) && FuncUtil.supportEmoticonEmoji();
    }

    public static boolean isMoreEmojiSupported() {
        // 功能开关
        boolean moreEmojiFlag = ModuleSwitchUtil
                .isSwitchOpen(ContextUtils.getContext(), 69,false);
        return FuncUtil.supportMoreEmojiWatch() && moreEmojiFlag;
    }

    public static boolean isCameraEmoticonSupported() {
        boolean emoticonSwitch = ModuleSwitchUtil
                .isSwitchOpen(ContextUtils.getContext(), 3136,false);
        // Camera emoticons also need the emoticon provider to be available in the app context.
        boolean hasProvider = EmoticonProviderUtil.isProviderAvailable(WeiChatApp.getAppContext());
        return FuncUtil.supportShowCameraEmoticon() && emoticonSwitch && hasProvider;
    }
}
