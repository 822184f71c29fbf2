/*
 * Holder for an ordinary conversation row that adds avatar, dress-up animation, label, notice and
 * subject widgets on top of the base holder's views. It offers show and hide helpers for the
 * right-side new marker, the notice icon, the slanted label and the unread count. The widgets are
 * looked up only when viewType is 2; any other value just logs and leaves these fields null, so
 * the helpers are meant for type-2 holders. hasTreeFrag picks between two row background
 * drawables.
 */
package com.brirevan.conversation.module.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.business.common.utils.ViewUtils;
import com.brirevan.business.common.widget.SlantedTextView;
import com.brirevan.business.common.widget.superellipse.SuperEllipseImageView;
import com.brirevan.conversation.R;
import com.brirevan.conversation.widget.NewFunView;
import com.brirevan.log.LogUtil;

/**
 * des : 会话列表普通条目的 viewholder
 */
public class ConversationNomalHolder extends ConversationBaseViewHolder {

    private static final String TAG = "ConversationNomalHolder";
    private static final int ITEM_VIEW_TYPE_CONVERSATION = 2;
    // widget
    SuperEllipseImageView avatarIv;
    SVGAImageView svgaIvDressHead;
    ImageView ivInternational;
    NewFunView rightNewTv;
    SlantedTextView labelTv;
    ImageView ivRightNewNotice;
    TextView tvTeacherSubject;

    public ConversationNomalHolder(View itemView, int viewType, boolean hasTreeFrag) {
        // The base constructor always receives type 2, whatever viewType the caller passes in.
        super(itemView, ITEM_VIEW_TYPE_CONVERSATION);

        switch (viewType) {
            case ITEM_VIEW_TYPE_CONVERSATION:
                avatarIv = (SuperEllipseImageView) itemView.findViewById(R.id.iv_child_wei_chat_avatar);
                svgaIvDressHead = (SVGAImageView) itemView.findViewById(R.id.iv_child_wei_chat_avatar_dress);
                ivInternational = (ImageView) itemView.findViewById(R.id.iv_international);
                rightNewTv = (NewFunView) itemView.findViewById(R.id.tv_child_wei_chat_new_right);
                labelTv = (SlantedTextView) itemView.findViewById(R.id.tv_child_wei_chat_label);
                ivRightNewNotice = (ImageView) itemView.findViewById(R.id.iv_child_wei_chat_new_right);
                tvTeacherSubject = (TextView) itemView.findViewById(R.id.tv_child_wei_chat_subject);
                // bumblebee
                if (hasTreeFrag) {
                    ViewUtils.setBackground(itemView.getContext(), rootLayout, R.drawable.bg_list_item_pressed_bumblebee);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.selector_weichat_list_item);
                }
                break;
            default:
                LogUtil.i(TAG, "ConversationNomalHolder viewType unvalid, " + viewType);
                break;
        }
    }

    /**
     * Sets the text before making the label visible, so it appears with the new text.
     */
    public void showLabelTv(String txt) {
        labelTv.setText(txt);
        labelTv.setVisibility(View.VISIBLE);
    }

    public void hideLabelTv() {
        // Skips the setVisibility call when the label is already gone; hideRightNewTv,
        // showRightNewTv and hideRightNewIv use the same early return.
        if (labelTv.getVisibility() == View.GONE) {
            return;
        }
        labelTv.setVisibility(View.GONE);
    }

    public void showRightNewTv() {
        if (rightNewTv.getVisibility() == View.VISIBLE) {
            return;
        }
        rightNewTv.setVisibility(View.VISIBLE);
    }

    public void hideRightNewTv() {
        if (rightNewTv.getVisibility() == View.GONE) {
            return;
        }
        rightNewTv.setVisibility(View.GONE);
    }

    /**
     * Shows the notice icon with the ic_remind background and hides the new-text marker, so after
     * this call only the icon is visible on the right.
     */
    public void showRightNewIv() {
        ivRightNewNotice.setVisibility(View.VISIBLE);
        ivRightNewNotice.setBackgroundResource(R.drawable.ic_remind);
        if (rightNewTv.getVisibility() == View.VISIBLE) {
            rightNewTv.setVisibility(View.GONE);
        }
    }

    public void hideRightNewIv() {
        if (ivRightNewNotice.getVisibility() == View.GONE) {
            return;
        }
        ivRightNewNotice.setVisibility(View.GONE);
    }

    /**
     * Passes the count unchanged to UnreadView and logs it.
     */
    public void showCount(int count) {
        unreadView.showNumber(count);
        LogUtil.d(TAG, "showNumber: " + count);
    }

    /**
     * Returns true only when the unread view was not already gone and hideView was called; false
     * means nothing changed.
     */
    public boolean hideCount() {
        if ((unreadView.getVisibility() == View.GONE)) {
            return false;
        }
        unreadView.hideView();
        return true;
    }
}
