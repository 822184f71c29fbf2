/*
 * Shows a full-screen dialog listing the kinds of content that can be reported for the current
 * conversation, and hands the chosen ReportInformBean to a callback. The list is built once in the
 * constructor from the conversation type. A click passes the bean and its position on, then closes
 * the dialog.
 */
package com.brirevan.business.safety.report.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.adapter.ReportTypeAdapter;
import com.brirevan.business.safety.report.bean.ReportInformBean;
import com.brirevan.business.safety.report.interfaces.OnItemClickListener;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectReportContentDialog extends SafeDialog {

    private static final String TAG = "SelectReportContentDialog";

    private final OnItemClickCallback callback;

    private ReportTypeAdapter adapter;


    public SelectReportContentDialog(Context context, OnItemClickCallback callback) {
        super(context, R.style.dialog_default_style);
        this.callback = callback;
        setupViews();
        loadReportOptions();
    }

    protected void setupViews() {
        setContentView(R.layout.layout_report_select);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.selectReportRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReportTypeAdapter(context);
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_report_reason_header, recyclerView, false);
        TextView headerViewText = (TextView) headerView.findViewById(R.id.tv_header_view);
        headerViewText.setText(context.getResources().getString(R.string.please_select_message));
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                LogUtil.d(TAG, "onItemClick call with: informBean = [" + object + "], position: " + position);
                // The callback runs before dismiss.
                callback.onItemClick((ReportInformBean) object, position);
                dismiss();
            }
        });
    }

    private void loadReportOptions() {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // Without a conversation no options are set on the adapter.
        if(conversation == null) {
            LogUtil.e(TAG, "conversation is null");
            return;
        }
        List<ReportInformBean> lists = new ArrayList<>();
        ReportInformBean informBean = new ReportInformBean();
        // The chat-message option carries 2 for conversation type 4 and 1 otherwise, the same
        // values ReportActivity names SOURCE_GROUP_MEMBER and SOURCE_PERSON.
        if(conversation.getConversationType() == 4) {
            informBean.setInformSource(2);
        } else {
            informBean.setInformSource(1);
        }
        informBean.setInformName(context.getResources().getString(R.string.chat_message));
        lists.add(informBean);
        // The nickname option, source 10, is added for every conversation.
        ReportInformBean nicknameBean = new ReportInformBean();
        nicknameBean.setInformSource(10);
        nicknameBean.setInformName(context.getResources().getString(R.string.nickname));
        lists.add(nicknameBean);
        // Only conversation type 3 adds the avatar option (9) and the signature option (11), so
        // the list has four entries there and two elsewhere.
        if(3 == conversation.getConversationType()){
            ReportInformBean avatarBean = new ReportInformBean();
            avatarBean.setInformSource(9);
            avatarBean.setInformName(context.getResources().getString(R.string.avatar));
            lists.add(avatarBean);
            ReportInformBean signatureBean = new ReportInformBean();
            signatureBean.setInformSource(11);
            signatureBean.setInformName(context.getResources().getString(R.string.personalized_signature));
            lists.add(signatureBean);
        }
        adapter.setInformBeans(lists);
    }

    @Override
    public void show() {
        // The window is set to match parent with no decor padding after SafeDialog.show, which may
        // skip showing.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    /**
     * position is the adapter position given by the item click listener.
     */
    public interface OnItemClickCallback {
        void onItemClick(ReportInformBean informBean, int position);
    }
}
