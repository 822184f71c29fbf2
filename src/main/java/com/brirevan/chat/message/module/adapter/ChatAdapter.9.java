package com.brirevan.chat.message.module.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.business.common.widget.InputHelper;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.widget.CustomLottieView;
import com.brirevan.common.widget.BubbleFrameLayout;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.resource.widget.CircularProgressView;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

/**
 * Adapter for the chat message list. Each view holder binds only the views that belong to its
 * message view type, so any field a type does not bind stays null.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    /**
     * Read by the holder constructor for view types 1, 2, 26 and 27. It must be assigned before
     * holders of those types are created.
     */
    private Context mContext;

    /**
     * Holds the views of one chat row. The holder registers itself as the click, long-click and
     * bubble-press listener, so every tap on a bound view is routed back here. Many fields, such
     * as textMsgTv, photoView and readStatusIv, are shared by several view types. Code that uses a
     * field must first check that the row's type binds it.
     */
    public class WeiChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, BubbleFrameLayout.OnBubblePressListener {

        private TextView unknownMsgTv;

        private LinearLayout contentLl;

        private TextView createTimeTv;

        private TextView senderNameTv;

        private TextView senderLogo;

        private CircularProgressView sendProgressView;

        private ImageView sendStatusIv;

        public LinearLayout voiceRl;

        private WaveImageView voiceWaveIv;

        private LinearLayout lengthStatusRl;

        private TextView lengthTv;

        private ImageView readStatusIv;

        private TextView voiceExtra;

        private TextView tvVoiceWordConetent;

        private ImageView ivVoiceWordLoading;

        private AnimationDrawable animDrawable;

        private LinearLayout llVoiceToWord;

        private TextView hintMsgTv;

        private InputHelper etRemark;

        public LinearLayout textRl;

        public TextView textMsgTv;

        ImageView videoView;

        View videoIcon;

        ImageView photoView;

        private RelativeLayout rlShareApp;

        private RelativeLayout inviteRl;

        private TextView inviteHintTv;

        private TextView inviteContent;

        private ImageView inviteImageIv;

        private TextView inviteGroupTypeTv;

        private ImageView inviteIconIv;

        private RelativeLayout rlVoteLayout;

        ImageView emojiView;

        View sendMeVideoView;

        ImageView emojiDuiIv;

        private TextView classVoteHintTv;

        private TextView tvShareImage;

        private ImageView ivAppIcon;

        private TextView tvAppName;

        RelativeLayout poiMsgRl;

        TextView poiMsgTv;

        ImageView poiMsgIv;

        TextView poiNowMsgTv;

        ImageView poiIconIv;

        TextView redEnvelopeTv;

        ImageView redEnvelopeIv;

        TextView redEnvelopeStatusTv;

        TextView redEnvelopePocketMoneyTv;

        ImageView redEnvelopePocketMoneyIv;

        TextView redEnvelopePocketMoneyStatusTv;

        private ImageView ivLocationShareIcon;

        private TextView tvState;

        private TextView tv_theme;

        private ImageView iv_theme;

        private TextView tv_notice_content;

        private RelativeLayout rlShareWeb;

        View videoDefIcon;

        private TextView tvClassHint;

        private ImageView ivBottomClassPushWithPic;

        private CustomLottieView lavTopClassPushWithPic;

        private TextView tvContentClassPushWithPic;

        private TextView tvBtnClassPushWithPic;

        private TextView tvContentClassPushJustText;

        private TextView tvBtnClassPushJustText;

        private ViewStub vsTts;

        private ViewStub vsKindReminder;

        //语音文件
        private LinearLayout aduioFileRoot;

        private TextView audioFileName;

        private TextView audioFileSize;

        private TextView audioFileDownLoadState;

        // svg dress
        public SVGAImageView ivSvgDressLeftTop;
        public SVGAImageView ivSvgDressLeftBottom;
        public SVGAImageView ivSvgDressRightTop;
        public SVGAImageView ivSvgDressRightBottom;

        public LinearLayout voiceBackGroundRoot;

        private BubbleFrameLayout flBubbleRoot;

        private BubbleFrameLayout voiceRecordBubble;
        public TextView voiceRecordText;

        /**
         * Binds views according to msgViewType. The caller must pass the same type that chose the
         * inflated layout, because most lookups below are used without a null check. A missing id
         * in that layout throws NullPointerException here, not later.
         */
        public WeiChatViewHolder(View itemView, int msgViewType) {
            super(itemView);
            //空view, 不应该进来
            if (msgViewType == -1) {
                // Every field stays null for this type, including the shared header views and
                // their listeners.
                return;
            }
            // This row binds only the hint line. It has no header views and no listeners, so
            // contentLl and sendStatusIv stay null for it.
            if (msgViewType == 29) {
                tvClassHint = (TextView) itemView.findViewById(R.id.tv_chat_msg_class_hint_line);
                return;
            }
            // From here on, every layout except types -1 and 29 must contain the shared header
            // ids. sendStatusIv and contentLl are used without a null check right below.
            contentLl = (LinearLayout) itemView.findViewById(R.id.chat_msg_item_root_ll);
            createTimeTv = (TextView) itemView.findViewById(R.id.chat_msg_item_create_time_tv);
            senderNameTv =
                    (TextView) itemView.findViewById(R.id.chat_msg_item_sender_name_tv);
            senderLogo =
                    (TextView) itemView.findViewById(R.id.chat_msg_item_sender_logo_tv);
            sendProgressView =
                    (CircularProgressView) itemView.findViewById(R.id.chat_msg_item_send_progress);
            sendStatusIv =
                    (ImageView) itemView.findViewById(R.id.chat_msg_item_send_status_iv);
            sendStatusIv.setOnClickListener(this);
            contentLl.setOnLongClickListener(this);
            // Runs for every holder created, so it logs once per new row view, not once per bind.
            LogUtil.d("ChatAdapter", "msgViewType: " + msgViewType);
            switch (msgViewType) {
                case 0:
                    unknownMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_unknown_tv);
                    break;

                case 1:
                case 2:
                    voiceRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_voice_rl);
                    voiceWaveIv =
                            (WaveImageView) itemView.findViewById(R.id.chat_msg_item_voice_wave_iv);
                    lengthStatusRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_time_status_ll);
                    lengthTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_length_tv);
                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    voiceExtra =
                            (TextView) itemView.findViewById(R.id.tv_msg_extra);
                    tvVoiceWordConetent =
                            (TextView) itemView.findViewById(R.id.tv_voice_to_word_content);
                    ivVoiceWordLoading =
                            (ImageView) itemView.findViewById(R.id.iv_loading);
                    llVoiceToWord = (LinearLayout) itemView.findViewById(R.id.ll_voice_to_word);
                    // Creates a new animation drawable for each holder. A shared drawable would
                    // carry one animation state across all recycled voice rows.
                    animDrawable = new LoadingAnim(mContext).createAnim(R.color.color_ffffff,0.5f, 100);
                    // Only the loading image is null-checked here. voiceRl, flBubbleRoot and
                    // llVoiceToWord are used unguarded, so voice layouts must contain them.
                    if(null!=ivVoiceWordLoading){
                        ivVoiceWordLoading.setBackground(animDrawable);
                    }
                    flBubbleRoot = (BubbleFrameLayout) itemView
                            .findViewById(R.id.fl_msg_item_bubble_root);

                    ivSvgDressLeftTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_top);
                    ivSvgDressLeftBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_bottom);
                    ivSvgDressRightTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_top);
                    ivSvgDressRightBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_bottom);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);

                    // Voice rows take long presses on both voiceRl and llVoiceToWord. Both route
                    // to the same onLongClick, which must tell them apart by the view it is given.
                    voiceRl.setOnClickListener(this);
                    voiceRl.setOnLongClickListener(this);
                    flBubbleRoot.setOnBubblePressListener(this);
                    llVoiceToWord.setOnLongClickListener(this);
                    break;

                case 3:
                case 4:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_text_msg_rl);

                    flBubbleRoot = (BubbleFrameLayout) itemView
                            .findViewById(R.id.fl_msg_item_bubble_root);
                    ivSvgDressLeftTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_top);
                    ivSvgDressLeftBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_bottom);
                    ivSvgDressRightTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_top);
                    ivSvgDressRightBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_bottom);
                    // Only the stub is kept here. A ViewStub can be inflated just once, after
                    // which it leaves the hierarchy, so later code must keep the inflated view and
                    // not call inflate again.
                    vsTts = (ViewStub) itemView.findViewById(R.id.vs_tts);
                    // Unlike the voice case, these text views are null-checked, so a text layout
                    // without the bubble root or text container still builds.
                    if (textRl != null) {
                        textRl.setOnLongClickListener(this);
                    }
                    if (flBubbleRoot != null) {
                        flBubbleRoot.setOnBubblePressListener(this);
                    }
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    break;

                case 5:
                case 6:
                    emojiView = (ImageView) itemView.findViewById(R.id.chat_msg_item_emoji_iv);
                    sendMeVideoView = itemView.findViewById(R.id.send_me_video_rl);

                    // Both the emoji image and the send-me-video view are wired here. The layouts
                    // for types 5 and 6 must contain both ids, or the calls below throw.
                    emojiView.setOnClickListener(this);
                    sendMeVideoView.setOnClickListener(this);

                    emojiView.setOnLongClickListener(this);
                    sendMeVideoView.setOnLongClickListener(this);
                    // Only type 5 has the dui icon. For type 6, emojiDuiIv stays null.
                    if (msgViewType == 5) {
                        emojiDuiIv = (ImageView) itemView.findViewById(R.id.chat_msg_item_dui_iv);
                        // The icon is set once when the holder is created. Recycling reuses it, so
                        // it does not need to be set again on bind.
                        emojiDuiIv.setImageResource(R.drawable.ic_chat_diss);
                        emojiDuiIv.setOnClickListener(this);
                    }
                    break;

                // No listeners are set for hint rows beyond the shared header ones.
                case 7:
                    hintMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_hint_tv);
                    etRemark =
                            (InputHelper) itemView.findViewById(R.id.et_remark);
                    break;

                case 8:
                case 9:
                    videoView =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_video_iv);
                    videoIcon =
                            itemView.findViewById(R.id.video_icon);
                    videoDefIcon = itemView.findViewById(R.id.video_def_icon);
                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    videoView.setOnClickListener(this);

                    videoView.setOnLongClickListener(this);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    break;
                    
                // Types 10, 11, 40 and 41 share one photo binding. Any of their layouts missing
                // chat_msg_item_photo_iv fails here.
                case 10:
                case 11:
                case 40:
                case 41:
                    photoView =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    photoView.setOnClickListener(this);

                    photoView.setOnLongClickListener(this);
                    break;

                case 12:
                case 13:
                    poiMsgRl =
                            (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_navi_rl);
                    poiMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_poi_tv);
                    poiMsgIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_poi_iv);
                    poiNowMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_navi_now_tv);
                    poiIconIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_navi_icon_iv);
                    poiMsgRl.setOnClickListener(this);
                    poiMsgRl.setOnLongClickListener(this);
                    break;

                case 14:
                case 15:
                    redEnvelopeTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_tv);
                    redEnvelopeIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_red_envelope_iv);

                    redEnvelopeStatusTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_status);
                    redEnvelopeIv.setOnClickListener(this);

                    redEnvelopeIv.setOnLongClickListener(this);
                    break;

                case 48:
                    redEnvelopePocketMoneyTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_pocket_money_tv);
                    redEnvelopePocketMoneyIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_red_envelope_pocket_money_iv);

                    redEnvelopePocketMoneyStatusTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_red_envelope_pocket_money_status);
                    redEnvelopePocketMoneyIv.setOnClickListener(this);

                    redEnvelopePocketMoneyIv.setOnLongClickListener(this);
                    break;

                case 16:
                case 17:
                    inviteRl =
                            (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_enter_group_invite);
                    inviteHintTv =
                            (TextView) itemView.
                                    findViewById(R.id.chat_msg_item_enter_group_invite_hint);
                    inviteContent = (TextView) itemView.findViewById(R.id.tv_invite_content);
                    inviteImageIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_enter_group_invite_iv);
                    inviteIconIv = (ImageView) itemView.findViewById(R.id.chat_msg_item_enter_group_invite_icon);
                    inviteGroupTypeTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_enter_group_invite_group_type);
                    inviteRl.setOnClickListener(this);

                    inviteRl.setOnLongClickListener(this);
                    break;

                //关于分享APP
                case 20:
                case 21:
                    // Share-app rows of types 20 and 21 register no click or long-click listener
                    // on their own views. Only the shared header listeners apply to them.
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    vsTts = (ViewStub) itemView.findViewById(R.id.vs_tts);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    break;

                case 22:
                case 23:
                case 42:
                case 43:
                    // Photo share rows bind tvShareImage in addition to the plain photo views.
                    // Types 10, 11, 40 and 41 leave it null.
                    photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    tvShareImage = (TextView) itemView.findViewById(R.id.chat_msg_item_photo_tv);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    photoView.setOnClickListener(this);

                    photoView.setOnLongClickListener(this);
                    break;

                case 24:
                case 25:
                    // This shares textMsgTv, photoView and the app icon fields with other types.
                    // The clickable container here is rlShareApp, not photoView.
                    rlShareApp = (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_share_app);
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    rlShareApp.setOnClickListener(this);

                    rlShareApp.setOnLongClickListener(this);
                    break;

                case 26:
                case 27:
                    rlVoteLayout = (RelativeLayout) itemView.findViewById(R.id.chat_msg_item_group_owner_vote);
                    TextView withMeVote = (TextView) itemView
                            .findViewById(R.id.chat_msg_item_group_owner_vote_tv);
                    // The label is fixed text, so it is set once at creation and is not touched on
                    // bind.
                    withMeVote.setText(mContext.getString(R.string.with_me_vote));
                    rlVoteLayout.setOnLongClickListener(this);
                    rlVoteLayout.setOnClickListener(this);
                    break;

                case 28:
                    // The hint text itself is the only click target for this type. No long-click
                    // is registered.
                    classVoteHintTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_class_vote_hint_tv);
                    classVoteHintTv.setOnClickListener(this);
                    break;

                // The class push notice types 30 and 31 register no listeners here. Their button
                // views are bound only, so any click handling for them must be attached elsewhere.
                case 30:
                    tvContentClassPushJustText = itemView.findViewById(
                            R.id.tv_class_push_notice_text_content);
                    tvBtnClassPushJustText = itemView.findViewById(
                            R.id.tv_class_push_notice_text_btn);
                    break;

                case 31:
                    ivBottomClassPushWithPic = itemView.findViewById(
                            R.id.iv_class_push_notice_with_pic);
                    lavTopClassPushWithPic = itemView.findViewById(
                            R.id.lav_class_push_notice_with_pic);
                    tvContentClassPushWithPic = itemView.findViewById(
                            R.id.tv_class_push_notice_with_pic_content);
                    tvBtnClassPushWithPic = itemView.findViewById(
                            R.id.tv_class_push_notice_with_pic_btn);
                    break;

                case 32:
                case 33:
                    // This mirrors case 24/25 but uses rlShareWeb as the click target. rlShareApp
                    // stays null for web share rows.
                    rlShareWeb = itemView.findViewById(
                            R.id.chat_msg_item_share_web);
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    photoView = (ImageView) itemView.findViewById(R.id.chat_msg_item_photo_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    rlShareWeb.setOnClickListener(this);

                    rlShareWeb.setOnLongClickListener(this);
                    break;

                case 34:
                case 35:
                    // This is the same video binding as types 8 and 9, plus the app icon and name.
                    videoView =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_video_iv);
                    videoIcon =
                            itemView.findViewById(R.id.video_icon);
                    videoDefIcon = itemView.findViewById(R.id.video_def_icon);
                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    ivAppIcon = (ImageView) itemView.findViewById(R.id.chat_msg_item_share_app_icon);
                    tvAppName = (TextView) itemView.findViewById(R.id.chat_msg_item_share_app_name);
                    vsKindReminder = (ViewStub) itemView.findViewById(R.id.vs_kind_reminder);
                    videoView.setOnClickListener(this);

                    videoView.setOnLongClickListener(this);
                    break;

                // Theme notice rows bind display views only and register no listeners.
                case 36:
                    iv_theme =
                            (ImageView) itemView.findViewById(R.id.iv_theme);
                    tv_theme =
                            (TextView) itemView.findViewById(R.id.tv_theme);
                    tv_notice_content =
                            (TextView) itemView.findViewById(R.id.tv_notice_content);
                    break;

                case 37:
                case 39:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    // textRl is looked up by a different id here than in types 3, 4, 44 and 45.
                    // The field name alone does not tell which container it holds.
                    textRl = (LinearLayout) itemView.findViewById(R.id.ll_chat_item_dynamic_visual);

                    readStatusIv =
                            (ImageView) itemView.findViewById(R.id.chat_msg_item_read_status_iv);
                    textRl.setOnClickListener(this);

                    textRl.setOnLongClickListener(this);
                    break;

                case 44:
                case 45:
                    textMsgTv =
                            (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl =
                            (LinearLayout) itemView.findViewById(R.id.chat_msg_item_text_msg_rl);
                    textRl.setOnLongClickListener(this);
                    break;

                case 46:
                case 47:
                    // Location share rows take a click on textRl but no long-click, unlike the
                    // other text-based types.
                    textMsgTv = (TextView) itemView.findViewById(R.id.chat_msg_item_text_msg_tv);
                    textRl =  itemView.findViewById(R.id.chat_msg_item_text_msg_rl);
                    ivLocationShareIcon=itemView.findViewById(R.id.iv_location_share_icon);
                    textRl.setOnClickListener(this);
                    break;

                case 49:
                    // tvState is the only view bound for this type and serves as its click target.
                    tvState = (TextView) itemView.findViewById(R.id.chat_msg_item_state_tv);
                    tvState.setOnClickListener(this);
                    break;

                case 50:
                case 51:
                    voiceRecordText =
                            (TextView) itemView.findViewById(R.id.tv_voice_record);
                    // This bubble gets a plain click listener, not the bubble-press listener used
                    // by types 1 to 4.
                    voiceRecordBubble = itemView
                            .findViewById(R.id.bf_voice_record);
                    voiceRecordBubble.setOnClickListener(this);
                    // The voice-record types bind the four SVGA dress views like voice and text
                    // rows, but they use voiceRecordBubble instead of flBubbleRoot.
                    voiceBackGroundRoot = itemView.findViewById(R.id.ll_voice_bg_root);
                    ivSvgDressLeftTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_top);
                    ivSvgDressLeftBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_left_bottom);
                    ivSvgDressRightTop = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_top);
                    ivSvgDressRightBottom = (SVGAImageView) itemView
                            .findViewById(R.id.iv_svg_dress_right_bottom);
                    break;

                case 52:
                    aduioFileRoot = itemView.findViewById(R.id.ll_aduio_file_content);
                    audioFileName = itemView.findViewById(R.id.tv_audio_file_name);
                    audioFileSize = itemView.findViewById(R.id.tv_audio_file_size);
                    audioFileDownLoadState = itemView.findViewById(R.id.tv_audio_file_state);
                    // The whole audio file row is the click and long-click target. Name, size and
                    // state are display only.
                    aduioFileRoot.setOnClickListener(this);
                    aduioFileRoot.setOnLongClickListener(this);
                    break;

                // Unknown types still got the shared header views and listeners above. Only the
                // type-specific fields stay null, and nothing is thrown.
                default:
                    LogUtil.i("ChatAdapter","unknown viewType:"+msgViewType);
                    break;
            }
        }
    }
}
