/*
 * Turns the size broadcast into the rows shown on the cleanup screen, starts the storage service
 * to delete the checked records, and reports how much space was released. registerRecordReceiver
 * must run before the broadcasts arrive. Its receiver sends GET_SIZE to loadRecordSizes and
 * DELETE_ACTION to finishCleaning. The view is handed this presenter's own records list, so the
 * checked flags that startClean and finishCleaning read are the ones on the view's items.
 */
package com.brirevan.space.clean.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.space.R;
import com.brirevan.space.bigdata.SpaceBigDataSender;
import com.brirevan.space.clean.bean.WeiChatRecordBean;
import com.brirevan.space.clean.interfaces.ISpaceCleanupView;
import com.brirevan.space.service.StorageManagerService;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 空间清理页面的presenter
 * 负责向activity提供数据，并接收service中的广播
 */
public class SpaceCleanupPresenter extends MvpPresenter<ISpaceCleanupView> {

    private static final String LOG_TAG = "Space_SpaceCleanupPresenter";

    /**
     * 已经删除的广播
     */
    private static final String DELETE_ACTION = "com.brirevan.action.DELETE_RECORD_RECEIPT";

    /**
     * Broadcast action whose extras carry the byte count for each record category; handled by
     * loadRecordSizes.
     */
    private static final String GET_SIZE = "com.brirevan.action.GET_RECORD_SIZE";

    /**
     * 存储管理Service的action
     */
    private static final String STORAGE_ACTION = "com.brirevan.weichat.ACTION_SRORAGE_MANAGER";

    private Context context;

    /**
     * One header row (type 1), one item row (type 2) per shown category, then one footer row (type
     * 3); cleared and refilled in place rather than replaced.
     */
    private List<WeiChatRecordBean> records = new ArrayList<>();

    /**
     * False again at each registration, true once a delete receipt has been handled; passed to the
     * view so its timeout can tell that cleaning succeeded.
     */
    private boolean cleanFinished;

    /**
     * Category sizes in MB, as converted by bytesToMb.
     */
    private double classSize;

    private double friendGroupSize;

    private double singleChatSize;

    private double familyGroupSize;

    /**
     * Display names and intent extra keys, kept index-aligned with each other and with the sizes
     * list built in loadRecordSizes.
     */
    private ArrayList<String> recordNames;

    private ArrayList<String> intentNames;

    private GetWeiChatRecordSizeBroadCastReceiver receiver;

    public SpaceCleanupPresenter(Context context) {
        this.context = context;
    }

    /**
     * 注册广播接收器
     */
    public void registerRecordReceiver() {
        // A new registration starts a new round, so the previous round's finished flag is cleared.
        cleanFinished = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DELETE_ACTION);
        intentFilter.addAction(GET_SIZE);
        receiver = new GetWeiChatRecordSizeBroadCastReceiver();
        // The receiver is kept in a field so that unregisterRecordReceiver can remove the same
        // instance.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 开始清理聊天空间的方法
     */
    public void startClean() {
        // Each checked record adds a boolean extra to this one explicit intent, keyed by its
        // intent name, so a single service start deletes all of them.
        Intent intent = new Intent(context, StorageManagerService.class);
        // 要删除的聊天记录
        DecimalFormat decimalFormat;
        for (WeiChatRecordBean bean : records) {
            if (bean.isChecked()) {
                String delete = bean.getIntentName();
                intent.putExtra(delete, true);
                decimalFormat = new DecimalFormat("#0.00");
                double size = bean.getSize();
                // Sizes below 0.01 MB are logged as "0" instead of "0.00"; for example 0.004 gives
                // "0" and 3.456 gives "3.46".
                String data = size < 0.01 ? String.valueOf(0L) : decimalFormat.format(size);
                StringBuilder builder = new StringBuilder();
                builder.append(data);
                builder.append(context.getString(R.string.default_log_MB));
                LogUtil.d(LOG_TAG, "checked data: " + bean + ", builder = " + builder);
                SpaceBigDataSender.initiateSpaceDelete(bean.getRecordName(), builder.toString());
            }
        }
        // The service is started once, after every checked record has been added.
        sendStorageAction(intent);
    }

    /**
     * 发送删除空间的Action
     * 
     * @param intent 传入前已经设置好了要删除的聊天记录的值的intent
     */
    private void sendStorageAction(Intent intent) {
        // The "clear" memory_action asks the service to delete; the activity sends "computer" to
        // the same action to compute sizes.
        intent.setAction(STORAGE_ACTION);
        // 对应weichat的StorageMonitor中mMemoryAction
        intent.putExtra("memory_action", "clear");
        context.startService(intent);
    }

