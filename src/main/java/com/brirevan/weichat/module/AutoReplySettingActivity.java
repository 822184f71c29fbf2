/*
 * Screen that shows auto-reply choices in a vertical RecyclerView and hands all data work to
 * AutoReplySettingPresenter. onCreate builds the list with an empty adapter and then asks the
 * presenter for every reply, which comes back through loadAutoReplyData. A tap passes its position
 * to presenter.selected, and the updated list returns through selectedItem. Both callbacks replace
 * the adapter's whole data set rather than patching single rows.
 */
package com.brirevan.weichat.module;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.conversation.R;
import com.brirevan.conversation.module.adapter.AutoReplySettingAdapter;
import com.brirevan.conversation.module.bean.AutoReplyData;
import com.brirevan.conversation.module.interfaces.IAutoReplySettingView;
import com.brirevan.conversation.module.presenter.AutoReplySettingPresenter;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 自动回复
 */
public class AutoReplySettingActivity extends BaseWeiChatActivity<IAutoReplySettingView, AutoReplySettingPresenter> implements IAutoReplySettingView {

    private static final String TAG = "AutoReplySettingActivity";
    private AutoReplySettingAdapter autoReplySettingAdapter;

    /**
     * Reads the tapped item from the presenter's list only to log its text, so the adapter
     * position must index the presenter's current list.
     */
    private final AutoReplySettingAdapter.OnClickListener mOnClickListener = new AutoReplySettingAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
            LogUtil.d(TAG,  "AutoReplySettingAdapter#onClick(): " + presenter.getDataList().get(position).getText());
            presenter.selected(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reply_setting);
        // initView must run before initData, because the data callback dereferences the adapter
        // that initView creates.
        initView();
        initData();
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public AutoReplySettingPresenter createPresenter() {
        // Each call builds a new presenter bound to this activity as its view.
        return new AutoReplySettingPresenter(this);
    }

    @Override
    public void initView() {
        RecyclerView rvAutoReplySetting = (RecyclerView) findViewById(R.id.rv_auto_reply);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAutoReplySetting.setLayoutManager(layoutManager);
        rvAutoReplySetting.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds the gap under every row, the last one included; getDimension returns pixels
                // as a float and the cast truncates, so 12.75 becomes 12.
                outRect.bottom = (int) getResources().getDimension(R.dimen.item_weichat_offset);
            }
        });
        // Starts with no data; rows appear once the presenter delivers the reply list.
        autoReplySettingAdapter = new AutoReplySettingAdapter(this, null);
        autoReplySettingAdapter.setOnClickListener(mOnClickListener);
        rvAutoReplySetting.setAdapter(autoReplySettingAdapter);
    }

    @Override
    public void initData() {
        presenter.requestAllReplyContent();
    }

    @Override
    public void loadAutoReplyData(List<AutoReplyData> dataList) {
        autoReplySettingAdapter.refreshAllData(dataList);
    }

    @Override
    public void selectedItem(List<AutoReplyData> dataList) {
        autoReplySettingAdapter.refreshAllData(dataList);
    }
}
