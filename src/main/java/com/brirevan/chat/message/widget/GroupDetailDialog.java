/*
 * A full-screen group card dialog with three screens. The first shows the group's details with
 * cancel and join buttons. The second is a private-group screen for sending or cancelling a join
 * request, and the third is a waiting result. The constructor inflates the details layout from its
 * ViewStub, while the other two stubs are inflated only when first needed. showGroupDetailView
 * fills the details and wires its buttons to the OnClickAreaListener; showSendApplyView and
 * showWaitingView hide the details scroll view and reveal their own screen.
 */
package com.brirevan.chat.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.business.common.widget.ContentScrollView;
import com.brirevan.chat.message.R;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.bean.GroupDetail;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * 描述: 群聊群名片对话框
 */
public class GroupDetailDialog extends Dialog {

    private final static String TAG = "GROUP_TAG_DetailDialog";
    /**
     * The context given to the constructor, used for strings and colors.
     */
    private Context context;
    private ViewStub viewGroupDetail;
    private ContentScrollView csvGroupDetail;
    private ViewStub viewSendApplication;
    private ViewStub viewWaiting;
    private TextView tvGroupDetailName;
    private TextView tvGroupDetailNumbers;
    private TextView tvGroupDetailFriends;
    private DoubleFlatButton groupDetailConfirmation;
    private LinearLayout llGroupDetailInviteResult;
    //私密群名片
    private RelativeLayout rlSendJoinGroupApply;
    private LongHollowButton lhbCancelJoinGroupBtn;
    private TextView tvSendApplyTip;
    private LongSolidButton lsbSendJoinGroupApplyBtn;

    private OnClickAreaListener clickAreaListener;//点击监听
    /**
     * The group last passed to showGroupDetailView. The detail buttons' click handlers read this
     * field at click time, so taps report the latest group.
     */
    private GroupDetail groupDetail;
    private final int[] confirmBtnBg;//确定按钮的背景色



