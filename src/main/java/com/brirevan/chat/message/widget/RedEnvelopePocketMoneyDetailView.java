/*
 * Shows the detail card for red envelope pocket money: the sender's avatar, the wish text and a
 * button that leads into the app whose package is PACKAGE_ALIPAY. The host fills it through
 * setSenderAvatar and setRemark. Avatars go through a ContactHeadManager whose custom strategy
 * loads the portrait with Glide and otherwise falls back to the contact manager's default head. A
 * button press runs skipToAlipay, which checks that the app is installed and that a function
 * switch is open, reports the jump, and then opens the launcher's password activity, either
 * directly or through a broadcast that lets the launcher decide.
 */
package com.brirevan.chat.message.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.util.RedEnvelopePocketMoneyBigDataUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.contactapi.contacthead.config.ContactHeadManagerConfig;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * 红包零花钱详情
 */
public class RedEnvelopePocketMoneyDetailView extends ConstraintLayout {

    private static final String TAG = "RedEnvelopePocketMoneyDetailView";
    /**
     * 用来搜索支付宝应用的包名
     */
    private final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    /**
     * The one avatar view. The strategy's fallback, showDefaultHead and setSenderAvatar's
     * no-contact branch all load the default head into it.
     */
    private final ImageView ivRedEnvelopeSenderAvatar;
    private final TextView redEnvelopeWish;
    /**
     * Built once in the constructor. Its strategy decides how setSenderAvatar draws a known
     * contact's portrait.
     */
    ContactHeadManager headManager;
    private ContactManager contactManager;

    //intent包名
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    //intent类名
    public static final String EXTRA_TARGET_ACTIVITY = "className";
    //携带目标应用意图
    public static final String EXTRA_START_INTENT = "startIntent";
    //发送数据的key
    public static final String ACTION_START_ALIPAY_INTENT_DATA = "ACTION_START_ALIPAY_INTENT_DATA";
    //桌面包名
    public static final String PACKAGE_LAUNCHER = "com.brirevan.i3launcher";
    //发送广播的Action
    public static final String START_APP_ACTION =  "com.brirevan.launcher.startapp";
    //输入支付宝密码页面类名
    private static final String ALIPAY_PASSWORD_ACTIVITY = "com.brirevan.more.alipay.view.AlipayPasswordActivity";

    public RedEnvelopePocketMoneyDetailView(Context context) {
        this(context, null);
    }

