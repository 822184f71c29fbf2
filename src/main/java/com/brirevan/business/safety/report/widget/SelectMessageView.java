/*
 * Lets the user pick chat messages as report evidence from a recycler list, limited to messages
 * created after a cut-off derived from the presenter's messageDay and to a maximum selection
 * count. Message pages are requested through reportPresenter.loadChatMsgFromLocal and arrive back
 * through addChatMsg, which filters them, prepends them to ReportMessageAdapter and may request
 * more pages until enough are listed or the cut-off header appears. allLoadData tracks every raw
 * message received, so its size serves as the next paging offset. Pull-to-refresh fetches another
 * page while a loading animation runs, which addChatMsg or showNoMoreView stops. Confirming turns
 * the selection into ReportContent items on the presenter and opens a confirm dialog before moving
 * to the next view.
 */
package com.brirevan.business.safety.report.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.SwipeRefreshLayout;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.adapter.ReportMessageAdapter;
import com.brirevan.business.safety.report.bean.ReportContent;
import com.brirevan.business.safety.report.bean.SelectBean;
import com.brirevan.business.safety.report.interfaces.IJumpView;
import com.brirevan.business.safety.report.presenter.ReportPresenter;
import com.brirevan.business.safety.report.view.ConfirmReportContentDialog;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.widget.TouchScrollbarRecyclerView;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择举报消息界面
 *
 */
public class SelectMessageView extends AbsSelectReportView {
    private static final String TAG = "SelectMessageView";
    /**
     * Voice messages whose file key contains this marker get voice type 0 in the report, all
     * others type 1.
     */
    private static final String VOICE_NORMAL_TYPE = "bbkim-CN";
    private ReportMessageAdapter messageAdapter;
    private LongSolidButton btnInformContent;
    /**
     * Every raw message received from the presenter, shown or not; its size is the offset for the
     * next page request, so filtered-out messages still advance paging. Example: after batches of
     * 20 and 20, the next request starts at 40.
     */
    private final List<ChatMsg> allLoadData = new ArrayList<>();
    private ImageView ivRefreshLoadingView;
    private AnimationDrawable animDrawableRefreshView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Cut-off time derived from the report's messageDay; only messages created strictly after it
     * can be listed.
     */
    private long nDateTime;
    /**
     * Hint header built in initData; once set on the adapter it also marks that the cut-off has
     * been reached.
     */
    private View headView;

    private TextView tvHintDay;
    private TouchScrollbarRecyclerView rvReportProof;

    public SelectMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectMessageView(Context context, IJumpView jumpView) {
        super(context, jumpView);
    }

    @Override
    protected void loadData() {
        // Reads the day window and selection limit from the presenter's report data; tvHintDay and
        // messageAdapter must already exist from initData.
        int messageDay = reportPresenter.getReportData().getMessageDay();
        nDateTime = DateUtil.getNZeroTime(messageDay);
        tvHintDay.setText(
            mContext.getResources().getString(R.string.mul_select_date,messageDay));
        messageAdapter.setMaxSelectCount(reportPresenter.getReportData().getMessageNumber());
        // conversation type 4 loads its messages in viewShow()
        if (reportPresenter.getConversation().getConversationType() != 4) {
            loadMoreChatData(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_report_proof;
    }

    @Override
    protected void findViewId() {
        animDrawableRefreshView = new LoadingAnim(mContext).createAnim(
            R.color.color_ffffff, 0.7f, 100);
        refreshLayout = (SwipeRefreshLayout) findId(R.id.srl_report_layout);
        ivRefreshLoadingView = (ImageView)findId(R.id.rv_report_msg_ref_header_iv);
        btnInformContent = (LongSolidButton) findId(R.id.btn_proof_sure);
        btnInformContent.getTv().setText(mContext.getResources().getString(R.string.sure));
        btnInformContent.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        btnInformContent.setButtonSize(mContext.getResources().getDimensionPixelSize(R.dimen.double_button_width),
            mContext.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        rvReportProof = (TouchScrollbarRecyclerView) findId(R.id.rv_report_proof_view);
        btnInformContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verify the evidence message
                dealOkOnClick();
            }
        });
        ivRefreshLoadingView.setBackground(animDrawableRefreshView);
        // scrollBottom relies on this layout manager to jump to the last row.
        rvReportProof.setLayoutManager(new ReportLinearLayoutManager(mContext));
    }

