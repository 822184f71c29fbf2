package com.brirevan.chat.message.module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.brirevan.basics.conversation.util.SortUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.util.ImgLoadFailedIdentify;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.deal.message.serve.UploadProgressManager;
import com.brirevan.deal.message.util.CheckMsgFileUtil;
import com.brirevan.deal.message.util.MsgUtil;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.VoiceMsg;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.WeiChatViewHolder> {

    private static final String TAG = "ChatAdapter";

    private static final String TAG1 = "C_ACT_ChatAdapter";

    private static final String EMOJI_LIB = "EmojiLib";

    private static final String PART_REFRESH_VIDEO = "part_refresh_video";

    private static final String PART_REFRESH_PHOTO = "part_refresh_photo";

    private static final String PART_REFRESH_TTS = "part_refresh_tts";

    private static final String PART_REFRESH_KIND_REMINDER = "part_refresh_kind_reminder";

    private final int ROUND_RADIUS = 10;

    private final String RECOGNITIONING_HINT = "...";

    private final String RECOGNITIONED_HINT = "。";

    /*---------------------------------动态气泡相关配置---------------------------------*/
    private static final float DYNAMIC_BUBBLE_CLICK_ALPHA = 0.65F;
    private static final float DYNAMIC_BUBBLE_DEFAULT_ALPHA = 1.0F;
    /*---------------------------------动态气泡相关配置---------------------------------*/

    private Context mContext;

    private DbChatConversation chatConversation;

    private boolean isRead = false;

    private ChatMsg oldVoiceMsg;

    private HashMap<String, DbBubble> mBubbles;

    /**
     * 文件下载上传管理类--
     */
    private UploadProgressManager uploadProgressManager;

    private AsyncLayoutLoader layoutLoader;

    private final ContactManager mContactManager;

    private List<ChatMsg> chatMsgList = new ArrayList<>();

    private OnChatViewClickListener onChatViewClickListener;

    private ImgLoadFailedIdentify imgLoadFailedIdentify;

    private boolean isStopPlay = false;

    private Timer timer;

    private boolean isDuiVisible = false;

    private List<WeakReference<WeiChatViewHolder>> holderRef = new ArrayList<>();

    public static final long PLAY_NEXT_DELAY = 200;

    public static final long PLAY_NEXT_SCROLL_DELAY = 10;

    private volatile Drawable emojiLoadingDrawable;

    private volatile Drawable albumDefaultDrawable;

    private static final long GO_TO_NAVI_TIME_MIN_INTERVAL = 2000;

    private long goToNaviTime = 0;

    private final ConcurrentHashMap<String, Boolean> mSavingVideoThumbnailMap;

    private VoicePlayEndCallBack voicePlayEndCallBack;

    private static final int REQUEST_TIME_SECONDS = 3;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long TIME_PAGE = 30 * 60 * 1000; // 30分钟

    private boolean isNeedStopPlayBubble = false;

    public ChatAdapter(Context context) {
        // The two drawables load off the main thread. The fields are volatile so a bind on the
        // main thread sees the loaded value. The getters still load on demand if the background
        // task has not finished.
        HandlerUtil.runOnBackground(this::initDrawable);
        mContext = context;
        this.mBubbles = new HashMap<>();
        chatConversation = ConversationManager.getInstance().getConversation();
        uploadProgressManager = UploadProgressManager.getInstance();
        layoutLoader = AsyncLayoutLoader.getInstance(mContext);
        mContactManager = ContactManager.getInstance(mContext);
        imgLoadFailedIdentify = ImgLoadFailedIdentify.getInstance(mContext);
        mSavingVideoThumbnailMap = new ConcurrentHashMap<>();
    }

    private void initDrawable() {
        getEmojiLoadingDrawable();
        getAlbumDefaultDrawable();
    }

    private Drawable getEmojiLoadingDrawable() {
        if (emojiLoadingDrawable == null) {
            LogUtil.d(TAG, "getEmojiLoadingDrawable");
            emojiLoadingDrawable = ContextCompat.getDrawable(ContextUtils.getContext(), R.drawable.loading);
        }
        return emojiLoadingDrawable;
    }

    private Drawable getAlbumDefaultDrawable() {
        if (albumDefaultDrawable == null) {
            LogUtil.d(TAG, "getAlbumDefaultDrawable");
            albumDefaultDrawable = ContextCompat.getDrawable(ContextUtils.getContext(), R.drawable.ic_selfie_album_default);
        }
        return albumDefaultDrawable;
    }

    public void setOnChatViewClickListener(OnChatViewClickListener onChatViewClickListener) {
        this.onChatViewClickListener = onChatViewClickListener;
    }

    public interface VoicePlayEndCallBack {
        void onVoicePlayEnd();
    }

    public void setVoicePlayEndCallBack(VoicePlayEndCallBack voicePlayEndCallBack) {
        this.voicePlayEndCallBack = voicePlayEndCallBack;
    }

    /**
     * 标记气泡是否需要停止播放
     *
     * @param needStopPlayBubble 是否需要停止播放
     */
    public void setNeedStopPlayBubble(boolean needStopPlayBubble) {
        isNeedStopPlayBubble = needStopPlayBubble;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the message's hashCode. A position past the message list, such as the
        // footer, falls back to the default id.
        if (position < chatMsgList.size()) {
            return chatMsgList.get(position).hashCode();
        }
        return super.getItemId(position);
    }

    public void setChatMsg(List<ChatMsg> chatMsgList) {
        LogUtil.i(TAG, "setChatMsg");
        // The adapter keeps its own list. Later changes to the caller's list do not reach it, and
        // clearing first drops every earlier message.
        this.chatMsgList.clear();
        this.chatMsgList.addAll(chatMsgList);
        SortUtil.sortChatMsgs(this.chatMsgList);
        checkDissMsg();

        notifyDataSetChanged();
    }

    public List<ChatMsg> getChatMsgList() {
        // Returns the live list. Changes made through it bypass sorting, checkDissMsg and change
        // notifications.
        return chatMsgList;
    }

    public void addChatMsg(ChatMsg chatMsg) {
        // The message file is checked before the message joins the list. No duplicate check is
        // made here, so adding an already held message shows it twice.
        CheckMsgFileUtil.checkMsgFile(chatMsg);
        LogUtil.d(TAG, "addChatMsg chatMsg:" + chatMsg.getMsgId());

        chatMsgList.add(chatMsg);

        SortUtil.sortChatMsgs(chatMsgList);

        checkDissMsg();
        // A full refresh is used because the sort can place the new message at any position.
        notifyDataSetChanged();
    }

    /**
     * 消息是否已经存在于列表中
     *
     * @param chatMsgList 查找的消息列表
     * @param chatMsg     需要检查的消息
     */
    public boolean contains(List<ChatMsg> chatMsgList, ChatMsg chatMsg) {
        boolean isExist = false;
        for (ChatMsg msg : chatMsgList) {
            // Held messages with an empty id never match, so such messages are never reported as
            // present.
            if (!TextUtils.isEmpty(msg.getMsgId()) && msg.getMsgId().equals(chatMsg.getMsgId())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 返回新存储的List<ChatMsg>
     *
     * @param chatMsgList1 需要添加的消息chatMsgList1
     * @param chatMsgList  已经存在的消息
     */
    public List<ChatMsg> contains(List<ChatMsg> chatMsgList, List<ChatMsg> chatMsgList1) {
        List<ChatMsg> result = new ArrayList<>();
        for (ChatMsg recentChatMsg : chatMsgList1) {
            for (ChatMsg chatMsg : chatMsgList) {
                if (!TextUtils.isEmpty(chatMsg.getMsgId()) && chatMsg.getMsgId().equals(recentChatMsg.getMsgId())) {
                    break;
                } else {
                    result.add(recentChatMsg);
                }

            }
        }
        return result;
    }

    public void proposeChatMsg(List<ChatMsg> mChatMsgList) {
        LogUtil.i(TAG, "proposeChatMsg");
        int oldSize = chatMsgList.size();
        chatMsgList.addAll(0, mChatMsgList);


        // The HashSet drops duplicates by ChatMsg equals/hashCode and loses order, so the copy
        // must be sorted again before it replaces the list.
        ArrayList<ChatMsg> singleChatListCache = new ArrayList<>(new HashSet<>(chatMsgList));
        SortUtil.sortChatMsgs(singleChatListCache);
        chatMsgList.clear();
        chatMsgList.addAll(singleChatListCache);
        checkDissMsg();
        // The inserted count is the growth after de-duplication. With 20 messages held and 10
        // passed in, of which 3 equal held ones, 27 remain, so 7 rows are reported as inserted at
        // position 0.
        notifyItemRangeInserted(0, chatMsgList.size() - oldSize);
    }

    public void addChatMsg(List<ChatMsg> chatMsgList) {
        LogUtil.i(TAG, "addChatMsg list");
        this.chatMsgList.addAll(chatMsgList);
        // Unlike the single-message add, this path removes messages equal to held ones before
        // sorting.
        ArrayList<ChatMsg> singleChatListCache = new ArrayList<>(new HashSet<>(this.chatMsgList));
        this.chatMsgList.clear();
        this.chatMsgList.addAll(singleChatListCache);
        SortUtil.sortChatMsgs(this.chatMsgList);

        checkDissMsg();
        notifyDataSetChanged();
    }

    public void updateChatMsg(ChatMsg chatMsg) {
        LogUtil.i(TAG, "updateChatMsg:" + chatMsg);
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg itemChatMsg = chatMsgList.get(i);
            if (!TextUtils.isEmpty(itemChatMsg.getMsgId()) && itemChatMsg.getMsgId().equals(chatMsg.getMsgId())) {
                int itemPosition = this.chatMsgList.indexOf(itemChatMsg);
                this.chatMsgList.set(itemPosition, chatMsg);
                checkDissMsg();
                // The list entry is already replaced, but no row refresh is sent for this message
                // type, so the row shows the new object only when it is next bound.
                if(chatMsg instanceof EnterGroupInviteMsg){
                    return;
                }
                this.updateChatMsg(chatMsg, itemPosition);
                break;
            }
        }
    }

    public void updateVoiceToWordStatus(VoiceMsg voiceMsg) {
        LogUtil.i(TAG, "updateVoiceToWordStatus  voiceMsg:" + voiceMsg.getMsgStatus());
        // Status 6 leaves isRead as it was. Every call resets isStopPlay and records this message
        // as oldVoiceMsg.
        if (voiceMsg.getMsgStatus() != 6) {
            isRead = true;
        }
        isStopPlay = false;
        this.setOldVoiceMsg(voiceMsg);
    }

    public void setOldVoiceMsg(ChatMsg oldVoiceMsg) {
        this.oldVoiceMsg = oldVoiceMsg;
    }

    private void updateChatMsg(ChatMsg chatMsg, int itemPosition) {
        // Only sent messages of type 104 or 105 get a partial payload; a received one falls
        // through to the later branches. Any message with none of these kinds and no kind reminder
        // rebinds the whole row.
        if (chatMsg.getMsgType() == 104 && chatMsg.isSendMsg()) {
            notifyItemChanged(itemPosition, PART_REFRESH_VIDEO);
        } else if (chatMsg.getMsgType() == 105 && chatMsg.isSendMsg()) {
            notifyItemChanged(itemPosition, PART_REFRESH_PHOTO);
        } else if (chatMsg.getMsgType() == 101 || chatMsg.getMsgType() == 120) {
            notifyItemChanged(itemPosition, PART_REFRESH_TTS);
        } else if (!TextUtils.isEmpty(chatMsg.getKindReminder())) {
            notifyItemChanged(itemPosition, PART_REFRESH_KIND_REMINDER);
        } else {
            notifyItemChanged(itemPosition);

        }
    }

    public void removeChatMsg(ChatMsg chatMsg) {
        // Only the first message with a matching non-empty id is removed.
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg itemChatMsg = chatMsgList.get(i);
            if (!TextUtils.isEmpty(itemChatMsg.getMsgId()) && itemChatMsg.getMsgId().equals(chatMsg.getMsgId())) {
                chatMsgList.remove(itemChatMsg);
                checkDissMsg();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateChatMsgToLocal(ChatMsg chatMsg) {
        LogUtil.i(TAG, "chatMsg:" + chatMsg);

        // Replaces the held object in place without any notify and without re-running
        // checkDissMsg. The visible row changes only when it is rebound.
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg itemChatMsg = chatMsgList.get(i);
            if (!TextUtils.isEmpty(itemChatMsg.getMsgId()) && itemChatMsg.getMsgId().equals(chatMsg.getMsgId())) {
                int itemPosition = chatMsgList.indexOf(itemChatMsg);
                chatMsgList.set(itemPosition, chatMsg);
                break;
            }
        }
    }

    // Only the newest received EmojiMsg is marked as diss
    private void checkDissMsg(){
        boolean needDissMsg = true;
        for (int i = chatMsgList.size() - 1; i >= 0; i--) {
            ChatMsg chatMsg = chatMsgList.get(i);
            if (!(chatMsg instanceof EmojiMsg)) {
                chatMsg.setDiss(false);
            } else if(!chatMsg.isSendMsg()){
                if(needDissMsg){
                    needDissMsg = false;
                    chatMsg.setDiss(true);
                }else{
                    chatMsg.setDiss(false);
                }
            }else {
                chatMsg.setDiss(false);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The last adapter position is always the footer view type -1, whatever message sits
        // there. An id of -1 matches no branch in onCreateViewHolder and gets the footer layout.
        if (position == getItemCount() - 1) {
            return -1;
        }
        return MsgUtil.getMsgViewType(chatMsgList.get(position));
    }

    @Override
    public WeiChatViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "VIEWTYPE : " + viewType);
        if (viewType == 2) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_record_right, parent), viewType);
        } else if (viewType == 1) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_record_left, parent), viewType);
        } else if (viewType == 4) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_text_right, parent), viewType);
        } else if (viewType == 3) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_text_left, parent), viewType);
        } else if (viewType == 6) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_emoji_right, parent), viewType);
        } else if (viewType == 5) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_emoji_left, parent), viewType);
        } else if (viewType == 8) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_video_left, parent), viewType);
        } else if (viewType == 9) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_video_right, parent), viewType);
        } else if (viewType == 10) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_photo_left, parent), viewType);
        } else if (viewType == 11) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_photo_right, parent), viewType);
        } else if (viewType == 12) {
            // These layouts are inflated with attachToRoot false, because RecyclerView attaches
            // item views itself. The other branches go through the shared AsyncLayoutLoader.
            WeiChatViewHolder holder = new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_navi_left, parent, false), viewType);
            return holder;
        } else if (viewType == 13) {
            WeiChatViewHolder holder = new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_navi_right, parent, false), viewType);
            return holder;
        } else if (viewType == 48) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_envelope_pocket_money_left, parent, false), viewType);
        } else if (viewType == 14) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_envelope_left, parent, false), viewType);
        } else if (viewType == 15) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_red_envelope_right, parent, false), viewType);
        } else if (viewType == 16) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_enter_group_invite_left, parent, false), viewType);
        } else if (viewType == 20) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_text_left, parent, false), viewType);
        } else if (viewType == 21) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_text_right, parent, false), viewType);
        } else if (viewType == 22) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_left, parent), viewType);
        } else if (viewType == 23) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_right, parent), viewType);
        } else if (viewType == 24) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_app_left, parent, false), viewType);
        } else if (viewType == 25) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_app_right, parent, false), viewType);
        } else if (viewType == 33) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_web_left, parent, false), viewType);
        } else if (viewType == 32) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_web_right, parent, false), viewType);
        } else if (viewType == 34) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_video_left, parent, false), viewType);
        } else if (viewType == 35) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share_video_right, parent, false), viewType);
        } else if (viewType == 7) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_hint, parent, false), viewType);
        } else if (viewType == 28) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_vote_clickable_hint, parent, false), viewType);
        } else if (viewType == 26) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_enter_group_vote_left, parent, false), viewType);
        } else if (viewType == 27) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_enter_group_vote_right, parent, false), viewType);
        } else if (viewType == 36) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_notice_msg, parent, false), viewType);
        } else if (viewType == 0) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_unknown, parent, false), viewType);
        } else if (viewType == 29) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_push_hint, parent, false), viewType);
        } else if (viewType == 30) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_notice_just_text, parent, false), viewType);
        } else if (viewType == 31) {
            WeiChatViewHolder holder = new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_notice_with_pic, parent, false), viewType);
            // Keep a weak reference to each holder created for this view type
            this.holderRef.add(new WeakReference<>(holder));
            LogUtil.i(TAG1, "holderRef add one when create --> " + holder);
            return holder;
        } else if (viewType == 37) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_visual_left, parent, false), viewType);
        } else if (viewType == 39) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_visual_right, parent, false), viewType);
        } else if (viewType == 41) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_live_photo_right, parent, false), viewType);
        } else if (viewType == 40) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_live_photo_left, parent, false), viewType);
        } else if (viewType == 43) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_right, parent), viewType);
        } else if (viewType == 42) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_share_image_left, parent), viewType);
        } else if (viewType == 7) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_hint, parent, false), viewType);
        } else if (viewType == 44) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_emoticons_left, parent, false), viewType);
        }else if(viewType == 45){
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_emoticons_right, parent, false), viewType);
        }else if (viewType == 46) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_location_share_left, parent, false), viewType);
        } else if (viewType == 47) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_location_share_right, parent, false), viewType);
        } else if (viewType == 50) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_voice_record_left, parent, false), viewType);
        } else if (viewType == 51) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_voice_record_right, parent, false), viewType);
        } else if (viewType == 49) {
            return new WeiChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state_msg, parent, false), viewType);
        }else if (viewType == 52) {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.item_msg_audio_file_left, parent), viewType);
        } else {
            return new WeiChatViewHolder(layoutLoader.inflateView(R.layout.footer_msg_list, parent), viewType);
        }
    }

}