    public RedEnvelopePocketMoneyDetailView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopePocketMoneyDetailView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The strategy is handed the view to fill. On success the portrait goes into that view,
        // but when the contact is missing or loading fails, showDefaultHead always targets
        // ivRedEnvelopeSenderAvatar instead.
        headManager = new ContactHeadManagerConfig.Builder()
                .setShowHeadStrategy((headContext, manager, contact, headView, portrait) -> {
                    LogUtil.d(TAG, "showContactPortrait() called with: context = [" + headContext + "], contact = [" + contact + "]");
                    headView.setTag(R.string.contact_head_dislocation_tag, null);
                    headView.setTag(R.string.contact_head_last_update_tag, null);

                    if (contact == null || headView == null){
                        showDefaultHead();
                        return;
                    }

                    final ImageView finalImageView = (ImageView) headView;
                    RequestOptions requestOptions = new RequestOptions().dontAnimate().circleCrop()
                            .error(R.drawable.ic_portrait_default);

                    // A SimpleTarget sized to a dp_44 square gets the drawable and sets it by hand
                    // rather than binding Glide to the view. Glide passes the error drawable from
                    // requestOptions to onLoadFailed, but that path shows the default head
                    // instead.
                    GlideApp.with(headContext)
                            .load(portrait)
                            .apply(requestOptions)
                            .into(new SimpleTarget<Drawable>(getResources().getDimensionPixelSize(R.dimen.dp_44), getResources().getDimensionPixelSize(R.dimen.dp_44)) {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    finalImageView.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    showDefaultHead();
                                }
                            });
                }).setContext(getContext()).build();
        contactManager = ContactManager.getInstance(context);
        // With attachToRoot true the returned view is this layout itself, so the findViewById
        // lookups below search its newly added children.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_red_envelope_pocket_money_detail, this, true);
        ivRedEnvelopeSenderAvatar = view.findViewById(R.id.iv_red_envelope_sender_avatar);
        redEnvelopeWish = view.findViewById(R.id.red_envelope_wish);
        LongSolidButton btnGoToAlipay = view.findViewById(R.id.go_to_alipay);
        // Colour, text and a 14sp size are all set on the button's inner TextView, not on the
        // button.
        btnGoToAlipay.getTv().setTextColor(Color.parseColor("#ffe26c"));
        btnGoToAlipay.getTv().setText(R.string.msg_red_envelope_pocket_money_go_to_alipay);
        btnGoToAlipay.getTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnGoToAlipay.setOnClickListener(v -> skipToAlipay());
    }

    /**
     * 跳转到支付宝
     */
    private void skipToAlipay() {
        // The checks run in order: not installed, then switched off. Either one shows its own
        // toast and returns before any reporting or navigation.
        boolean isInstalledAlipay = isAlipayInstalled(getContext());

        if (!isInstalledAlipay) {
            Toast.makeText(getContext(), R.string.msg_red_envelope_pocket_money_go_and_reinstall_alipay,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //检测支付宝是否被官方禁用
        boolean alipayEnabled = WeiChatFunSwitchUtil.isFunSwitchOpen(getContext(), PACKAGE_ALIPAY, true);
        if (!alipayEnabled){
            Toast.makeText(getContext(), R.string.msg_red_envelope_pocket_money_go_and_reinstall_alipay_is_official_disabled,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //上报跳转支付宝
        RedEnvelopePocketMoneyBigDataUtil.jumpToAlipay(getContext());
        //跳转到输入支付宝密码页面
        doSkipToAlipayPasswordActivity();
    }

    /**
     * 跳转到支付宝密码页面
     */
    private void doSkipToAlipayPasswordActivity(){
        // An explicit component in the launcher package. The deep-link string rides along as an
        // extra for that activity, so this code never starts the target app itself.
        Intent intentToAlipayPasswordActivity = new Intent();
        intentToAlipayPasswordActivity.setComponent(new ComponentName(PACKAGE_LAUNCHER, ALIPAY_PASSWORD_ACTIVITY));
        // 需要打开支付宝的intent
        intentToAlipayPasswordActivity.putExtra(ACTION_START_ALIPAY_INTENT_DATA, "alipays://platformapi/startapp?appId=30000009&chInfo=weiliao");

        //判断桌面是否支持拦截
        boolean isInterceptIntentToPay = ModuleSwitchUtil.isSwitchOpen(getContext(),
                3354, false);

        //如果桌面支持拦截，发广播，让桌面去过滤拦截是否可以跳转到支付宝
        if (isInterceptIntentToPay){
            // setPackage limits the broadcast to PACKAGE_LAUNCHER. The target package, class and
            // prepared intent travel under the EXTRA_* keys, which form the contract the receiver
            // reads. The return that follows keeps the activity from also being started here.
            Intent lunchIntent = new Intent(START_APP_ACTION).putExtra(EXTRA_PACKAGE_NAME, PACKAGE_ALIPAY)
                    .putExtra(EXTRA_TARGET_ACTIVITY, ALIPAY_PASSWORD_ACTIVITY).setPackage(PACKAGE_LAUNCHER)
                    .putExtra(EXTRA_START_INTENT, intentToAlipayPasswordActivity);
            getContext().sendBroadcast(lunchIntent);
            LogUtil.d(TAG, "发广播给桌面，让桌面去过滤拦截是否可以跳转到支付宝，startActivity : packageName = [" + PACKAGE_LAUNCHER + "], className = [" + ALIPAY_PASSWORD_ACTIVITY + "]");
            return;
        }
        //如果桌面不支持拦截，直接跳转
        getContext().startActivity(intentToAlipayPasswordActivity);
        // Reached only when module switch 3354 is off, after the activity has been started
        // directly.
        LogUtil.d(TAG, "直接跳转支付宝，不走拦截了，startActivity : packageName = [" + PACKAGE_LAUNCHER + "], className = [" + ALIPAY_PASSWORD_ACTIVITY + "]");
    }

    /**
     * 判断是否安装支付宝
     */
    private boolean isAlipayInstalled(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // case becomes false. GET_META_DATA only changes what the returned info contains, not
            // the outcome.
            PackageInfo info = pm.getPackageInfo(PACKAGE_ALIPAY, PackageManager.GET_META_DATA);
            installed = info != null;
        } catch(PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 头像出错显示默认
     */
    private void showDefaultHead() {
        // Disk caching is off for the default head, and the same error drawable is set so that a
        // failing default still shows an image.
        RequestOptions requestOptions = new RequestOptions().dontAnimate().error(R.drawable.default_custom_default)
                .circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideApp.with(getContext())
                .load(contactManager.getDefaultHead(getContext()))
                .apply(requestOptions)
                .into(ivRedEnvelopeSenderAvatar);
    }

    /**
     * 设置头像
     */
    public void setSenderAvatar(Context context, String senderId) {
        // The lookup uses ContactManager.getInstance for the caller's context, while the fallback
        // branch below uses the contactManager field.
        ContactBean contactBean = ContactManager.getInstance(context).getContactByWatchId(senderId);
        if (contactBean != null) {
            // dp_42 is what showHead receives, while the strategy's own Glide target is fixed at
            // dp_44.
            int width = context.getResources().getDimensionPixelSize(R.dimen.dp_42);
            int height = context.getResources().getDimensionPixelSize(R.dimen.dp_42);
            headManager.showHead(context, contactBean, ivRedEnvelopeSenderAvatar, width, height);
        } else {
            LogUtil.i(TAG, "contactBean is null WatchId or MobileId:" + senderId);
            // Same options as showDefaultHead, but Glide is tied to the caller's context rather
            // than the view's.
            RequestOptions requestOptions = new RequestOptions()
                    .dontAnimate()
                    .error(R.drawable.default_custom_default)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideApp.with(context)
                    .load(contactManager.getDefaultHead(context))
                    .apply(requestOptions)
                    .into(ivRedEnvelopeSenderAvatar);
        }
    }

    /**
     * 设置祝福语
     */
    public void setRemark(String remark){
        redEnvelopeWish.setText(remark);
    }
}
