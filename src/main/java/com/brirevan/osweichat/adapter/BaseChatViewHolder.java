package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.bean.ContactAvatar;
import com.brirevan.basics.conversation.bean.PreviewMsgBean;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.utils.HeadDressUtil;
import com.brirevan.ui.widget.textview.UnreadView;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * 会话条目的ViewHolder基类：头像（单人、群成员或入口图标）、名称、预览和未读数
 */
public class BaseChatViewHolder extends BaseViewHolder {

    /**
     * 头像由适配器加载
     */
    public interface HeadCallback {
        void setHead(ChatViewState data, ImageView headView);

        void setHead(List<ContactAvatar> data, LinearLayout headLayout, int groupMemberCount);
    }

    protected final Context context;

    ImageView ivHead;
    LinearLayout llGroupHead;
    SVGAImageView svgaIvDressHead;
    TextView tvName;
    TextView tvContent;
    UnreadView unreadView;
    ImageView ivPoint;

    public BaseChatViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ivHead = (ImageView) itemView.findViewById(R.id.iv_chat_head);
        llGroupHead = (LinearLayout) itemView.findViewById(R.id.ll_chat_group_head);
        svgaIvDressHead = (SVGAImageView) itemView.findViewById(R.id.iv_chat_head_dress);
        tvName = (TextView) itemView.findViewById(R.id.tv_chat_name);
        tvContent = (TextView) itemView.findViewById(R.id.tv_chat_content);
        unreadView = (UnreadView) itemView.findViewById(R.id.tv_chat_unread);
        ivPoint = (ImageView) itemView.findViewById(R.id.iv_chat_point);
    }

    public void bindHolder(int position, ChatViewState data, HeadCallback headCallback) {
        DbChatConversation conversation = data.getConversation();
        tvName.setText(data.getTvContentStr());
        svgaIvDressHead.setImageDrawable(null);
        if (conversation.getConversationType() == 4 && !CollectionUtil.isEmpty(data.getGroupChatAvatars())) {
            ivHead.setVisibility(View.GONE);
            llGroupHead.setVisibility(View.VISIBLE);
            int memberCount = data.getGroupMember() == null ? 0 : data.getGroupMember().size();
            headCallback.setHead(data.getGroupChatAvatars(), llGroupHead, memberCount);
            tvName.getPaint().setShader(null);
        } else if (data.getIvHeadResId() != 0) {
            // 入口条目显示自身图标，功能关闭时显示置灰图标
            llGroupHead.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
            ivHead.setImageResource(data.isFunSwitch() ? data.getIvHeadResId() : data.getIvHeadResIdDisable());
            tvName.getPaint().setShader(null);
        } else {
            llGroupHead.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
            headCallback.setHead(data, ivHead);
            HeadDressUtil.setDressHead(context, conversation.getWatchId(), svgaIvDressHead);
            HeadDressUtil.setNickname(conversation.getWatchId(), tvName, position);
        }
        if (tvContent != null) {
            PreviewMsgBean previewMsgBean = data.getPreviewMsgBean();
            String content = previewMsgBean == null ? data.getLabelTvStr() : previewMsgBean.getText();
            tvContent.setText(content);
            tvContent.setVisibility(android.text.TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        int unread = data.getUnReadNumber() > 0 ? data.getUnReadNumber() : conversation.getUnreadCount();
        if (unread > 0) {
            unreadView.showNumber(unread);
            ivPoint.setVisibility(View.GONE);
        } else {
            unreadView.hideView();
            ivPoint.setVisibility(data.isShowPoint() || data.isFirstUse() ? View.VISIBLE : View.GONE);
        }
    }
}
