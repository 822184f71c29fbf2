/*
 * Shows the chat history on the report page so the user can tick received messages, up to a limit.
 * Rows are an optional header, then one row per SelectBean-wrapped message, then a footer.
 * toDataPosition turns an adapter position into a list index by subtracting one when a header is
 * set. Each message row gets a holder chosen by the view type MsgUtil reports. Binding fills in
 * the message, time label, check state and click listeners. Toggling a selection sends a payload
 * so only the check state is rebound, and voice rows start playback through the presenter of the
 * SelectMessageView.
 */
package com.brirevan.business.safety.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.bean.SelectBean;
import com.brirevan.business.safety.report.holder.AbsBaseMessageHolder;
import com.brirevan.business.safety.report.holder.MessageFooterHolder;
import com.brirevan.business.safety.report.holder.MessageImageHolder;
import com.brirevan.business.safety.report.holder.MessageShareAppHolder;
import com.brirevan.business.safety.report.holder.MessageShareImageHolder;
import com.brirevan.business.safety.report.holder.MessageShareTextHolder;
import com.brirevan.business.safety.report.holder.MessageShareVideoHolder;
import com.brirevan.business.safety.report.holder.MessageShareWebHolder;
import com.brirevan.business.safety.report.holder.MessageTextHolder;
import com.brirevan.business.safety.report.holder.MessageVideoHolder;
import com.brirevan.business.safety.report.holder.MessageVoiceHolder;
import com.brirevan.business.safety.report.widget.SelectMessageView;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.utils.common.CollectionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 举报页-消息记录适配器
 *
 */
