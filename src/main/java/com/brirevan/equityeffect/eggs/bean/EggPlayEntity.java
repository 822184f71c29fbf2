/*
 * Reports an analytics event each time a chat egg plays. playWeiChatEgg moves the work to a
 * background thread, reads the current conversation, turns it into a scene code with getEggScene,
 * and sends the scene and egg type as a string map under the event id FUNCTION_NAME through
 * BehaviorUtil, then logs the entity.
 */
package com.brirevan.equityeffect.eggs.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

public class EggPlayEntity {

    private static final String TAG = "EggPlayEntity";

    private final HashMap<String, String> mHashMap = new HashMap<>();

    // 彩蛋的来源
    int eggScene;

    // 彩蛋的类型
    String eggType;

    // 会话默认
    public static final int DEFAULT = 0;

    // 家庭群聊
    public static final int FAMILY_GROUP_CHAT = 4;

    // 好友群聊
    public static final int FRIEND_GROUP_CHAT = 3;

    // 班级群聊
    public static final int CLASS_GROUP_CHAT = 5;

    // 好友单聊
    public static final int FRIEND_SINGLE_CHAT = 1;

    // 家人单聊
    public static final int FAMILY_SINGLE_CHAT = 2;

    // 家庭作业传输
    public static final int HOMEWORK_TRANSFER = 6;

    // event_id
    public static final String FUNCTION_NAME = "weichat_egg_play";

    /**
     * Each call rewrites egg_scene and egg_type in the same map and returns that map itself, so a
     * caller holding it sees later changes; a null eggType is stored as a null value.
     */
    public HashMap<String, String> getHashMap() {
        mHashMap.put("egg_scene", String.valueOf(eggScene));
        mHashMap.put("egg_type", eggType);
        return mHashMap;
    }

    public static int getEggScene(DbChatConversation conversation){
        if(null == conversation){
            return DEFAULT;
        }
        // conversationType 4 is a group chat and 3 a single chat. Group types 0 and 3 both give
        // FAMILY_GROUP_CHAT (4), and a group type not listed, such as 4, falls through both checks
        // to DEFAULT; in a single chat accountType 0 gives FAMILY_SINGLE_CHAT (2) and any other
        // value FRIEND_SINGLE_CHAT (1).
        int chatType = conversation.getConversationType();

        //群聊
        if (chatType == 4) {
            int groupType = conversation.getGroupType();

            if(groupType == 0)
                return FAMILY_GROUP_CHAT;

            else if(groupType == 1)
                return FRIEND_GROUP_CHAT;

            else if(groupType == 2)
                return CLASS_GROUP_CHAT;

            else if(groupType == 3)
                return FAMILY_GROUP_CHAT;

            else if(groupType == 5)
                return HOMEWORK_TRANSFER;
        }

        //单聊
        if(chatType == 3){
            int accountType = conversation.getAccountType();
            if(accountType == 0)
                return FAMILY_SINGLE_CHAT;
            else
                return FRIEND_SINGLE_CHAT;
        }

        return DEFAULT;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EggPlayEntity{");
        sb.append("eggScene=").append(eggScene);
        sb.append(", eggType='").append(eggType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static void playWeiChatEgg(Context context, String eggType){
        HandlerUtil.runOnBackground(() -> {
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            EggPlayEntity entity = new EggPlayEntity();
            entity.eggScene = getEggScene(conversation);
            entity.eggType = eggType;
            BehaviorUtil.customEvent(context, FUNCTION_NAME, entity.getHashMap());
            LogUtil.d(TAG, "playWeiChatEgg entity :" + entity);
        });
    }
}
