/*
 * Base RecyclerView holder for report chat rows. The constructor looks up the shared views by id
 * in the row layout, and setChatMsgData fills in the sender name and time, hiding the name on
 * messages this user sent. Subclasses call super.setChatMsgData first and then bind their own
 * content. The check view is optional in the layout and shows selection state only where it
 * exists.
 */
package com.brirevan.business.safety.report.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.safety.R;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.resource.widget.CircularProgressView;

/**
 * describe: 管理消息常用的2个view：昵称和消息状态
 */
public class AbsBaseMessageHolder extends RecyclerView.ViewHolder {

    protected static final String TAG = "AbsBaseMessageHolder";

    /**
     * 根布局
     */
    protected LinearLayout rootLayout;

    /**
     * 消息创建时间。
     */
    protected TextView createTimeView;

    /**
     * 消息发送者昵称。
     */
    protected TextView senderNameView;

    /**
     * 发送者头像
     */
    protected TextView senderLogoView;

    /**
     * 消息发送进度状态。
     */
    private CircularProgressView sendProgressView;

    /**
     * 消息发送状态
     */
    private final ImageView sendStatusView;
    /**
     * Null when the row layout has no checkbox; every use in this class checks for that.
     */
    private ImageView checkView;

    protected Context context;


    public void setChatMsgData(ChatMsg chatMsg) {
        LogUtil.d(TAG, "setChatMsgData: chatMsg.getShowTime()=" + chatMsg.getShowTime());
        senderNameView.setText(chatMsg.getSenderName());
        createTimeView.setText(chatMsg.getShowTime());
        // The name shows only on received messages.
        setSenderNameVisible(!chatMsg.isSendMsg());
    }

    /**
     * status must not be null, because the ternary unboxes it. Without a check view in the layout
     * the call does nothing.
     */
    public void setCheckState(Boolean status) {
            if (checkView != null){
                checkView.setBackgroundResource(status?R.drawable.ic_report_tick:R.drawable.tick_dis);
                checkView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * The send status view must exist in the layout, because it is used at once and a missing one
     * would throw. The progress view is only looked up.
     */
    public AbsBaseMessageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        rootLayout = (LinearLayout) itemView.findViewById(R.id.chat_msg_item_root_ll);
        createTimeView = (TextView) itemView.findViewById(R.id.chat_msg_item_create_time_tv);
        senderNameView = (TextView) itemView.findViewById(R.id.chat_msg_item_sender_name_tv);
        senderLogoView = (TextView) itemView.findViewById(R.id.chat_msg_item_sender_logo_tv);
        checkView = (ImageView) itemView.findViewById(R.id.cb_message_comment_check);
        if (checkView != null){
            // Selector background until setCheckState replaces it with a fixed tick drawable.
            checkView.setBackgroundResource(R.drawable.report_checkbox_selector);
        }
        sendProgressView = (CircularProgressView) itemView.findViewById(R.id.chat_msg_item_send_progress);
        sendStatusView = (ImageView) itemView.findViewById(R.id.chat_msg_item_send_status_iv);
        sendStatusView.setVisibility(View.GONE);
    }

    public void setSenderNameVisible(boolean visible) {
        if (visible) {
            senderNameView.setVisibility(View.VISIBLE);
        } else {
            senderNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows keep the time visible unless a caller hides it here.
     */
    public void setCreateTimeVisible(boolean visible) {
        if (visible) {
            createTimeView.setVisibility(View.VISIBLE);
        } else {
            createTimeView.setVisibility(View.GONE);
        }
    }

    public ImageView getCheckView() {
        return checkView;
    }
}