    /**
     * 注销注册的广播接收器
     */
    public void unregisterRecordReceiver() {
        // The null check covers unregistering when registration never happened.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 计算聊天空间成功获取到各个聊天记录大小后的代码
     * 
     * @param intent 计算聊天空间完成后广播的intent
     */
    public void loadRecordSizes(Intent intent) {
        // Two module switches decide whether the class-group row and the friend-group row are
        // shown; when a switch is unreadable it counts as closed.
        boolean showClass = ModuleSwitchUtil.isSwitchOpen(context, 100, false);
        boolean showFriend =
                ModuleSwitchUtil.isSwitchOpen(context, 82, false);
        LogUtil.d(LOG_TAG, "showClass switch == " + showClass + ",showFriend = " + showFriend);
        // A missing extra defaults to 0, and bytesToMb turns that into 0 MB.
        classSize = bytesToMb(intent.getLongExtra("class_group", 0L));
        friendGroupSize = bytesToMb(intent.getLongExtra("normal_group", 0L));
        singleChatSize = bytesToMb(intent.getLongExtra("single_chat", 0L));
        familyGroupSize = bytesToMb(intent.getLongExtra("family_group", 0L));
        LogUtil.d(LOG_TAG, "classSize == " + classSize);
        LogUtil.d(LOG_TAG, "friendGroupSize == " + friendGroupSize);
        LogUtil.d(LOG_TAG, "friendSize == " + singleChatSize);
        LogUtil.d(LOG_TAG, "familySize == " + familyGroupSize);
        List<Double> sizes = new ArrayList<>();
        // Reset to null so the check further down can see that neither hide branch built the
        // lists.
        recordNames = null;
        intentNames = null;
        List<String> humanNames =
                Arrays.asList(context.getResources().getStringArray(R.array.string_weichat_record));
        List<String> internalNames =
                Arrays.asList(context.getResources().getStringArray(R.array.string_intent_record));
        // The resource arrays are read by index in this order: class group, friend group, single
        // chat, family group. Sizes are appended in that same order.
        if (!showClass) {
            recordNames = new ArrayList<>(humanNames);
            recordNames.remove(0);
            intentNames = new ArrayList<>(internalNames);
            intentNames.remove(0);
            sizes.add(friendGroupSize);
        }
        // Both hidden: the first branch left [friend, single, family] with sizes [friend].
        // Removing index 0 from each gives [single, family] with no sizes yet.
        if (!showFriend && recordNames != null && recordNames.size() > 0) {
            recordNames.remove(0);
            intentNames.remove(0);
            if (sizes.size() > 0) {
                sizes.remove(0);
            }
        } else if (!showFriend) {
            recordNames = new ArrayList<>(humanNames);
            recordNames.remove(1);
            intentNames = new ArrayList<>(internalNames);
            intentNames.remove(1);
            sizes.add(classSize);
        }
        // Both rows shown: neither branch built the lists, so all four entries are used.
        if (recordNames == null || intentNames == null) {
            sizes.add(classSize);
            sizes.add(friendGroupSize);
            recordNames = new ArrayList<>(humanNames);
            intentNames = new ArrayList<>(internalNames);
        }
        sizes.add(singleChatSize);
        sizes.add(familyGroupSize);
        // 全选文字等头文件
        records.clear();
        WeiChatRecordBean weiChatRecordBeanHeader = new WeiChatRecordBean();
        weiChatRecordBeanHeader.setType(1);
        records.add(weiChatRecordBeanHeader);

        // 添加中间的多条聊天记录
        WeiChatRecordBean weiChatRecordBeanItem;
        // Item i takes sizes.get(i). Each branch above leaves one size per leading name, so single
        // and family sizes line up with the last two names.
        for (int i = 0; i < recordNames.size(); i++) {
            weiChatRecordBeanItem = new WeiChatRecordBean();
            weiChatRecordBeanItem.setType(2);
            weiChatRecordBeanItem.setRecordName(recordNames.get(i));
            weiChatRecordBeanItem.setIntentName(intentNames.get(i));
            weiChatRecordBeanItem.setSize(sizes.get(i));
            records.add(weiChatRecordBeanItem);
        }
        // 最后一个footer
        WeiChatRecordBean weiChatRecordBeanFooter = new WeiChatRecordBean();
        weiChatRecordBeanFooter.setType(3);
        records.add(weiChatRecordBeanFooter);
        // With no view attached, the list is still rebuilt, but nothing is shown.
        if (getView() == null) {
            return;
        }
        getView().showRecords(this.records);
    }

    /**
     * Anything under 1024 bytes counts as 0. Otherwise the value is divided by 1024 twice:
     * 5,242,880 bytes gives 5.0 and 1,500 bytes gives about 0.0014.
     */
    private double bytesToMb(long bytes) {
        if (bytes < 1024) {
            return 0d;
        }
        double size = bytes;
        return size / 1024 / 1024;
    }

    /**
     * Adds up the sizes of the checked rows, then sets each to 0 and unchecks it; for example
     * 1.234 and 0.5 become "1.73". Success is set on the view before the result so that the
     * activity's timeout sees it.
     */
    protected void finishCleaning() {
        double actuallyReleasedSize = 0;
        for (WeiChatRecordBean bean : records) {
            if (bean.isChecked()) {
                // 在返回结果前计算出实际删除的大小
                actuallyReleasedSize += bean.getSize();
                bean.setSize(0d);
                bean.setChecked(false);
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String sizeString = decimalFormat.format(actuallyReleasedSize);
        cleanFinished = true;
        if (getView() == null) {
            return;
        }
        getView().setCleanSucceeded(cleanFinished);
        getView().showCleanResult(sizeString);
    }

    /**
     * 接收聊天记录大小及删除完成广播的接收器
     */
    public class GetWeiChatRecordSizeBroadCastReceiver extends BroadcastReceiver {

        /**
         * Broadcasts with a null or empty action, or with any other action, are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(LOG_TAG, "receive intent action = " + action);
            if (TextUtils.isEmpty(action)) {
                LogUtil.d(LOG_TAG, "get a null action here");
                return;
            }
            if (DELETE_ACTION.equals(action)) {
                finishCleaning();
            } else if (GET_SIZE.equals(action)) {
                loadRecordSizes(intent);
            }
        }
    }

}
