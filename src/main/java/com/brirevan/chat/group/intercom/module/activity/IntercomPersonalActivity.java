/*
 * Shows the detail screen for one intercom group member: name, avatar, a "speaking" label and a
 * switch that blocks or unblocks listening to that member. The member arrives as a serializable
 * Intent extra written by start and read back in initData. permissionReminderCallback sets the
 * layout and then runs initView before initData, because initData writes into the views that
 * initView finds. The block state is stored in IntercomGroupManager, keyed by watch id, and the
 * isChecked field mirrors it. The screen registers as a voice-play listener in initData and
 * removes itself in onDestroy, updating the speaking label from those callbacks.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.presenter.IntercomPersonalPresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomPersonalView;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceImpl;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceListener;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.Objects;

/**
 * 对讲成员详情页
 */

public class IntercomPersonalActivity extends BaseIntercomActivity<IntercomPersonalView, IntercomPersonalPresenter> implements
        IntercomPersonalView,IntercomPlayVoiceListener {

    /**
     * Extra key shared by start, which writes the member, and initData, which reads it back.
     */
    private final static String MEMBER = "Member";
    private static final String TAG = "IC_IntercomPersonalActivity";
    private SwitchButton mSwitchButton;
    private TextView mTvName, mTvState, mTvSwitchDec, mTvSwitchTitle;
    private IntercomGroupMember groupMember;
    private DoubleFlatBtnDialog mNotListenRemindDialog;
    private ContactManager contactManager;
    /**
     * Mirrors the stored block state. The switch listener compares each event against it, so
     * events that do not change the state are dropped.
     */
    private boolean isChecked ; //true屏蔽，false播放
    private boolean isSelf; //是否是自己
    private ImageView mIvHead;

    public static void start(Context ctx, IntercomGroupMember groupMember) {
        // A null member is logged and nothing is launched, so the screen is never opened without
        // data.
        if (null == groupMember) {
            LogUtil.e(TAG, "start: groupMember is null");
            return;
        }
        Intent intent = new Intent(ctx, IntercomPersonalActivity.class);
        intent.putExtra(MEMBER, groupMember);
        ctx.startActivity(intent);
    }

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_intercom_personal);
        getWindow().setBackgroundDrawable(null);
        isDealGroupTimeOut = true;
        // Order matters: initData fills the views that initView looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mSwitchButton = (SwitchButton) findViewById(R.id.sb_block_listen);
        mTvSwitchDec = (TextView) findViewById(R.id.tv_switch_dec);
        mTvSwitchTitle = (TextView) findViewById(R.id.tv_switch_title);
    }

    @Override
    public void initData() {
        contactManager = ContactManager.getInstance(getApplicationContext());
        groupMember = (IntercomGroupMember) getIntent().getSerializableExtra(MEMBER);
        // A missing extra finishes the screen before any view is filled or any listener is added.
        if (null == groupMember) {
            finish();
            return;
        }
        isSelf = groupMember.isSelf();

        // 检查是否有语音正在播放
        checkIsSpeaking(IntercomPlayVoiceImpl.getInstance().getPlayIngVoiceMsg());

        //用户名
        mTvName.setText(isSelf ? getString(R.string.str_self) : groupMember.getName());

        //用户头像
        showHead();
        setCheckState();

        // Registered last and removed in onDestroy.
        IntercomPlayVoiceImpl.getInstance().addIntercomPlayVoiceListener(this);
    }

    /**
     * 检查用户是否在讲话
     *
     * @param msg 正在播放的语音消息
     */
    private void checkIsSpeaking(VoiceMsg msg) {
        LogUtil.d(TAG, "checkIsSpeaking");
        String memberWatchId = IntercomGroupManager.getInstance().getMemberWatchIdByMsg(msg);
        // Objects.equals treats two nulls as equal, so a member with no watch id counts as
        // speaking whenever the lookup also yields null.
        if (Objects.equals(groupMember.getWatchId(), memberWatchId)) {
            mTvState.setText(R.string.intercom_speaking_tip);
            mTvState.setVisibility(View.VISIBLE);
        } else {
            mTvState.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 switchButton 状态
     */
    private void setCheckState() {
        // For the user's own entry only the title text differs; the switch logic is the same.
        if (isSelf) {
            mTvSwitchTitle.setText(R.string.intercom_not_listen_self);
        }

        // The stored state is read only here. After this, the switch listener and the dialog
        // buttons keep isChecked in step.
        isChecked =  IntercomGroupManager.getInstance().isBlockWatchId(groupMember.getWatchId());
        mSwitchButton.setChecked(isChecked);
        showSwitchTip();
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isCheck) {
                LogUtil.d(TAG, "onCheckedChanged: switchButton = [" + switchButton
                        + "], isCheck = [" + isCheck + "]");

                // Drops events that match isChecked. For example, the dialog's cancel button sets
                // isChecked to false before calling setChecked(false), so that event returns here.
                if(isChecked==isCheck){
                    return;
                }
                // 对讲功能关闭
                if (IntercomUtil.isIntercomFunClose()) {
                    finish();
                    IntercomActivityManager.getInstance().clearActivityStack();
                    return;
                }

                // Turning the block on goes through a confirmation dialog. Turning it off is
                // applied without asking.
                if (isCheck) {
                    showExitRemindDialog();
                } else {
                    showCommonLoading();
                    // The unblock runs 500 ms later on the switch view's handler while the loading
                    // indicator shows. isChecked stays true until then.
                    mSwitchButton.postDelayed(() -> {
                        IntercomGroupManager.getInstance().removeBlockWatchId(groupMember.getWatchId());
                        isChecked = false;
                        showSwitchTip();
                        dismissCommonLoading();
                    }, 500);

                }
            }
        });

    }

    /**
     * The label depends only on isChecked, so callers update isChecked before calling this.
     */
    private void showSwitchTip() {
        mTvSwitchDec.setText(isChecked ? R.string.group_no_distub_enable : R.string.unopened);

    }

    /**
     * 显示头像
     */
    private void showHead() {
        // For the user's own avatar, the local icon path is used, falling back to the default
        // head. When the file exists, its byte length is the cache signature, so a replacement
        // file of a different size is reloaded. Otherwise the path itself is the key.
        if (isSelf) {
            String iconLocalPath = UserInfoImpl.getInstance(getApplicationContext()).getLocalIconPath();
            if(TextUtils.isEmpty(iconLocalPath)){
                iconLocalPath = contactManager.getDefaultHead(getApplicationContext());
            }
            if (FileUtils.isFileExists(iconLocalPath)) {
                showHeadView(iconLocalPath, new File(iconLocalPath).length());
            } else {
                showHeadView(iconLocalPath, iconLocalPath);
            }
        } else {
            String watchId = groupMember.getWatchId();
            String iconUrl = groupMember.getIconUrl();
            // The key starts as the member's icon URL and changes only when a contact photo or the
            // default head replaces the URL.
            String key = iconUrl;

            ContactBean contact = contactManager.getContactByWatchId(watchId);
            // A contact with a photo path overrides the URL. The key then becomes the contact's
            // last-update timestamp when positive, for example 12345 gives "12345", or the photo
            // path when it is 0 or less.
            if (contact != null && !TextUtils.isEmpty(contact.getPhotoPath())) {
                LogUtil.d(TAG,"showHead：friend");
                iconUrl = contact.getPhotoPath();
                long lastUpdateTimeStamp = contact.getLastUpdatedTimestamp();
                if (lastUpdateTimeStamp > 0) {
                    key = lastUpdateTimeStamp+"";
                } else {
                    key = iconUrl;
                }
            }

            // If neither the member nor the contact supplies an icon, the default head is used as
            // both source and key.
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = contactManager.getDefaultHead(getApplicationContext());
                key = iconUrl;
            }

            showHeadView(iconUrl,key);
        }
    }


    /**
     * icon is a path or URL string. key is a string or a Long file length, used as the Glide
     * signature.
     */
    private void showHeadView(Object icon,Object key) {
        LogUtil.d(TAG, "showHeadView: path = [" + icon + "], key = [" + key + "]");
        // The signature joins the model in Glide's cache key, so a changed key forces a fresh load
        // rather than a cached image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.intercom_avatar_default)
                .signature(new ObjectKey(key));
        GlideApp.with(this)
                .load(icon)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure, a second request loads the default head into the same view,
                        // with its own error drawable, posted to the UI thread.
                        HandlerUtil.runOnUIThread(() -> {
                            RequestOptions options1 = new RequestOptions().error(R.drawable.default_custom_default);
                            GlideApp.with(IntercomPersonalActivity.this)
                                    .load(contactManager.getDefaultHead(getApplicationContext()))
                                    .apply(options1)
                                    .into(mIvHead);
                        });
                        // Returning false still lets Glide report the failure to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the drawable on mIvHead as usual.
                        return false;
                    }
                })
                .into(mIvHead);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Dismisses the dialog and detaches the listener so play callbacks no longer reach this
        // screen after destroy.
        dismissDialog(mNotListenRemindDialog);
        IntercomPlayVoiceImpl.getInstance().removeIntercomPlayVoiceListener(this);
    }

    @Override
    public IntercomPersonalPresenter createPresenter() {
        return new IntercomPersonalPresenter(this);
    }

    @Override
    public void dismissCommonLoading() {
        super.dismissCommonLoading();
    }


    /**
     * 屏蔽收听提醒弹窗
     */
    private void showExitRemindDialog() {
        // The message text differs when the member is the user.
        int stringId = isSelf ? R.string.intercom_not_listen_remind_self : R.string.intercom_not_listen_remind;
        DoubleFlatBtnBean bean =
                new DoubleFlatBtnBean(this, false, getString(stringId), R.string.cancel, R.string.cancel_btn_confirm);
        // Dismisses any earlier dialog before building a new one, so repeated toggles never stack
        // dialogs.
        DialogUtil.dismissDialog(mNotListenRemindDialog);
        mNotListenRemindDialog = DialogUtil.makeDoubleFlatBtnDialog(this, bean);
        mNotListenRemindDialog.getTvTitle().setTextSize(15);
        mNotListenRemindDialog.getTvTitle().setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        mNotListenRemindDialog.getBottomBtn().setLeftBgColorIdArray(IntercomConstant.GRAY_COLORS);
        mNotListenRemindDialog.getBottomBtn().setRightBgColorIdArray(IntercomConstant.GREEN_COLORS);
        // Cancel reverts the switch. isChecked is set first, so the resulting change event is
        // ignored by the switch listener.
        mNotListenRemindDialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "取消屏蔽");
                isChecked = false;
                mSwitchButton.setChecked(false);
                showSwitchTip();
                DialogUtil.dismissDialog(mNotListenRemindDialog);
            }
        });
        // Confirm stores the block at once, with no delay. The switch is already checked, so only
        // isChecked and the label change.
        mNotListenRemindDialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "开启屏蔽");
                isChecked = true;
                DialogUtil.dismissDialog(mNotListenRemindDialog);
                showSwitchTip();
                IntercomGroupManager.getInstance().addBlockWatchId(groupMember.getWatchId());
            }
        });
        DialogUtil.showDialog(mNotListenRemindDialog);
    }

    /**
     * 语音开始播放
     *
     * @param msg 对讲消息
     */
    @Override
    public void onStartPlay(VoiceMsg msg) {
        LogUtil.d(TAG, "onStartPlay");
        // Re-evaluates against the new message, so the label shows only while this member's voice
        // is playing.
        checkIsSpeaking(msg);
    }

    /**
     * 停止语音播放
     *
     * @param msg 对讲消息
     */
    @Override
    public void onStopPlay(VoiceMsg msg) {
        LogUtil.d(TAG, "onStartPlay");
        // Hides the label on any stop, whichever member's message it was.
        mTvState.setVisibility(View.GONE);
    }

    /**
     * 语音播放完成
     *
     * @param hasNext 是否播放下一条语音
     * @param msg     对讲消息
     */
    @Override
    public void completePlay(boolean hasNext, VoiceMsg msg) {
        LogUtil.d(TAG, "completePlay: haveNextVoice = [" + hasNext + "]");
        // Hides the label even when hasNext is true. A following onStartPlay shows it again if the
        // next message is this member's.
        mTvState.setVisibility(View.GONE);
    }

    /**
     * 语音播放出错
     *
     * @param msg       对讲消息
     * @param errorMsg  异常信息
     */
    @Override
    public void playError(VoiceMsg msg, String errorMsg) {
        LogUtil.d(TAG, "playError: msg = [" + errorMsg + "]");
        // Errors hide the label the same way a stop does.
        mTvState.setVisibility(View.GONE);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
