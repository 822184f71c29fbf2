/*
 * Shows the list of nearby-activity announcements, opens one on tap and offers deletion on long
 * press, passing all data work to AnnouncementPresenter. onCreate checks a feature switch and
 * registers a content observer that closes the page once the switch turns off. The layout, list
 * and broadcast receiver are only built when permissionReminderCallback runs. initData starts a
 * load both at start-up and on each new-announcement broadcast, and the presenter answers through
 * refreshAllData and finishLoadAnnounceData. onDestroy undoes the receiver, dialog and observer,
 * and may also kill the web view process.
 */
package com.brirevan.active.nearbyactivity.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.adapter.AnnouncementAdapter;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.active.nearbyactivity.presenter.AnnouncementPresenter;
import com.brirevan.active.nearbyactivity.serve.AnnounceServeImpl;
import com.brirevan.active.nearbyactivity.serve.EmptyService;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.active.nearbyactivity.util.DeleteDialog;
import com.brirevan.active.nearbyactivity.view.interfaces.IAnnouncementView;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.business.common.utils.LaunchWebViewUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

public class AnnouncementActivity
        extends BaseExternalPermissionActivity<IAnnouncementView, AnnouncementPresenter>
        implements IAnnouncementView {

    private static final String TAG = "AnnouncementActivity";
    /**
     * Created with no items in initView and filled later by refreshAllData.
     */
    private AnnouncementAdapter mAnnouncementAdapter;
    private DeleteDialog mDeleteDialog;
    private RecyclerView mRv;
    private NewAnnounceReceive mNewAnnounceReceive;
    /**
     * Rolling counter handed to the container activity, kept within 0..3 by
     * finishLoadAnnounceData.
     */
    private int openCount;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean weiChatFunSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(this, "com.brirevan.weichat.activity.nearby", true);
        // 开关关闭时提示并关闭页面
        if (!weiChatFunSwitch) {
            // finish() does not end this method, so the observer registration and super.onCreate
            // below still run.
            ToastUtil.showShort(this, getString(R.string.function_forbid_toast));
            finish();
        }
        // Registered off the main thread; onDestroy removes it the same way.
        HandlerUtil.runOnBackground (() ->
                registerFunSwitchListener ()
        );
        super.onCreate(savedInstanceState);
    }

    /**
     * 开关生效通知
     */
    private final ContentObserver activityFunSwitchCallBack =  new ContentObserver (new Handler ()) {
        // Runs on the Handler made when this field is initialised, so on the thread that
        // constructs the activity; it rereads the switch and closes the page once it is off.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean activitySwitch = WeiChatFunSwitchUtil.refreshFunSwitch(
                    AnnouncementActivity.this, "com.brirevan.weichat.activity.nearby",true, true);
            // 如果关闭 关闭页面
            if(!activitySwitch){
                finish();
            }
        }
    };

    @Override
    public void permissionReminderCallback() {
        // The layout is built here, not in onCreate; initView must come before initData because
        // the presenter's results go to the adapter made in initView.
        setContentView(R.layout.activity_annoucement);
        initView();
        initData();
        LogUtil.i(TAG, "活动onCreate ……");
    }

    @Override
    public AnnouncementPresenter createPresenter() {
        return new AnnouncementPresenter(this);
    }

    @Override
    public void initView() {

        mRv = (RecyclerView) findViewById(R.id.rv_near_by_activity);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(rvLayoutManager);
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                    state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets no bottom gap, and every other row gets a 6dp gap.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = DimenUtil.dp2px(AnnouncementActivity.this, 6f);
                }
            }
        });
        // Starts empty; refreshAllData supplies the rows and the title.
        mAnnouncementAdapter = new AnnouncementAdapter(this, null);
        mAnnouncementAdapter.setOnClickListener(mOnClickListener);
        mAnnouncementAdapter.setLongOnClickListener(mOnLongClickListener);
        mRv.setAdapter(mAnnouncementAdapter);
        // Registered here and unregistered in onDestroy, so each broadcast while the page lives
        // runs initData again.
        mNewAnnounceReceive = new NewAnnounceReceive(this);
        mNewAnnounceReceive.register();
        if (LaunchWebViewUtil.isWebViewInOtherProcess()) {
            startService(new Intent(this, EmptyService.class));
        }
    }

    @Override
    public void initData() {
        // Each run clears the notification, reloads the list, then asks the presenter to clear the
        // check state and process the announcement; NewAnnounceReceive also calls this on every
        // new-announcement broadcast.
        AnnounceServeImpl.getInstance(this).clearNotification(this);
        presenter.requestAllNearbyActivity();
        presenter.clearNearByActivityCheck();
        presenter.dealAnnouncement();
    }

    @Override
    public void refreshAllData(List<NearByActivityBean> data) {
        // The title shown with the list is derived by AnnounceUtil from the near_by_activity
        // string.
        String announcementTitle = AnnounceUtil
                .getAnnouncementTitle(this, getString(R.string.near_by_activity));
        mAnnouncementAdapter.refreshAllData(data, announcementTitle);
    }

    @Override
    public void finishLoadAnnounceData(NearByActivityBean nearByActivityBean) {
        // Pre-increments and then wraps mod 4, so successive opens pass 1, 2, 3, 0, 1 and so on;
        // for example 3 becomes 4, and 4 % 4 gives 0.
        openCount = ++openCount % 4;
        LogUtil.i(TAG, "openCount :" + openCount);
        AnnounceContainerActivity.startNearByActivity(this, nearByActivityBean, openCount);
    }

    /**
     * 广播接收，
     */
    class NewAnnounceReceive extends BroadcastReceiver {

        /**
         * The same context is used to register and to unregister, so both calls address the same
         * receiver host.
         */
        private Context mContext;
        private boolean isRegister;

        public NewAnnounceReceive(Context context) {
            mContext = context;
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.weichat.NEW_ANNOUNCEMENT");
            BroadcastReceiverUtil.registerReceiver(mContext, this, intentFilter);
            // isRegister gates unregister, so the unregister call is skipped if register never
            // ran.
            isRegister = true;
        }

        public void unregister() {
            if (isRegister) {
                BroadcastReceiverUtil.unregisterReceiver(mContext, this);
            } else {
                LogUtil.w(TAG, "unregister: is already register.");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "收到新的附近活动推送!!!:" + intent.getAction());
            // A broadcast with no action is ignored before the switch, since switching on a null
            // String throws NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.brirevan.weichat.NEW_ANNOUNCEMENT":
                    // Reruns the full initData sequence, clearing the notification and reloading
                    // the list.
                    initData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 每个item 点击事件
     */
    private AnnouncementAdapter.OnClickListener mOnClickListener = new AnnouncementAdapter
            .OnClickListener() {
        @Override
        public void onClick(NearByActivityBean bean) {
            LogUtil.d(TAG, "AnnouncementAdapter#onClick(): " + bean);
            // Rows without a bean are logged and ignored.
            if (bean == null) {
                LogUtil.e(TAG, "onClick: bean is null.");
                return;
            }
            int activityId = bean.getId();
            // Asks for the full activity; as IAnnouncementView notes, the loaded item comes back
            // through finishLoadAnnounceData, which opens the container page.
            presenter.getNearByActivity(activityId);
            // 更新已读状态
            presenter.updateReadState(activityId);
        }
    };
    private AnnouncementAdapter.OnLongClickListener mOnLongClickListener = new
            AnnouncementAdapter.OnLongClickListener() {

        @Override
        public void onLongClick(NearByActivityBean bean) {
            LogUtil.d(TAG, "AnnouncementAdapter#onLongClick: " + bean);
            if (bean == null) {
                LogUtil.e(TAG, "onLongClick: bean is null.");
                return;
            }
            // The id is captured now so the callback deletes the row that was pressed, and
            // deletion happens only when DeleteDialog fires onDelete.
            int activityId = bean.getId();
            showDeleteDialog(new DeleteDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    presenter.deleteActivity(activityId);
                }
            });
        }
    };

    private void showDeleteDialog(DeleteDialog.OnDeleteListener listener) {
        // Any dialog still showing is dismissed first, so at most one delete dialog is open and
        // mDeleteDialog tracks it.
        DialogUtil.dismissDialog(mDeleteDialog);
        mDeleteDialog = new DeleteDialog(this);
        mDeleteDialog.setOnDeleteListener(listener);
        mDeleteDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mNewAnnounceReceive != null) {
            mNewAnnounceReceive.unregister();
        }
        // Only when web views run in another process and the helper also asks for it is that
        // process's pid looked up through the presenter and killed.
        if (LaunchWebViewUtil.isWebViewInOtherProcess() && LaunchWebViewUtil.needKillProcess()) {
            int webViewProcessPid =
                    presenter.getWebViewProcessPid(getApplicationContext());
            LogUtil.i(TAG, "webViewProcessPid:" + webViewProcessPid);
            android.os.Process.killProcess(webViewProcessPid);
        }
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        DialogUtil.dismissDialog(mDeleteDialog);
        // Removed on a background thread, mirroring the registration in onCreate.
        HandlerUtil.runOnBackground(()-> unRegisterFunSwitchListener());
        super.onDestroy();
    }

    private void unRegisterFunSwitchListener() {
        getContentResolver().unregisterContentObserver(activityFunSwitchCallBack);
    }

    private void registerFunSwitchListener() {
        getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI,
                true,activityFunSwitchCallBack);
    }
}
