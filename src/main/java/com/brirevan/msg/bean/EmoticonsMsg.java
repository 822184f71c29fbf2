/*
 * Holds a text message with inline emoticon images and converts it between the local chat model
 * and the IM text message. toImTextMsg writes the text into the visible fields and puts the code,
 * content, description and expression list as JSON into the new-content field, tagged as type 40.
 * convertChatMag reads that JSON back, copies metadata from the database row and sets type 136. It
 * then calls parseEmoticons, which lays image spans decoded from the local emoticon package over
 * the text.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImEmoticonMsg;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class EmoticonsMsg extends ChatMsg<EmoticonsMsg> {

    private static final String TAG = "EmoticonsMsg";
    /**
     * Directory names joined under the emoji root directory by getEmoticonsPkgPath and
     * getSmallEmojiPath to locate the image files.
     */
    private static final String PKG_NAME_EMOTICONS_EMOJI = "emoticons_emoji";
    private static final String NAME_SMALL = "small";

    private int code;
    private String content;
    private String description;
    /**
     * Each entry supplies an image file name through getCode and a start and inclusive end
     * position in the text; parseEmoticons pairs entries with ☒ characters from the end backwards.
     */
    private List<ExpressionsBean> expressions;
    /**
     * Transient, so serializers that honor the modifier skip it; it is rebuilt on each
     * convertChatMag and is null when there is nothing to render.
     */
    private transient SpannableStringBuilder mEmoticonsBuilder;
    private int accountType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ExpressionsBean> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ExpressionsBean> expressions) {
        this.expressions = expressions;
    }

    public SpannableStringBuilder getEmoticonsBuilder() {
        return mEmoticonsBuilder;
    }

    public void setEmoticonsBuilder(SpannableStringBuilder emoticonsBuilder) {
        mEmoticonsBuilder = emoticonsBuilder;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        return "EmoticonsMsg{" +
                "code=" + code +
                ", content='" + content + '\'' +
                ", description='" + description + '\'' +
                ", expressions='" + expressions + '\'' +
                ", accountType='" + accountType + '\'' +
                '}';
    }

    /**
     * Parses the JSON from the new-content field, not the plain content, because that is where
     * toImTextMsg stores it; a null parse falls back to an empty message.
     */
    @Override
    public EmoticonsMsg convertChatMag(Context context, EmoticonsMsg chatMsg, DbChatMessage dbChatMessage,
                                       ImTextMsg imTextMsg) {
        EmoticonsMsg emoticonsMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(),EmoticonsMsg.class);
        if (emoticonsMsg == null) {
            emoticonsMsg = new EmoticonsMsg();
        }
        emoticonsMsg.setConversationId(dbChatMessage.getConversationId());
        emoticonsMsg.setConversationType(dbChatMessage.getConversationType());
        emoticonsMsg.setSyncKey(dbChatMessage.getSyncKey());
        emoticonsMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        emoticonsMsg.setSendMsg(dbChatMessage.isSelfSend());
        emoticonsMsg.setMsgType(136);
        emoticonsMsg.setMsgStatus(dbChatMessage.getStatus());
        emoticonsMsg.setMsgId(dbChatMessage.getMsgId());
        emoticonsMsg.setCreateTime(dbChatMessage.getCreateTime());
        emoticonsMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        emoticonsMsg.setDelete(dbChatMessage.isDelete());
        emoticonsMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        // content is passed both as the text and as msgContent, so each ☒ in the text takes the
        // image of the matching expression.
        SpannableStringBuilder emoticonsBuilder = EmoticonsMsg.parseEmoticons(context, emoticonsMsg.getContent(), emoticonsMsg.getExpressions(), emoticonsMsg.content);
        // May store null, since parseEmoticons returns null for empty content or an empty
        // expression list.
        emoticonsMsg.setEmoticonsBuilder(emoticonsBuilder);
        return emoticonsMsg;
    }

    /**
     * Text type 0 with new type 40; the type list is [40] for account type 1 and [0, 40] for any
     * other account type.
     */
    public static ImTextMsg toImTextMsg(Context context, EmoticonsMsg imMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(0);
        imTextMsg.setMsgNewType(40);
        if(imMsg.getAccountType() == 1){
            imTextMsg.setMsgTypeList(Arrays.asList(40));
        }else {
            imTextMsg.setMsgTypeList(Arrays.asList(0, 40));
        }
        String content = imMsg.getContent();
        // An empty content is replaced by the hint string only in the visible text and content.
        // The JSON below still carries the original, possibly empty, content.
        if(TextUtils.isEmpty(content)){
            content = context.getResources().getString(R.string.not_support_emoji_hint);
        }
        imTextMsg.setText(content);
        imTextMsg.setContent(content);
        ImEmoticonMsg emoticonMsg = new ImEmoticonMsg();
        emoticonMsg.setCode(imMsg.getCode());
        emoticonMsg.setContent(imMsg.getContent());
        emoticonMsg.setDescription(imMsg.getDescription());
        emoticonMsg.setExpressions(imMsg.getExpressions());
        String str = JSONUtil.toJSON(emoticonMsg);
        imTextMsg.setMsgNewContent(str);
        return imTextMsg;
    }

    /**
     * Returns a copy of content with image spans over the emoticon positions, or null when the
     * list or the content is empty. With msgContent "a☒b☒" and two entries, entry 1 takes index 3
     * and entry 0 takes index 1. When no ☒ is left, an entry falls back to its own start and end.
     */
    public static SpannableStringBuilder parseEmoticons(Context context, String content,
                                                        List<ExpressionsBean> beanList, String msgContent) {
        LogUtil.d(TAG, "parseEmoticons : content = " + content + ", beanList = " + beanList);
        if (CollectionUtil.isEmpty(beanList)) {
            LogUtil.d(TAG, "parseEmoticons : beanList is empty");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            LogUtil.d(TAG, "parseEmoticons : content is null");
            return null;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        int msgContentIndex;
        // Starting at the full length makes the first lastIndexOf search the whole string; -1
        // means msgContent is empty and every entry uses its own range.
        int searchFrom = !TextUtils.isEmpty(msgContent) ? msgContent.length() : -1;
        int size = beanList.size();
        for (int i = size - 1; i >= 0; i--) {
            ExpressionsBean expressionsBean = beanList.get(i);
            // A null entry is skipped without consuming a ☒, so the next entry takes the ☒ it
            // would have used.
            if (expressionsBean == null) {
                continue;
            }
            // Each entry takes the next ☒ in msgContent, counting back from the end, or -1 when
            // msgContent is empty or has no ☒ left.
            msgContentIndex = searchFrom >= 0 ? msgContent.lastIndexOf("☒", searchFrom) : -1;
            // After a miss this becomes -2, so every remaining entry also gets -1 and uses its own
            // range.
            searchFrom = msgContentIndex - 1;
            setEmoticonsImageSpan(context, stringBuilder, expressionsBean, msgContentIndex);
        }
        return stringBuilder;
    }

    private static void setEmoticonsImageSpan(Context context, SpannableStringBuilder stringBuilder,
                                              ExpressionsBean expressionsBean, int msgContentIndex) {
        if (stringBuilder == null) {
            LogUtil.d(TAG, "setEmoticonsImageSpan : stringBuilder is null");
            return;
        }
        LogUtil.d(TAG, "setEmoticonsImageSpan : content = " + stringBuilder + ", expressionsBean = "
                + expressionsBean + ", index = " + msgContentIndex);
        // Reads the image from emoji root + emoticons_emoji/small/<code>; if decoding fails, no
        // span is added and the plain text stays.
        Bitmap bitmap = BitmapFactory.decodeFile(getSmallEmojiPath(getEmoticonsPkgPath(), expressionsBean.getCode()));
        if (bitmap == null) {
            LogUtil.d(TAG, "setEmoticonsImageSpan : decode bitmap is null");
            return;
        }
        int start = expressionsBean.getStart();
        int end = expressionsBean.getEnd() + 1;
        // For -1 the span covers the entry's range, with the end made exclusive: start 2 and end 3
        // give 2..4. Otherwise it covers just the one ☒ character at the found index.
        if(msgContentIndex == -1){
            start = expressionsBean.getStart();
            end = expressionsBean.getEnd() + 1;
        }else{
            start = msgContentIndex;
            end = msgContentIndex + 1;
        }
        // Out-of-range positions are only logged, so one bad entry does not stop the other spans.
        if (start >= 0 && end <= stringBuilder.length() && start <= end) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // The drawable needs explicit bounds; intrinsic size keeps the image at its decoded
            // pixel dimensions.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            stringBuilder.setSpan(new XtcImageSpan(bitmapDrawable), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            LogUtil.d(TAG, "setEmoticonsImageSpan : 下标非法");
        }
    }

    /**
     * emojiPath must already end with a separator, as getEmoticonsPkgPath's result does, so
     * "small" becomes a child directory: pkg/ + small/ + name.
     */
    public static String getSmallEmojiPath(String emojiPath, String name) {
        return emojiPath + NAME_SMALL + File.separator + name;
    }

    private static String getEmoticonsPkgPath() {
        return ChatFileManager.getEmojiRootDir() + PKG_NAME_EMOTICONS_EMOJI + File.separator;
    }
}
