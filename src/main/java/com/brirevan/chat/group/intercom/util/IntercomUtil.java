/*
 * Holds static helpers for the intercom screens: time text for countdowns and message stamps,
 * partial text colouring, error and switch toasts, Bluetooth state, and removal of old intercom
 * messages. formatRecordTime formats a time with FORMAT_1 and rewrites the result through
 * formatSplitDate, which checks it against server-synced time via isToday. Message removal either
 * deletes one message by id on a background thread or, when the conversation changes, saves the
 * new id and purges the previous conversation's messages on the calling thread. Per-message
 * deletions go through the router's ISpaceManagerService when it is registered.
 */
package com.brirevan.chat.group.intercom.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.util.GroupSpUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntercomUtil {

    private static final String TAG = "IC_IntercomUtil";


    private static final int ONE_HOUR_SECOND = 3600;
    private static final int ONE_MINUTE_SECOND = 60;
    public static final String FORMAT_1 = "MM-dd HH:mm";
    /**
     * 获取剩余时间，如果超过一个小时和一个小时以内有不同显示格式
     *
     * @param remainTime 剩余时间，单位：秒
     * @return 剩余时间 00:00:00 or 00:00
     */
    public static String getRemainTimeShow(int remainTime){
        // Example: 3725 seconds gives 1 hour, and the remaining 125 seconds give 2 minutes and 5
        // seconds, so the result is "01:02:05". Below 3600 the hour part is dropped, so 125 gives
        // "02:05".
        if (remainTime >= ONE_HOUR_SECOND) { //超过一个小时
            int hour = remainTime / ONE_HOUR_SECOND;
            int minute = remainTime % ONE_HOUR_SECOND / ONE_MINUTE_SECOND;
            int second = remainTime % ONE_HOUR_SECOND % ONE_MINUTE_SECOND;
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        int minute = remainTime / ONE_MINUTE_SECOND;
        int second = remainTime % ONE_MINUTE_SECOND;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * @param createTime 时间毫秒值
     * @return createTime 格式化时间
     */
    public static String formatRecordTime(long createTime) {
        // Builds the "MM-dd HH:mm" string and then rewrites it. If the rewrite throws, the plain
        // "MM-dd HH:mm" text is returned instead.
        SimpleDateFormat simpleDateFormat;
        String formatMesDate;//消息发送时间
        simpleDateFormat = new SimpleDateFormat(FORMAT_1);
        try {
            formatMesDate = formatSplitDate(simpleDateFormat.format(new Date(createTime)), createTime);
        } catch (Exception e) {
            formatMesDate = new SimpleDateFormat(FORMAT_1).format(new Date(createTime));
        }
        return formatMesDate;
    }

    /**
     * 格式化 显示日期
     */
    private static String formatSplitDate(String date, long msgSendTime) {
        Resources resources = WeiChatApp.getAppContext().getResources();
        boolean isToday = isToday(msgSendTime);
        StringBuilder sb = new StringBuilder();

        // The split relies on the single space in FORMAT_1: split[0] is "MM-dd" and split[1] is
        // "HH:mm".
        String[] split = date.split(" ");
        // Today's messages show the today label, a space, then the time, such as " 09:05". Older
        // ones turn "MM-dd" into the month number, month label, day number and day label, followed
        // by the time.
        if (isToday) {
            sb.append(resources.getString(R.string.str_today)).append(" ").append(split[1]);
        } else {
            String trim = split[0].replace("-", resources.getString(R.string.text_month));
            sb.append(trim).append(resources.getString(R.string.text_day)).append(" ").append(split[1]);
        }
        return sb.toString();
    }
    /**
     * 判断 该消息 是否是今天
     *
     * @param msgSendTime 时间毫秒值
     * @return msgSendTime 是否是今天
     */
    public static boolean isToday(long msgSendTime) {

        // The year is part of the pattern, so the same day in another year does not match. Both
        // times are formatted in the default time zone, and the current time comes from
        // ServerTimeSyncUtil rather than the local clock.
        SimpleDateFormat formatting = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = ServerTimeSyncUtil.getCurrentMillTime(WeiChatApp.getAppContext());

        String msgDateStr = formatting.format(new Date(msgSendTime));
        String endDateStr = formatting.format(new Date(currentTime));
        return msgDateStr.equals(endDateStr);
    }

    public static void setTextPartColor(Context context, int start, int end, int colorResId, TextView textView){
        // Starts from the view's plain text, so any spans already on the TextView are dropped and
        // only this colour span remains. start and end must lie within the text, or setSpan
        // throws.
        SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorResId));
        // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the range stays
        // uncoloured.
        spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * 处理网络请求失败时的错误提示
     */
    public static void dealErrorTip(Context context, Throwable throwable) {
        // This is a substring check: any message containing 1003 picks the frequent-request tip. A
        // null message falls through to the generic network tip.
        if (throwable.getMessage() != null && throwable.getMessage().contains("1003")) {
            ToastUtil.showShort(context, R.string.frequent_request_new);
        } else {
            ToastUtil.showShort(context, R.string.network_error_tip);
        }
    }

    /**
     * 对讲功能开关
     * @return true 对讲功能关闭 false 对讲功能开启
     */
    public static boolean isIntercomFunClose() {
        Context context = WeiChatApp.getAppContext();
        boolean state = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.voiceGroup", true);
        // A closed switch has side effects: a covering toast and selfExitGroup(3). Every call made
        // while the switch is closed repeats both.
        if (!state) {
            LogUtil.d(TAG, "isIntercomFunClose");
            ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
            //退出群聊
            IntercomGroupManager.getInstance().selfExitGroup(3);
        }
        return !state;
    }

    /**
     * 删除本地消息
     */
    public static void deleteIntercomSingleMsg(String msgId){
        // Null or empty ids return at once without touching the database.
        if(TextUtils.isEmpty(msgId)){
            return;
        }
        // The lookup and deletion run on a background thread. The message is found by id and
        // handed to the space service, and nothing is deleted when that service is not registered.
        HandlerUtil.runOnBackground(() -> {
            DbChatMessage dbChatMessage = DBServeImpl.getInstance(
                WeiChatApp.getAppContext()).queryConversationMessage(msgId);
            ISpaceManagerService service = XtcRouter.getService(ISpaceManagerService.class);
            if(service != null){
                service.deleteMessage(dbChatMessage);
            }
            LogUtil.i(TAG, "delete intercom ChatMsg success! msgId: " + msgId);
        });
    }

    /**
     * 保存新的对讲会话id，并删除上一个会话的文本和语音消息
     */
    public static void deleteIntercomMsg(long lastConversationId, long newConversationId) {
        // The new id is saved first, so it is stored even when there is no previous conversation
        // to clean.
        GroupSpUtil.saveIntercomConversationId(newConversationId);
        LogUtil.d(TAG, "deleteIntercomMsg: lastConversationId = [" + lastConversationId + "], " +
            "newConversationId = [" + newConversationId + "]");

        // -1 means there is no earlier conversation, so nothing is deleted.
        if(lastConversationId == -1){
            return;
        }
        // Messages of type pair (4, 101) are removed in one database call. Those of type pair (4,
        // 100) are then fetched and deleted one at a time through the space service.
        boolean deleteTextMsgSuccess = DBServeImpl.getInstance(WeiChatApp.getAppContext())
            .deleteConversationMessagesByMsgType(lastConversationId, 4,
                101);
        LogUtil.d(TAG, "deleteTextMsgSuccess = [" + deleteTextMsgSuccess + "]");

        List<DbChatMessage> msgList = DBServeImpl.getInstance(WeiChatApp.getAppContext())
            .queryConversationMsgByMsgType(lastConversationId, 4,
                100);
        LogUtil.d(TAG, "checkNeedDeleteMsg: voice msg size = " + (msgList == null ? 0 : msgList.size()));
        if(CollectionUtil.isEmpty(msgList)){
            return;
        }
        for (int i = 0; i < msgList.size(); i++) {
            // The service is looked up again for each message; if it is missing, that message
            // stays in the database.
            ISpaceManagerService service = XtcRouter.getService(ISpaceManagerService.class);
            if(service != null){
                service.deleteMessage(msgList.get(i));
            }
        }

    }

    /**
     * 判断 蓝牙是否打开
     *
     * @param context 上下文
     * @return 是否打开蓝牙
     */
    @SuppressWarnings("all")
    public static boolean isBluetoothEnable(Context context) {
        // Only STATE_ON counts as enabled; the turning-on and turning-off states return false.
        BluetoothAdapter bluetoothAdapter = BleUtils.getBluetoothAdapter(context);
        int state = bluetoothAdapter.getState();
        LogUtil.d(TAG, "bluetooth state==" + state);
        return state == BluetoothAdapter.STATE_ON;
    }


}