    private void dealOkOnClick() {
        List<SelectBean<ChatMsg>> selectedBeans = messageAdapter.getSelectedMessages();
        // With nothing selected, a toast is shown and the view stays put.
        if (CollectionUtil.isEmpty(selectedBeans)) {
            ToastUtil.showShort(mContext, mContext.getResources()
                .getString(R.string.please_select_message_toast));
            return;
        }
        List<ReportContent> reportContents = new ArrayList<>();
        for (int i = 0; i < selectedBeans.size(); i++) {
            ChatMsg chatMsg = selectedBeans.get(i).getData();
            // Each message type maps to a content category: 1 for text and shared text, 2 for the
            // photo-like types, 3 for video, 5 for voice; a type not listed adds nothing.
            switch (chatMsg.getMsgType()) {
                case 101:
                    TextMsg textMsg = (TextMsg) chatMsg;
                    reportContents.add(new ReportContent(textMsg.getText(), 1,
                        textMsg.getCreateTime(), textMsg.getMsgId()));
                    break;
                case 105:
                case 121:
                case 126:
                case 132:
                case 133:
                    PhotoMsg photoMsg = (PhotoMsg) chatMsg;
                    reportContents.add(new ReportContent(photoMsg.getSource().getKey(),
                        2, photoMsg.getCreateTime(), photoMsg.getMsgId()));
                    break;
                case 104:
                case 127:
                    VideoMsg videoMsg = (VideoMsg) chatMsg;
                    reportContents.add(new ReportContent(videoMsg.getSource().getKey(),
                        3, videoMsg.getCreateTime(), videoMsg.getMsgId()));
                    break;
                case 100:
                    VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
                    ReportContent reportContent = new ReportContent(voiceMsg.getFileKey(),
                        5, voiceMsg.getCreateTime(), voiceMsg.getMsgId());
                    reportContent.setSecond(voiceMsg.getLength());
                    // Voice type is 0 when the file key contains VOICE_NORMAL_TYPE, otherwise 1.
                    reportContent.setVoiceType(voiceMsg.getFileKey().contains(VOICE_NORMAL_TYPE) ? 0 :
                        1);
                    reportContents.add(reportContent);
                    break;
                case 120:
                    ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
                    reportContents.add(new ReportContent(shareTextMsg.getDesc(),
                        1, shareTextMsg.getCreateTime(), shareTextMsg.getMsgId()));
                    break;
            }
        }

        // Contents are stored on the presenter before the dialog opens, so confirming only has to
        // advance with showNextView.
        reportPresenter.setReportContents(reportContents);
        showConfirmDialog(getContext());
    }

    private void showConfirmDialog(Context context) {
        new ConfirmReportContentDialog(context, new ConfirmReportContentDialog.ConfirmDialogCallback() {
            @Override
            public void confirm() {
                showNextView();
            }
        }).show();
    }

