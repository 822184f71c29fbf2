/*
 * Holds helpers for the chat message list. isSendMsg decides direction by comparing a stored
 * message's sender with the current IM account. getMsgViewType turns a message type code and its
 * direction into the view type id used to choose a list item layout. getLengthByTime scales a
 * voice bubble's pixel width with the recording length, between two dimension resources.
 */
package com.brirevan.deal.message.util;

import android.content.Context;
import android.content.res.Resources;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.R;

public class MsgUtil {

    private static final String TAG = "MsgUtil";

    /**
     * 5 minutes in milliseconds, 300000.
     */
    private static final long PAGE_UPDATE_LOCATION = 5 * 60 * 1000;
    /**
     * 30 minutes in milliseconds, 1800000.
     */
    private static final long PAGE_SEND_LOCATION = 30 * 60 * 1000;

    /**
     * A null message counts as received. A message counts as sent only when its sender account id
     * equals the logged-in account id.
     */
    public static boolean isSendMsg(DbChatMessage dbChatMessage) {
        return dbChatMessage != null && dbChatMessage.getSenderImAccountId() == WeiChatApp.getImAccountId();
    }

    /**
     * Returns 0 for any code not listed. Several codes share one view type, such as 101 and 138,
     * or 103, 131 and 134. Types mapped to a single id ignore direction.
     */
    public static int getMsgViewType(ChatMsg chatMsg) {
        int msgType = chatMsg.getMsgType();
        int itemViewType = 0;
        switch (msgType) {
            case 100:
                // Most two-way types give the received message the lower id and the sent message
                // the next id up, e.g. 100 gives 1 received and 2 sent.
                itemViewType = chatMsg.isSendMsg() ? 2 : 1;
                break;
            case 101:
            case 138:
                itemViewType = chatMsg.isSendMsg() ? 4 : 3;
                break;
            case 102:
                itemViewType = chatMsg.isSendMsg() ? 6 : 5;
                break;
            case 103:
            case 131:
            case 134:
                itemViewType = 7;
                break;
            case 104:
                itemViewType = chatMsg.isSendMsg() ? 9 : 8;
                break;
            case 105:
                itemViewType = chatMsg.isSendMsg() ? 11 : 10;
                break;
            case 107:
                itemViewType = chatMsg.isSendMsg() ? 13 : 12;
                break;
            case 108:
                itemViewType = chatMsg.isSendMsg() ? 15 : 14;
                break;
            case 109:
                itemViewType = chatMsg.isSendMsg() ? 17 : 16;
                break;
            case 110:
                itemViewType = chatMsg.isSendMsg() ? 27 : 26;
                break;
            case 111:
                itemViewType = 28;
                break;
            case 120:
                itemViewType = chatMsg.isSendMsg() ? 21 : 20;
                break;
            case 121:
                itemViewType = chatMsg.isSendMsg() ? 23 : 22;
                break;
            case 122:
            case 135:
                itemViewType = chatMsg.isSendMsg() ? 25 : 24;
                break;
            case 123:
                itemViewType = 29;
                break;
            case 124:
                itemViewType = 30;
                break;
            case 125:
                itemViewType = 31;
                break;
            case 126:
                // Here the order is reversed: sent gives 32 and received gives 33.
                itemViewType = chatMsg.isSendMsg() ? 32 : 33;
                break;
            case 127:
                itemViewType = chatMsg.isSendMsg() ? 35 : 34;
                break;
            case 128:
                itemViewType = 36;
                break;
            case 129:
                // Sent gives 39 and received gives 37, so 38 is never produced here.
                itemViewType = chatMsg.isSendMsg() ? 39 : 37;
                break;
            case 132:
                itemViewType = chatMsg.isSendMsg() ? 41 : 40;
                break;
            case 133:
                itemViewType = chatMsg.isSendMsg() ? 43 : 42;
                break;
            case 136:
                itemViewType = chatMsg.isSendMsg() ? 45 : 44;
                break;
            case 137:
                itemViewType = chatMsg.isSendMsg() ? 47 : 46;
                break;
            case 139:
                itemViewType = 48;
                break;
            case 140:
                itemViewType = 49;
                break;
            case 141:
                itemViewType = chatMsg.isSendMsg() ? 51 : 50;
                break;
            case 142:
                itemViewType = 52;
                break;
        }
        return itemViewType;
    }

    /**
     * Width grows linearly from the min dimension at 1 second to the max dimension at 15 seconds.
     * The time is taken to be in seconds.
     */
    public static int getLengthByTime(Context context, int time) {
        Resources resources = context.getResources();
        int maxLengthPixel = (int) resources.getDimension(R.dimen.max_voice_bubble_length);
        // Recordings of 15 seconds or longer are clamped to the full width.
        if (time >= 15) {
            return maxLengthPixel;
        }
        int minLengthPixel = (int) resources.getDimension(R.dimen.min_voice_bubble_length);
        // The float division keeps the fractional step before the int cast truncates the result.
        // With min 60 and max 200, the step is 10, so 8 seconds gives 7*10+60=130. Below 1 nothing
        // clamps, so 0 seconds gives 50, less than min.
        return (int) ((time - 1) * ((maxLengthPixel - minLengthPixel) / 14.0f)) + minLengthPixel;
    }
}
