package com.brirevan.chat.message.module.adapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.chat.message.util.AudioFileUtil;
import com.brirevan.chat.message.util.CommonImagespan;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.bigdata.MsgShowMonitorBigDataSender;
import com.brirevan.dress.util.HeadDressUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.StateMsg;
import com.brirevan.msg.bean.VoiceRecordMsg;
import com.brirevan.utils.ui.DimenUtil;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天消息通用类
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {
    private OnChatViewClickListener     onChatViewClickListener;
    private Context                     mContext;

    //消息对象集合
    private List<ChatMsg> chatMsgList;

    @Override
    public void onBindViewHolder(WeiChatViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read, and it must be a String. A payload that matches none of
        // the refresh keys below leaves the row as it was; it does not fall back to a full bind.
        if (payloads != null && !payloads.isEmpty()) {
            String payload = (String) payloads.get(0);
            //最后一项不绑定消息
            if (position < getItemCount() - 1) {
                final ChatMsg msg = chatMsgList.get(position);
                LogUtil.i("ChatAdapter", "onBindViewHolder: 局部刷新: " + msg + "payload: " + payload);
                // The holder is pointed at the current message before any partial refresh, so the
                // handlers below and later clicks act on this message, not on the one the recycled
                // holder last showed.
                holder.setChatMsg(msg);
                if ("part_refresh_video".equals(payload)) {
                    dealVideoMsgPartRefresh(holder, msg);
                    dealKindReminder(holder, msg);
                } else if ("part_refresh_photo".equals(payload)) {
                    dealPhotoMsgPartRefresh(holder, msg);
                    dealKindReminder(holder, msg);
                } else if ("part_refresh_tts".equals(payload)) {
                    updateTtsUpdate(holder, msg);
                    dealKindReminder(holder, msg);
                } else if ("part_refresh_kind_reminder".equals(payload)) {
                    holder.setMsgStatus(msg);
                    dealKindReminder(holder, msg);
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(WeiChatViewHolder holder, final int position) {
        //最后一项不绑定消息
        if (position < getItemCount() - 1) {
            long beginTime = SystemClock.elapsedRealtime();
            //数据item为每条消息model
            final ChatMsg msg = chatMsgList.get(position);
            // Type 123 returns early. It skips the name shader, sender logo, status, kind reminder
            // and timing upload that every other type gets.
            if (msg.getMsgType() == 123) {
                setClassPushHint(holder, msg);
                return;
            }
            //设置昵称装扮
            holder.senderNameTv.getPaint().setShader(null);
            if (!DeleteFriendManager.isDeleteFriendCached(msg.getConversationId())) {
                HeadDressUtil.setNicknameShader(msg.getSenderWatchId(), holder.senderNameTv, position);
            }
            //清除一些会话提示消息的事件
            dealResetHintViewListener(holder);

            //设置消息对象
            holder.setChatMsg(msg);

            //设置是否显示消息时间
            holder.setShowTime(isShowTime(position));

            //设置是否显示发送者名称

            holder.setShowName(!msg.isSendMsg());

            //发送者名称
            holder.senderNameTv.setText(msg.getSenderName());
            // This conversation is read once here and used both for the sender logo and for state
            // messages (type 140).
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            // 发送者是会话所属手表时显示标志
            if (conversation != null && conversation.getGroupType() == 2
                       && msg.getSenderWatchId() != null && msg.getSenderWatchId().equals(conversation.getWatchId())
                       && !msg.isSendMsg()) {
                holder.senderLogo.setVisibility(View.VISIBLE);
            } else {
                holder.senderLogo.setVisibility(View.GONE);
            }
            //设置消息的创建时间
            holder.createTimeTv.setText(msg.getShowTime());
            holder.setMsgStatus(msg);
            // The hint-style types (103, 106, 111, 131, 134) and unknown types hide the sender
            // name. The other types keep the visibility set by setShowName.
            switch (msg.getMsgType()) {
                case 100:
                    //语音消息
                    setVoiceData(holder, msg);
                    break;

                case 101:
                    //文字消息
                    setTextData(holder, msg);
                    break;

                case 102:
                    //表情消息
                    setEmojiData(holder, msg);
                    holder.setEmojiDuiBtnVisibility(msg, position);
                    break;

                case 103:
                    //提示消息
                    holder.senderNameTv.setVisibility(View.GONE);
                    setHintData(holder, msg);
                    break;

                case 104:
                    //视频消息
                    setVideoData(holder, msg);
                    break;

                case 105:
                    //图片消息
                    setPhotoData(holder, msg);
                    break;

                case 106://不支持的消息类型
                    holder.senderNameTv.setVisibility(View.GONE);
                    setUnknownData(holder, msg);
                    break;

                case 107:
                    setNaviData(holder, msg);
                    break;

                case 108:
                    setRedEnvelopeData(holder,msg);
                    break;
                case 109:
                    setEnterGroupInvite(holder,msg);
                    break;
                case 110:
                    setEnterClassGroupVote(holder,msg);
                    break;
                case 111:
                    holder.senderNameTv.setVisibility(View.GONE);
                    setClassVoteHintData(holder,msg);
                    break;
                case 120:
                    setShareTextData(holder,msg);
                    break;
                case 121:
                    setShareImageData(holder,msg);
                    break;
                case 122:
                    setShareAppData(holder,msg);
                    break;
                case 124:
                    setClassPushNoticeJustText(holder,msg);
                    break;
                case 125:
                    setClassPushNoticeWithPic(holder,msg);
                    break;
                case 126:
                    setShareWebData(holder,msg);
                    break;
                case 127:
                    setShareVideoData(holder,msg);
                    break;
                case 128:
                    setNoticeData(holder,msg);
                    break;
                case 129:
                    setDynamicVisualData(holder,msg);
                    break;
                case 131:
                    holder.senderNameTv.setVisibility(View.GONE);
                    setRetractHintData(holder,msg);
                    break;
                case 132:
                    LogUtil.i("ChatAdapter", "这是实况照片");
                    // Type 132 reuses the photo layout and binder.
                    setPhotoData(holder,msg); //实况 和 图片用同一ui
                    break;
                case 133:
                    setShareLivePhotoData(holder,msg);
                    break;
                case 134:
                    holder.senderNameTv.setVisibility(View.GONE);
                    setRemarkNameHintData(holder, msg);
                    break;
                case 135:
                    setShareSocialVideoData(holder,msg);
                    break;
                case 136:
                    //自定义表情
                    setEmoticonData(holder, msg);
                    break;
                case 137:
                    setLocationShareData(holder, msg);
                    break;
                case 138:
                    setEnterAnimationTextData(holder, msg);
                    break;
                case 139://儿童零花钱消息
                    setRedEnvelopePocketMoneyData(holder,msg);
                    break;
                case 140://好友状态消息
                    setStateHint(holder,msg, conversation);
                    break;
                case 141:
                    setWeiChatVoiceData(holder, msg);
                    break;
                case 142:
                    setAudioFileData(holder, msg);
                    break;
                default:
                    holder.senderNameTv.setVisibility(View.GONE);
                    break;
            }
            // This runs after the switch for every type except 123. It hides the reminder view
            // whenever the message has no reminder text.
            dealKindReminder(holder, msg);
            // The bind time, measured from beginTime, is uploaded only on machines that SystemUtil
            // reports as high-end.
            if (SystemUtil.isHighMachine()) {
                MsgShowMonitorBigDataSender.uploadMsgShowCatonPoint(msg.getMsgType(), beginTime);
            }
        }
    }

    private void setAudioFileData(WeiChatViewHolder holder, ChatMsg msg ) {
        if (holder == null) {
            return;
        }
        // This cast assumes every type 142 message is an AudioMsg. The null check below only
        // catches a null message.
        AudioMsg audioMsg = (AudioMsg) msg;
        if (audioMsg == null) {
            return;
        }
        if (holder.audioFileName != null) {
            holder.audioFileName.setText(audioMsg.getFileName());
        }
        if (holder.audioFileSize != null) {
            holder.audioFileSize.setText(AudioFileUtil.convertBytesToMBOrKB(audioMsg.getAudioSize()));
        }
        if (holder.audioFileDownLoadState != null) {
            int state = audioMsg.getAudioFileState();
            // States 1 to 4 each have their own text. Any other value, 0 included, shows the
            // waiting-to-download text.
            switch (state) {
                case 2://已过期
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_file_overdue));
                    break;
                case 1://下载失败
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_down_load_error));
                    break;
                case 3://下载中
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_down_loading));
                    break;
                case 4://已下载
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_already_down));
                    break;
                default:
                    holder.audioFileDownLoadState.setText(mContext.getString(R.string.string_audio_wait_down));
                    break;

            }
        }
    }
    /**
     * 处理消息类型提醒
     */
    private void dealKindReminder(final WeiChatViewHolder holder, final ChatMsg msg) {
        if (TextUtils.isEmpty(msg.getKindReminder())) {
            if (holder.viewKindReminder != null) {
                holder.viewKindReminder.setVisibility(View.GONE);
            }
            return;
        }
        // Only these types can show the reminder. For them, a missing ViewStub means the reminder
        // is skipped.
        if (msg.getMsgType() == 101
                    || msg.getMsgType() == 100
                    || msg.getMsgType() == 104
                    || msg.getMsgType() == 105
                    || msg.getMsgType() == 120
                    || msg.getMsgType() == 121
                    || msg.getMsgType() == 127
                    || msg.getMsgType() == 132
                    || msg.getMsgType() == 133) {
            LogUtil.d("ChatAdapter", "dealKindReminder call chatMsg = " + msg);
            if (holder.vsKindReminder == null) {
                return;
            }
            dealKindReminderHolder(holder, msg);
        }
    }

    private void dealKindReminderHolder(final WeiChatViewHolder holder, final ChatMsg chatMsg) {
        // The ViewStub can be inflated only once, so the inflated view and its children are kept
        // on the holder and reused on later binds.
        if (holder.viewKindReminder == null) {
            holder.vsKindReminder.setLayoutResource(R.layout.item_kind_reminder);
            holder.viewKindReminder = holder.vsKindReminder.inflate();
            holder.tvKindReminder = holder.viewKindReminder.findViewById(R.id.tv_kind_reminder);
            holder.ivToDetail = holder.viewKindReminder.findViewById(R.id.iv_jump_arrow);
        }
        // The listeners and click state are reset on every bind, so a recycled row never keeps the
        // jump target of an earlier message.
        holder.viewKindReminder.setOnLongClickListener(null);
        holder.viewKindReminder.setOnClickListener(null);
        holder.viewKindReminder.setClickable(false);
        holder.viewKindReminder.setFocusable(false);
        holder.viewKindReminder.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(chatMsg.getJumpUrl())) {
            holder.ivToDetail.setVisibility(View.VISIBLE);
            holder.viewKindReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the jump URL from the message captured at bind time.
                    LogUtil.d("ChatAdapter", "点击跳转：" + chatMsg.getJumpUrl());
                    WebActivity.startWebActivity(mContext, chatMsg.getJumpUrl());
                }
            });
        }
        holder.tvKindReminder.setText(chatMsg.getKindReminder());
    }


    /**
     * 设置微聊语音信息
     */
    private void setWeiChatVoiceData(WeiChatViewHolder holder, ChatMsg msg) {
        if (holder == null) {
            return;
        }
        VoiceRecordMsg voiceRecordMsg = (VoiceRecordMsg) msg;
        if (voiceRecordMsg == null) {
            return;
        }
        if (holder.voiceRecordText != null) {
            holder.voiceRecordText.setText(voiceRecordMsg.getContent());
        }
        LogUtil.d("ChatAdapter", "setWeiChatVoiceData: " + voiceRecordMsg.getContent());
        // With an empty bubble id, the method returns after setting the text, and the bubble
        // background is not set.
        if (TextUtils.isEmpty(voiceRecordMsg.getBubbleId())) {
            LogUtil.i("ChatAdapter", "voiceRecordMsg bubbleId is empty");
            return;
        }
        if (msg.isSendMsg()) {
            holder.voiceBackGroundRoot.setBackgroundResource(R.drawable.bg_right_voice_bar);
        } else {
            holder.voiceBackGroundRoot.setBackgroundResource(R.drawable.bg_left_voice_bar);
        }


    }

    /**
     * 设置状态消息
     */
    private void setStateHint(final WeiChatViewHolder holder, ChatMsg msg, DbChatConversation conversation) {
        if (holder == null || msg == null) {
            return;
        }
        if(conversation == null){
            return;
        }
        final StateMsg chatMsg = (StateMsg)msg;
        LogUtil.d("ChatAdapter","状态消息 chatMsg："+chatMsg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffc60a));
        // The trailing space is a placeholder that the image span later replaces. The colour span
        // math assumes the format string ends with the description.
        String contentStr = String.format(mContext.getResources().getString(R.string.friends_state_msg), conversation.getTitle(), chatMsg.getDesc()) + " ";
        final SpannableString spanText = new SpannableString(contentStr);
        // The description is coloured and the last character is left out. Example: text "A:
        // walking" plus a space is 11 characters and the description "walking" is 7, so the span
        // covers 3 to 10.
        spanText.setSpan(colorSpan,spanText.length() - 1 - chatMsg.getDesc().length(), spanText.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        GlideApp.with(mContext)
                .asDrawable()
                .load(chatMsg.getUrl())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The image is drawn at dp_30 by dp_20 and placed over the trailing space,
                        // the last character.
                        resource.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_30),
                            mContext.getResources().getDimensionPixelSize(R.dimen.dp_20));
                        CommonImagespan commonImagespan = new CommonImagespan(resource);
                        spanText.setSpan(commonImagespan, spanText.length() - 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // tvState gets the text only once the image has loaded.
                        holder.tvState.setText(spanText);
                    }
                });
    }

    /**
     * 处理重置提示消息视图监听
     */
    private void dealResetHintViewListener(WeiChatViewHolder holder) {
        TextView tvHint = holder.hintMsgTv;
        if (tvHint != null) {
            tvHint.setOnClickListener(null);
        }
    }

    private void dealVideoMsgPartRefresh(WeiChatViewHolder holder, ChatMsg chatMsg) {
        holder.setMsgStatus(chatMsg);

        if (holder.videoIcon.getVisibility() != View.VISIBLE) { //未显示ImageView时，设置图片
            if (chatMsg instanceof ShareVideoMsg) {
                setShareVideoData(holder, chatMsg);
            } else if (chatMsg instanceof ShareSocialVideoMsg) {
                setShareSocialVideoData(holder, chatMsg);
            } else {
                setVideoData(holder, chatMsg);
            }
        }
    }

    private void dealPhotoMsgPartRefresh(WeiChatViewHolder holder, ChatMsg chatMsg) {
        holder.setMsgStatus(chatMsg);
    }

    /**
     * 是否显示时间
     */
    private boolean isShowTime(int position) {
        // The first message always shows its time.
        if (position == 0) {
            return true;
        }
        ChatMsg msg_last = chatMsgList.get(position - 1);
        ChatMsg msg = chatMsgList.get(position);
        // If either neighbour is null, the time is hidden.
        if (msg_last == null || msg == null) {
            return false;
        } else {
            //两个时间大于30分钟或者不在同一天，则显示
            return !(isDaySame(msg.getCreateTime(), msg_last.getCreateTime())
                             && msg.getCreateTime() - msg_last.getCreateTime() <= 30 * 60 * 1000);
        }
    }

    /**
     * 是否在同一天
     */
    private boolean isDaySame(long time1, long time2) {
        // Two times are the same day when DateUtil.simpleFormat prints them as equal strings.
        String cur_time1 = DateUtil.simpleFormat.format(time1);
        String cur_time2 = DateUtil.simpleFormat.format(time2);
        return cur_time1.equals(cur_time2);
    }

    private void setClassVoteHintData(final WeiChatViewHolder holder, ChatMsg msg) {
        if(holder == null){
            // A null holder cannot be bound, so the whole list is asked to rebind.
            notifyDataSetChanged();
            return;
        }
        ClassVoteHintMsg classVoteHintMsg = (ClassVoteHintMsg) msg;
        String hintTemp = classVoteHintMsg.getWatchName();
        // A missing watch name is shown as an empty string, not "null".
        final String hintNameFinal = TextUtils.isEmpty(hintTemp) ? "" : hintTemp;

        // The HTML is built and parsed in the callable. Only setText runs on the main thread, and
        // a parse error is only logged.
        Observable.fromCallable(new Callable<Spanned>(){

            @Override
            public Spanned call() throws Exception {
                return Html.fromHtml(String.format(mContext.getResources().getString(R.string.who_join_vote), hintNameFinal,
                    "<font color='#12a1ff' size='13sp'>" + mContext.getResources().getString(R.string.who_join_vote_text) + "</font>"));
            }
        })
            .d(Schedulers.e())
            .a(AndroidSchedulers.mainThread())
            .subscribe(spanned -> {
                    holder.classVoteHintTv.setText(spanned);
            },error -> LogUtil.e("ChatAdapter", "setClassVoteHintData fromHtml error : ", error));


    }

    private void setEnterGroupInvite(final WeiChatViewHolder holder, ChatMsg msg) {
        if(holder == null){
            notifyDataSetChanged();
            return;
        }
        EnterGroupInviteMsg enterGroupInviteMsg = (EnterGroupInviteMsg)msg;
        LogUtil.d("ChatAdapter","EnterGroupInviteMsg = "+enterGroupInviteMsg.getType());
        holder.inviteHintTv.setText(enterGroupInviteMsg.getNoticeMsg1());
        holder.inviteGroupTypeTv.setText(enterGroupInviteMsg.getNoticeMsg2());
        // Type 0 is a normal group and 1 a class group. Any other value is logged and shown with
        // the normal group look.
        switch (enterGroupInviteMsg.getType()){
            case 0:
                GlideApp.with(mContext).load(R.drawable.ic_invite_enter_normal_group).into(holder.inviteImageIv);
                GlideApp.with(mContext).load(R.drawable.group_icon).into(holder.inviteIconIv);
                holder.inviteContent.setTextColor(mContext.getResources().getColor(R.color.color_dialog_invite_tv_color_00ff55));
                Float typeNormalDp = Float.valueOf(holder.inviteContent.getContext().getString(R.dimen.invite_left_tv_invite_content_top_dp_normal_group));
                // The top padding comes from a dimen resource in dp and is converted to px.
                holder.inviteContent.setPadding(0,DimenUtil.dp2px(mContext, typeNormalDp),0,0);
                break;
            case 1:
                GlideApp.with(mContext).load(R.drawable.ic_invite_enter_class_group).into(holder.inviteImageIv);
                GlideApp.with(mContext).load(R.drawable.class_icon).into(holder.inviteIconIv);
                holder.inviteContent.setTextColor(Color.WHITE);
                Float typeClassDp = Float.valueOf(holder.inviteContent.getContext().getString(R.dimen.invite_left_tv_invite_content_top_dp_class_group));
                holder.inviteContent.setPadding(0,DimenUtil.dp2px(mContext, typeClassDp),0,0);
                break;
            default:
                LogUtil.i("ChatAdapter", "setEnterGroupInvite: enter group invite type error. type value: " + enterGroupInviteMsg.getType());
                GlideApp.with(mContext).load(R.drawable.ic_invite_enter_normal_group).into(holder.inviteImageIv);
                GlideApp.with(mContext).load(R.drawable.group_icon).into(holder.inviteIconIv);
                holder.inviteContent.setTextColor(mContext.getResources().getColor(R.color.color_dialog_invite_tv_color_00ff55));
                Float typeErrorDp = Float.valueOf(holder.inviteContent.getContext().getString(R.dimen.invite_left_tv_invite_content_top_dp_normal_group));
                holder.inviteContent.setPadding(0,DimenUtil.dp2px(mContext, typeErrorDp),0,0);
                break;
        }
        // The receipt callback fires during binding. It runs again each time this row is rebound
        // while checkReceipt still holds.
        if(checkReceipt(enterGroupInviteMsg)) {
            if(onChatViewClickListener != null){
                onChatViewClickListener.onReceipt(enterGroupInviteMsg);
            }
        }
    }

    private boolean checkReceipt(ChatMsg chatMsg){
        // Status 6 qualifies in either direction, but status 7 only for received messages. In both
        // cases the sender account type must be 0 or 2.
        return (chatMsg.getMsgStatus() == 6
                        || (!chatMsg.isSendMsg() && chatMsg.getMsgStatus() == 7)
        ) && (chatMsg.getSenderAccountType() == 0 || chatMsg.getSenderAccountType() == 2);
    }

    private void setEnterClassGroupVote(WeiChatViewHolder holder, ChatMsg msg) {
        // A null holder or message triggers a full rebind instead of a bind.
        if(holder == null || msg == null){
            notifyDataSetChanged();
            return;
        }
        GroupOwnerVoteMsg groupOwnerVoteMsg = (GroupOwnerVoteMsg)msg;
        LogUtil.d("ChatAdapter","groupOwnerVoteMsg");
        // The same receipt rule as for group invites is applied here, and it also fires on every
        // bind.
        if(checkReceipt(groupOwnerVoteMsg)) {
            if (onChatViewClickListener != null) {
                onChatViewClickListener.onReceipt(groupOwnerVoteMsg);
            }
        }
    }

}