    public GroupDetailDialog(Context context, OnClickAreaListener clickAreaListener) {
        super(context, R.style.Dialog_Fullscreen);
        LogUtil.d(TAG, "初始化按钮");
        this.context = context;
        this.clickAreaListener = clickAreaListener;
        // Two color ids handed to the right (join) button of the details bar.
        confirmBtnBg = new int[]{R.color.color_04deff, R.color.color_4875fc};
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_group_detail);
        initGroupDetailView();
    }

    private void initGroupDetailView(){
        // This stub is inflated unconditionally, so initGroupDetailView may run only once per
        // dialog. Every show method relies on the detail fields it caches.
        viewGroupDetail = (ViewStub) this.findViewById(R.id.view_group_detail);
        viewGroupDetail.setLayoutResource(R.layout.view_group_detail);
        View view = viewGroupDetail.inflate();

        csvGroupDetail = (ContentScrollView) view.findViewById(R.id.group_detail);
        tvGroupDetailName = (TextView) view.findViewById(R.id.group_detail_name);
        tvGroupDetailNumbers = (TextView) view.findViewById(R.id.group_detail_numbers);
        tvGroupDetailFriends = (TextView) view.findViewById(R.id.group_detail_friends);
        groupDetailConfirmation = (DoubleFlatButton) view.findViewById(R.id.group_detail_confirmation);
    }

    /**
     * 初始化私密群发送入群申请界面
     */
    private void initSendApplicationView(){
        // After a ViewStub inflates, it is removed from the view tree. On a repeated call
        // findViewById finds no stub and the method returns, keeping the views cached on the first
        // call.
        viewSendApplication = (ViewStub) this.findViewById(R.id.view_send_application);
        if (viewSendApplication == null){
            return;
        }
        viewSendApplication.setLayoutResource(R.layout.view_group_detail_send_apply);
        View view = viewSendApplication.inflate();

        rlSendJoinGroupApply = (RelativeLayout) view.findViewById(R.id.rl_send_join_group_apply);
        lhbCancelJoinGroupBtn = (LongHollowButton) view.findViewById(R.id.lhb_cancel_join_group);
        tvSendApplyTip = (TextView) view.findViewById(R.id.tv_send_apply_tip);
        lsbSendJoinGroupApplyBtn = (LongSolidButton) view.findViewById(R.id.lsb_send_join_group_apply);
    }

    private void initWaitingView(){
        // Uses the same one-time inflation as initSendApplicationView: a second call finds no stub
        // and keeps the cached views.
        viewWaiting = (ViewStub) this.findViewById(R.id.view_waiting);
        if (viewWaiting == null){
            return;
        }
        viewWaiting.setLayoutResource(R.layout.view_group_detail_invite_result);
        View view = viewWaiting.inflate();

        llGroupDetailInviteResult = (LinearLayout) view.findViewById(R.id.group_detail_invite_result);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showGroupDetailView(GroupDetail groupDetail) {
        this.groupDetail = groupDetail;
        initGroupDetail();
        initDoubleFlatBtn();
    }

    protected void initGroupDetail(){
        // groupDetail must be set before this runs, which is why showGroupDetailView stores it
        // first.
        int groupPeopleNumber = groupDetail.getGroupPeopleNumbers();
        String groupNameMessage = groupDetail.getGroupName();
        String groupFriendMessage = groupDetail.getGroupFriendsMessage();
        // The member count is substituted into the string_group_detail_person_count format pattern
        // with String.format.
        String groupNumberFormatMessage = String.format(context.getString(R.string.string_group_detail_person_count), groupPeopleNumber);

        tvGroupDetailName.setText(groupNameMessage);
        tvGroupDetailNumbers.setText(groupNumberFormatMessage);
        tvGroupDetailFriends.setText(groupFriendMessage);
    }

    protected void initDoubleFlatBtn(){
        TextView leftButton = groupDetailConfirmation.getLeftButton();
        TextView rightButton = groupDetailConfirmation.getRightButton();
        groupDetailConfirmation.setRightBgColorIdArray(confirmBtnBg);

        leftButton.setText(R.string.cancel_btn_text);
        rightButton.setText(R.string.join);

        // Each call replaces the button listeners. Both check clickAreaListener for null and pass
        // the current groupDetail field.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickAreaListener){
                    clickAreaListener.onClickLeft(groupDetail);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickAreaListener){
                    clickAreaListener.onClickRight(groupDetail);
                }
            }
        });

        // Makes the details visible again in case showWaitingView or showSendApplyView hid them
        // earlier.
        csvGroupDetail.setVisibility(View.VISIBLE);
    }

    public void showWaitingView(){
        LogUtil.d(TAG, "showWaitingView() called");
        initWaitingView();

        // Swaps the details for the waiting layout inflated just above.
        csvGroupDetail.setVisibility(View.GONE);
        llGroupDetailInviteResult.setVisibility(View.VISIBLE);
    }

    public void showSendApplyView(OnClickSendApplyListener listener){
        initSendApplicationView();
        // Setting up the buttons needs the views from initSendApplicationView, so these two calls
        // must stay in this order.
        initLongDialogView(listener);

        rlSendJoinGroupApply.setVisibility(View.VISIBLE);
        csvGroupDetail.setVisibility(View.GONE);
    }

    private void initLongDialogView(final OnClickSendApplyListener listener){
        // Two color ids for the send button's background, passed to setBgColorIdArray.
        int[] sendApplyBtnBg = new int[]{R.color.color_0ab158, R.color.color_55dd7b};

        lsbSendJoinGroupApplyBtn.getTv().setText(R.string.string_send_join_group_apply);
        lsbSendJoinGroupApplyBtn.getTv().setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        lsbSendJoinGroupApplyBtn.setBgColorIdArray(sendApplyBtnBg);
        lsbSendJoinGroupApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When SystemUtil reports a too-quick repeat tap, the click is logged and dropped
                // before the listener is reached.
                if (SystemUtil.isFastDoubleShortClick()){
                    LogUtil.d(TAG, "click too fast");
                    return;
                }

                // The listener may be null, in which case the tap does nothing.
                if (null != listener){
                    listener.onClickSendApply();
                }
            }
        });

        lhbCancelJoinGroupBtn.getTv().setText(R.string.string_cancel_join_group);
        lhbCancelJoinGroupBtn.getTv().setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        lhbCancelJoinGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same repeat-tap guard as the send button.
                if (SystemUtil.isFastDoubleShortClick()){
                    LogUtil.d(TAG, "click too fast");
                    return;
                }

                if (null != listener){
                    listener.onClickCancel();
                }
            }
        });
    }

    /**
     * Both callbacks receive the group held by the dialog when the button was tapped.
     */
    public interface OnClickAreaListener{
        void onClickLeft(GroupDetail groupDetail);
        void onClickRight(GroupDetail groupDetail);
    }

    public interface OnClickSendApplyListener{
        void onClickSendApply();
        void onClickCancel();
    }
}