    @Override
    protected void initData() {
        LogUtil.d(TAG, "initData: nDateTime:"+nDateTime);
        messageAdapter = new ReportMessageAdapter(mContext, this);
        rvReportProof.setAdapter(messageAdapter);
        headView = LayoutInflater.from(mContext).inflate(
            R.layout.item_report_reason_header, rvReportProof, false);

        tvHintDay = (TextView)headView.findViewById(R.id.tv_header_view);
        tvHintDay.setGravity(Gravity.CENTER);
        tvHintDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvHintDay.setTextColor(mContext.getResources().getColor(R.color.color_80f6f6f6));

        // isScrolling limits hideInputLayout to one call per scroll; the confirm button comes back
        // when scrolling goes idle.
        rvReportProof.setScrollCallback(new TouchScrollbarRecyclerView.OnScrollCallback() {
            @Override
            public void onScrollIdle(boolean isStop) {
                isScrolling = false;
                showInputLayout(btnInformContent);
            }

            @Override
            public void onScrolling() {
                if (!isScrolling) {
                    isScrolling = true;
                    hideInputLayout(btnInformContent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onNormal() {

            }

            @Override
            public void onLoose() {

            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the next page without jumping to the bottom; shopAnim
                // stops the animation when results or showNoMoreView arrive.
                loadMoreChatData(false);
                animDrawableRefreshView.start();
            }
        });
    }

    /**
     * Receives a page of messages; isLastBottom says whether to scroll to the last row afterwards
     * and is passed on to any follow-up page request.
     */
    public void addChatMsg(List<ChatMsg> datas, boolean isLastBottom) {
        shopAnim();
        LogUtil.d(TAG, "addChatMsg: data=" + datas.size());
        if (CollectionUtil.isEmpty(datas)) {
            scrollBottom(isLastBottom);
            return;
        }

        // If the batch's last message predates the cut-off, the header is shown and the batch is
        // dropped without touching allLoadData, so the paging offset does not move.
        if (datas.get(datas.size() - 1).getCreateTime() < nDateTime) {
            showHeadView();
            scrollBottom(isLastBottom);
            return;
        }

        allLoadData.addAll(datas);

        // keep displayable messages newer than nDateTime
        List<SelectBean<ChatMsg>> filterData = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (isShowMessage(datas.get(i).getMsgType())) {
                // Strict comparison: a message created exactly at nDateTime is left out and
                // triggers the header, the same as older ones.
                if (datas.get(i).getCreateTime() > nDateTime) {
                    filterData.add(new SelectBean<>(datas.get(i), false));
                }else {
                    showHeadView();
                }
            }
        }

        // A batch of at least 5 with nothing showable would leave the list unchanged, so the next
        // page is requested at once; for example, 20 messages of unlisted types fetch again from
        // an offset 20 higher.
        if ((datas.size() >= 5) && CollectionUtil.isEmpty(filterData)) {
            loadMoreChatData(isLastBottom);
            return;
        }

        messageAdapter.prependMessages(filterData);
        // Fewer than 5 listed messages and no header yet means the list may still be short, so
        // another page is fetched before any scrolling.
        if (messageAdapter.getMessages().size() < 5 && isHeaderNull()) {
            loadMoreChatData(isLastBottom);
            return;
        }

        scrollBottom(isLastBottom);
    }

    private void scrollBottom(boolean isLastBottom){
        if (isLastBottom) {
            // Posting delays the scroll until the adapter change has been laid out; itemCount - 1
            // is the last row.
            rvReportProof.post(new Runnable() {
                @Override
                public void run() {
                    rvReportProof.getLayoutManager()
                        .scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            });
        }
    }

    private boolean isHeaderNull(){
        return  messageAdapter.getHeaderView() == null;
    }

    private void showHeadView(){
        // Sets the header only once; later calls do nothing because the header is no longer null.
        if (isHeaderNull()) {
            messageAdapter.setHeaderView(headView);
            messageAdapter.notifyDataSetChanged();
        }
    }

    private void loadMoreChatData(boolean isLastBottom) {
        // The offset is the count of raw messages already received, not the number shown.
        reportPresenter.loadChatMsgFromLocal(allLoadData.size(), isLastBottom,reportPresenter.getReportCount());
    }

    private void shopAnim() {
        // Stops both the refresh state and the loading animation; the null checks cover calls made
        // before findViewId has run.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.stopRefresh();
            refreshLayout.setRefreshing(false);
        }

        if (animDrawableRefreshView != null) {
            animDrawableRefreshView.stop();
        }
    }

    public void showNoMoreView() {
        shopAnim();
    }

    @Override
    public void viewShow() {
        super.viewShow();
        // Conversation type 4 loads here rather than in loadData, and only while nothing has been
        // received, so showing the view again does not repeat the first page.
        if (reportPresenter.getConversation().getConversationType()
            == 4) {
            if (CollectionUtil.isEmpty(allLoadData)) {
                reportPresenter.loadChatMsgFromLocal(allLoadData.size(), true,reportPresenter.getReportCount());
            }
        }
    }

    public ReportPresenter getReportPresenter() {
        return reportPresenter;
    }

    /**
     * Only these types are kept by addChatMsg; other types still count in allLoadData but are
     * never listed.
     */
    private boolean isShowMessage(int msgType) {
        return ((msgType == 101) || (msgType == 105)
            || (msgType == 120) || (msgType == 121)
            || (msgType == 127) || (msgType == 104)
            || (msgType == 132) || (msgType == 133)
            || (msgType == 100));
    }
}
