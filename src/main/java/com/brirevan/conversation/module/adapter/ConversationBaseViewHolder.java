/*
 * Base holder for a conversation list row that finds the shared root, name and unread widgets and
 * routes taps and long presses to a ClickCallBack. A tap is first rate-limited by ClickUtils and
 * then passed to the official-service check. Only when that check calls onNext does dealOnClick
 * forward the holder and its conversation to the callback. Long presses are forwarded only for
 * conversations whose type is 103. setChatConversation should be called while binding, since both
 * handlers read that field.
 */
package com.brirevan.conversation.module.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.conversation.R;
import com.brirevan.discovery.callback.OnNextCallBack;
import com.brirevan.discovery.service.safety.IOfficialService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.textview.UnreadView;

/**
 * des : recyclerview viewholder基类
 */
public class ConversationBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = "ConversationBaseViewHolder";
    // widget
    RelativeLayout rootLayout;
    ImageView unreadImage;
    UnreadView unreadView;
    TextView tvName;

    private DbChatConversation chatConversation;
    private ClickCallBack clickCallBack;
    private IOfficialService mOfficialService;

    public ConversationBaseViewHolder(View itemView, int lastCloumn) {
        super(itemView);

        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_dialog_item_root);
        tvName = (TextView) itemView.findViewById(R.id.tv_child_wei_chat_name);
        unreadImage = (ImageView) itemView.findViewById(R.id.iv_child_lite_unread);
        unreadView = (UnreadView) itemView.findViewById(R.id.iv_child_wei_chat_unread);
        // The holder listens on the whole row view, so a tap anywhere on the item reaches onClick
        // and onLongClick.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setChatConversation(DbChatConversation chatConversation) {
        this.chatConversation = chatConversation;
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick");
        // Returns early when ClickUtils rejects the tap as too soon after the previous one, so
        // neither the service check nor the callback runs.
        if (!ClickUtils.isNotFastClick()) {
            LogUtil.w(TAG, "onClick too fast");
            return;
        }
        // The click reaches the callback only if the service invokes onNext; if it does not, the
        // tap ends here.
        getOfficialService().isOfficialDisabled(chatConversation, v.getContext(), new OnNextCallBack() {
            @Override
            public void onNext() {
                dealOnClick();
            }
        });
    }

    public void dealOnClick() {
        if(clickCallBack != null) {
            clickCallBack.dealOnclick(this, chatConversation);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Needs both a bound conversation and a callback; if either is missing, the press is
        // logged and left unconsumed.
        if (chatConversation != null && clickCallBack != null) {
            // 只有该会话类型响应长按
            if (chatConversation.getConversationType() == 103) {
                clickCallBack.dealOnLongClick(ConversationBaseViewHolder.this, chatConversation);
                // Returning true consumes the long press; every other path falls through to return
                // false.
                return true;
            }
        } else {
            LogUtil.d(TAG, "onLongClick chatConversation is null");
        }
        return false;
    }

    interface ClickCallBack {
        void dealOnclick(ConversationBaseViewHolder conversationViewHolder, DbChatConversation chatConversation);
        void dealOnLongClick(ConversationBaseViewHolder conversationViewHolder, DbChatConversation chatConversation);
    }

    public void setOnclickCallBack(ClickCallBack callBack) {
        clickCallBack = callBack;
    }

    /**
     * Looks the service up through XtcRouter on first use and reuses it for later taps; the lock
     * is this holder instance.
     */
    private synchronized IOfficialService getOfficialService() {
        if (mOfficialService == null) {
            mOfficialService = XtcRouter.getService(IOfficialService.class);
        }
        return mOfficialService;
    }
}