public class ReportMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "ReportMessageAdapter";
    /**
     * Message Footer
     */
    private static final int FOOTER_VIEW_TYPE = -2;
    /**
     * Thirty minutes in milliseconds, 30 × 60 × 1000 = 1,800,000; consecutive messages on the same
     * day that are no further apart than this share one time label.
     */
    private static final long MESSAGE_TIME_GAP = 30 * 60 * 1000L;
    /**
     * Passed with notifyItemRangeChanged by toggleSelect; any non-empty payload list makes the
     * three-argument onBindViewHolder refresh only the check state.
     */
    private static final int SELECT_PAYLOAD = 100;
    private static final int DEFAULT_MAX_SELECT = 3;

    /**
     * Backing list in display order; each selection flag lives in its SelectBean, so every bind
     * reads state from here rather than from the views.
     */
    private List<SelectBean<ChatMsg>> messages = new ArrayList<>();
    /**
     * Checked in toggleSelect only when a message is being ticked; stays at three until
     * setMaxSelectCount changes it.
     */
    private int maxSelectCount = DEFAULT_MAX_SELECT;
    private Context context;
    private final AsyncLayoutLoader layoutLoader;
    /**
     * Used to reach the report presenter when a voice row is tapped.
     */
    private SelectMessageView selectMessageView;
    /**
     * When non-null, it occupies adapter position 0 and shifts every message down by one.
     */
    private View headerView;


    public ReportMessageAdapter(Context context, SelectMessageView selectMessageView) {
        this.context = context;
        layoutLoader = AsyncLayoutLoader.getInstance(context);
        this.selectMessageView = selectMessageView;
    }

    /**
     * 在集合的头部插入数据
     *
     * @param newMessages
     */
    public void prependMessages(List<SelectBean<ChatMsg>> newMessages) {
        // Inserts ahead of the existing items in the given order; a full refresh is used because
        // every existing position shifts by newMessages.size().
        messages.addAll(0, newMessages);
        notifyDataSetChanged();
    }

    /**
     * 设置最大选择数
     *
     * @param maxSelectCount
     */
    public void setMaxSelectCount(int maxSelectCount) {
        // Takes effect on the next selection attempt; messages already ticked stay ticked even if
        // they now exceed a lower limit.
        this.maxSelectCount = maxSelectCount;
    }


    /**
     * 设置headerView
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        // Does not notify the adapter, yet getItemCount and toDataPosition read this field at
        // once, so set it before rows are laid out or follow it with a refresh.
        this.headerView = headerView;
    }

    /**
     * 获取数据集合
     *
     * @return
     */
    public List<SelectBean<ChatMsg>> getMessages() {
        // Returns the live list, not a copy; changes made through it reach the adapter without any
        // notification.
        return messages;
    }

    /**
     * 获取headerView
     *
     * @return
     */
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, plus one for the header when set; for example, 5 messages
        // with a header give 7 rows.
        return headerView == null ? messages.size() + 1 : messages.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header row reports the footer type constant, and onCreateViewHolder turns that type
        // into a MessageFooterHolder wrapping headerView.
        if (position == 0 && headerView != null) {
            return FOOTER_VIEW_TYPE;
        }
        // The last row reports -1, which matches no branch in onCreateViewHolder and so gets the
        // inflated report footer layout.
        if (position == getItemCount() - 1)
            return -1;

        // Every other row takes its type from its message through MsgUtil, and that type picks a
        // holder and a left or right layout below.
        return MsgUtil.getMsgViewType(messages.get(toDataPosition(position)).getData());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each type below maps to a holder class and a left or right layout; a type not listed,
        // including -1, falls through to the footer inflate at the end.
        if (viewType == 4) {   // 自己的文字
            return new MessageTextHolder(layoutLoader.inflateView(R.layout.item_msg_text_right, parent), context);
        } else if (viewType == 3) {  // 对方的文字
            return new MessageTextHolder(layoutLoader.inflateView(R.layout.item_msg_text_left, parent), context);
        } else if (viewType == 10) { // 对方的图片
            return new MessageImageHolder(layoutLoader.inflateView(R.layout.item_msg_photo_left, parent), context);
        } else if (viewType == 11) {   // 自己的图片
            return new MessageImageHolder(layoutLoader.inflateView(R.layout.item_msg_photo_right, parent), context);
        } else if (viewType == 8) { // 对方的视频
            return new MessageVideoHolder(layoutLoader.inflateView(R.layout.item_msg_video_left, parent), context);
        } else if (viewType == 9) {   // 自己的视频
            return new MessageVideoHolder(layoutLoader.inflateView(R.layout.item_msg_video_right, parent), context);
        } else if (viewType == 22) { // 对方分享的图片
            return new MessageShareImageHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_left, parent), context);
        } else if (viewType == 23) {   // 自己分享图片
            return new MessageShareImageHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_right, parent), context);
        } else if (viewType == 34) { // 对方分享的视频
            return new MessageShareVideoHolder(layoutLoader.inflateView(R.layout.item_msg_share_video_left, parent), context);
        } else if (viewType == 35) {   // 自己分享的视频
            return new MessageShareVideoHolder(layoutLoader.inflateView(R.layout.item_msg_share_video_right, parent), context);
        } else if (viewType == 40) {
            return new MessageImageHolder(layoutLoader.inflateView(R.layout.item_msg_photo_left, parent), context);
        } else if (viewType == 41) {
            return new MessageImageHolder(layoutLoader.inflateView(R.layout.item_msg_photo_right, parent), context);
        } else if (viewType == 42) {
            return new MessageShareImageHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_left, parent), context);
        } else if (viewType == 43) {
            return new MessageShareImageHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_right, parent), context);
        } else if (viewType == 20) {     // 自己接收的分享文字
            return new MessageShareTextHolder(layoutLoader.inflateView(R.layout.item_msg_share_text_left, parent), context);
        } else if (viewType == 21) {   // 自己的分享文字
            return new MessageShareTextHolder(layoutLoader.inflateView(R.layout.item_msg_share_text_right, parent), context);
        } else if (viewType == 24) {     // 自己接收的分享App
            return new MessageShareAppHolder(layoutLoader.inflateView(R.layout.item_msg_share_app_left, parent), context);
        } else if (viewType == 25) {   // 自己的分享App
            return new MessageShareAppHolder(layoutLoader.inflateView(R.layout.item_msg_share_app_right, parent), context);
        } else if (viewType == 33) {     // 对方分享的网页
            return new MessageShareWebHolder(layoutLoader.inflateView(R.layout.item_msg_share_web_left, parent), context);
        } else if (viewType == 32) {   // 自己的网页
            return new MessageShareWebHolder(layoutLoader.inflateView(R.layout.item_msg_share_web_right, parent), context);
        } else if (viewType == FOOTER_VIEW_TYPE) {
            // Wraps the header view itself instead of inflating a layout.
            return new MessageFooterHolder(headerView);
        } else if (viewType == 2) {
            return new MessageVoiceHolder(layoutLoader.inflateView(R.layout.item_msg_record_right, parent), context);
        } else if (viewType == 1) {
            return new MessageVoiceHolder(layoutLoader.inflateView(R.layout.item_msg_record_left, parent), context);
        }
        // Fallback for the last row and for any type not matched above.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_footer, parent, false);
        return new MessageFooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the footer row and any holder that is not a message holder.
        if (position < getItemCount() - 1 && holder instanceof AbsBaseMessageHolder) {
            final AbsBaseMessageHolder messageHolder = ((AbsBaseMessageHolder) holder);
            int dataPosition = toDataPosition(position);
            // With a header present, position 0 maps to -1; this guard logs and stops before
            // messages.get would throw.
            if (dataPosition < 0) {
                LogUtil.e(LOG_TAG, "java.lang.ArrayIndexOutOfBoundsException: index=" + dataPosition);
                return;
            }
            messageHolder.setChatMsgData(messages.get(dataPosition).getData());
            // Time label visibility depends on the message above as well, so it is recomputed on
            // every full bind.
            messageHolder.setCreateTimeVisible(shouldShowTimeHeader(dataPosition));
            messageHolder.setCheckState(messages.get(dataPosition).isSelect());
            bindImageClick(messageHolder, dataPosition);
            // Listeners are set on every bind, replacing those left from whatever message the
            // recycled holder showed before.
            messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than captured
                    // here, so it stays correct after items shift.
                    toggleSelect(messageHolder);
                }
            });
        }
    }

    /**
     * The check icon, when the holder's layout has one, toggles selection the same way a tap on
     * the row does.
     */
    private void bindImageClick(RecyclerView.ViewHolder holder, int position) {
        final AbsBaseMessageHolder messageHolder = ((AbsBaseMessageHolder) holder);
        ImageView checkView = messageHolder.getCheckView();
        if (checkView != null) {
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelect(messageHolder);
                }
            });
        }
        // Chained here so every message bind also wires voice playback for voice holders.
        bindVoicePlayClick(holder, position);
    }


    /**
     * 语音播放点击监听
     *
     * @param holder
     * @param position
     */
    private void bindVoicePlayClick(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageVoiceHolder) {
            final MessageVoiceHolder voiceHolder = (MessageVoiceHolder) holder;
            voiceHolder.getVoiceLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index was captured at bind time, so it is checked against the current
                    // list size before use.
                    if (position < messages.size() && position >= 0) {
                        ChatMsg chatMsg = messages.get(position).getData();
                        if (chatMsg instanceof VoiceMsg) {
                            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
                            // Playback goes through the presenter, while the wave animation starts
                            // at once on this holder.
                            selectMessageView.getReportPresenter().startPlayVoice(voiceMsg);
                            voiceHolder.getWaveImageView().startAnimation();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full bind; any payload, such as SELECT_PAYLOAD, updates only the
        // check state and leaves content and listeners as they are.
        if (CollectionUtil.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            if (position < getItemCount() - 1 && holder instanceof AbsBaseMessageHolder) {
                ((AbsBaseMessageHolder) holder).setCheckState(messages.get(toDataPosition(position)).isSelect());
            }
        }
    }

    private void toggleSelect(AbsBaseMessageHolder messageHolder) {
        // getAdapterPosition can return NO_POSITION (-1) while a layout is pending, which also
        // gives a negative data position that is logged below.
        int position = messageHolder.getAdapterPosition();
        int dataPosition = toDataPosition(position);
        if (dataPosition < 0) {
            LogUtil.e(LOG_TAG, "java.lang.ArrayIndexOutOfBoundsException: index=" + dataPosition);
            return;
        }

        // The footer row is never toggled.
        if (position < getItemCount() - 1) {
            SelectBean<ChatMsg> msgSelectBean = messages.get(dataPosition);
            // Messages sent by the account itself cannot be selected, and the tap is ignored
            // without a message.
            if (msgSelectBean.getData().isSendMsg()) {
                return;
            }
            boolean isSelect = msgSelectBean.isSelect();
            // Only new selections are limited: with the default limit of 3 and three ticked, a
            // fourth tap shows the toast and changes nothing, while unticking is always allowed.
            if (!isSelect && getSelectedMessages().size() >= maxSelectCount) {
                ToastUtil.showShort(context, context.getResources().getString(R.string.mul_select_mul, maxSelectCount));
                return;
            }
            msgSelectBean.setSelect(!isSelect);
            // A one-item change carrying the payload rebinds just this row's check state.
            notifyItemRangeChanged(position, 1, SELECT_PAYLOAD);
        }

    }


    private int toDataPosition(int position) {
        return headerView != null ? position - 1 : position;
    }

    /**
     * Scans the whole list on each call and returns a new list in display order; toggleSelect
     * calls it on every tap that would tick a message.
     */
    public List<SelectBean<ChatMsg>> getSelectedMessages() {
        List<SelectBean<ChatMsg>> selectMsg = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelect())
                selectMsg.add(messages.get(i));
        }
        return selectMsg;
    }

    /**
     * Decides whether a message shows its time label by comparing it with the message directly
     * above it in the list.
     */
    private boolean shouldShowTimeHeader(int position) {
        // The first message always shows its time.
        if (position == 0) {
            return true;
        }

        ChatMsg preChatMsg = messages.get(position - 1).getData();
        ChatMsg chatMsg = messages.get(position).getData();
        if (preChatMsg != null && chatMsg != null) {
            boolean isSameDays = isSameDay(chatMsg.getCreateTime(), preChatMsg.getCreateTime());
            // Hidden only when both messages fall on the same day and the later one is at most 30
            // minutes after the earlier: 10:00 then 10:30 (1,800,000 ms) hides the label, while
            // 10:31 shows it. A negative difference also counts as within the gap.
            return !(isSameDays && chatMsg.getCreateTime() - preChatMsg.getCreateTime() <= MESSAGE_TIME_GAP) ;
        }
        // If either message is null, the label is hidden.
        return false;
    }

    /**
     * Compares calendar dates by formatting both timestamps as yyyy-MM-dd in the default time
     * zone, so 23:50 and 00:10 the next day differ even though they are only twenty minutes apart.
     */
    private boolean isSameDay(long referenceTime, long currentTime) {
        // A new formatter per call avoids sharing SimpleDateFormat state, which is not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(referenceTime).equals(formatter.format(currentTime));
    }
}
