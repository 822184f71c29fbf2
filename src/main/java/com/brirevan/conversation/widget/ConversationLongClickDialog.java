/*
 * Shows a full-screen long-press menu for a conversation that, depending on its type, offers
 * delete, a remark-name edit, or both. The constructor inflates the layout, and initView finds the
 * views, builds the round button backgrounds, wires the listeners and applies the type. The option
 * panel (mRlDialog) and the confirmation panel (mRlRemind) swap visibility in onClick, and
 * dismiss() restores the option panel for the next show. A delete reaches OnDeleteListener only
 * through the confirmation's right area. A remark confirmed with Enter reaches
 * OnNicknameChangeListener when it is non-blank and differs from the current name.
 */
package com.brirevan.conversation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.basics.conversation.bigdata.FriendDataSender;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.conversation.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 操作选项弹窗。
 */
public class ConversationLongClickDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = ConversationLongClickDialog.class.getSimpleName();
    /**
     * 弹窗类型
     */
    public interface Type {
        /**
         * VIEW_NONE and any value outside 100 to 102 fall to the default branch of
         * showDialogByType, which only logs, so the rows keep whatever visibility the layout or an
         * earlier type gave them.
         */
        int VIEW_NONE = -1;
        int VIEW_DELETE = 100;
        int VIEW_REMARK = 101;
        int VIEW_DELETE_AND_REMARK = 102;
    }

    /**
     * Option panel. onClick hides it and shows mRlRemind when a delete is chosen, and dismiss()
     * makes it visible again.
     */
    private RelativeLayout mRlDialog;
    private RelativeLayout mRlRemind;
    private RelativeLayout mRlRoot;
    private ImageView mIvNegative;
    private TextView mTvNegative;
    private LinearLayout mLlNegative;
    private ImageView mIvPositive;
    private TextView mTvPositive;
    private LinearLayout mLlPositive;
    private EditText mEtPositiveRemark;
    private TextView mTvPositiveRemark;
    private LinearLayout mLlPositiveRemark;
    private TextView mTvCancel;

    private DoubleFlatButton mDfbRemind;
    private TextView mTvRemindText;

    // dialog 颜色
    private Drawable mGrayDrawable;
    /**
     * Both are built once in initView with the same 30 dp corner and mask colors, then reused by
     * showDialogByType; red marks the negative button as a delete only in VIEW_DELETE_AND_REMARK.
     */
    private Drawable mRedDrawable;

    /**
     * onClick reads this to decide whether the negative button deletes or closes, so it must match
     * the type last applied; setDialogType keeps the two in step.
     */
    private int mDialogType;

    private Context mContext;
    private String mNickName;
    private InputMethodManager inputManager;
    /**
     * Copied into the remind text only when the confirmation panel opens; null keeps the text
     * already there.
     */
    private String mTipsText;

    /**
     * Takes effect the next time the confirmation panel opens, since onClick copies it only then.
     */
    public void setTipsText(String tipsText) {
        this.mTipsText = tipsText;
    }

    /**
     * Updates the name Enter compares against, but an empty or null name leaves the field's old
     * text, so the field and mNickName can then differ.
     */
    public void setNickName(String nickName) {
        this.mNickName = nickName;
        // 设置昵称
        if (!TextUtils.isEmpty(nickName)) {
            mEtPositiveRemark.setText(nickName);
            mEtPositiveRemark.setSelection(nickName.length());
        }
        LogUtil.d(TAG,"setNickName_nickName=" + nickName );
    }

    /**
     * setContentView must run before initView, because every findViewById there needs the inflated
     * layout, and mDialogType must already be set since initView ends by applying it.
     */
    public ConversationLongClickDialog(Context context, String tipsText, String nickName, int type) {
        super(context, R.style.dialog_default);
        mContext = context;
        mNickName = nickName;
        mTipsText = tipsText;
        mDialogType = type;
        setContentView(R.layout.dialog_conversation_long_click);
        initView();
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    private OnDeleteListener deleteClickListener;

    public void setOnDeleteListener(OnDeleteListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Rebuilds the option rows for a new type after construction; it does not touch mRlDialog or
     * mRlRemind, so an open confirmation panel stays open.
     */
    public void setDialogType(int type) {
        mDialogType = type;
        showDialogByType(type);
    }

    public int getDialogType() {
        return mDialogType;
    }

    public interface OnNicknameChangeListener {
        void onNicknameChange(String name);
    }

    private OnNicknameChangeListener mOnNicknameChangeListener;

    public void setOnNicknameChangeListener(OnNicknameChangeListener onNicknameChangeListener) {
        mOnNicknameChangeListener = onNicknameChangeListener;
    }

    /**
     * Order matters: the drawables must exist before showDialogByType uses them, and the views
     * must be found before listeners are attached.
     */
    private void initView() {
        // 绘制圆角背景
        int round = UiCommonUtil.dp2Px(getContext(),30.0F);
        int[] backgroundGray = UiConstants.Color.GRAY;
        int[] backgroundMask = UiConstants.Color.MASK;
        int[] backgroundRed = UiConstants.Color.RED;

        mGrayDrawable = UiBgUtil.getGradientRoundStateDrawable(mContext, backgroundGray, backgroundMask, round);
        mRedDrawable = UiBgUtil.getGradientRoundStateDrawable(mContext, backgroundRed, backgroundMask, round);


        mIvNegative = (ImageView) findViewById(R.id.iv_negative);
        mTvNegative = (TextView) findViewById(R.id.tv_negative);
        mLlNegative = (LinearLayout) findViewById(R.id.ll_negative);

        mIvPositive = (ImageView) findViewById(R.id.iv_positive);
        mTvPositive = (TextView) findViewById(R.id.tv_positive);
        mLlPositive = (LinearLayout) findViewById(R.id.ll_positive);

        mEtPositiveRemark = (EditText) findViewById(R.id.et_positive_remark);
        mTvPositiveRemark = (TextView) findViewById(R.id.tv_positive_remark);
        mLlPositiveRemark = (LinearLayout) findViewById(R.id.ll_positive_remark);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

        mRlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        mTvRemindText = (TextView) findViewById(R.id.tv_remind_text);
        mDfbRemind = (DoubleFlatButton) findViewById(R.id.dfb_remind);
        mRlRemind = (RelativeLayout) findViewById(R.id.rl_remind);

        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);

        TextView tvLeft = mDfbRemind.getLeftButton();
        tvLeft.setText(R.string.cancel);
        // 左侧取消点击后
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗
                dismiss();
            }
        });

        TextView tvRight = mDfbRemind.getRightButton();
        tvRight.setText(R.string.sure);
        // Listens on the whole right area, not just its text. With no delete listener the tap does
        // nothing and the confirmation stays open; dismiss runs only after onDelete returns.
        mDfbRemind.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDelete();
                    dismiss();
                }
            }
        });
        inputManager = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        initEditText();
        initEventListener();
        showDialogByType(mDialogType);
    }

    /**
     * Sets only the negative button, the delete row, the remark row and tv_cancel; the panel swap
     * is left to onClick and dismiss. In VIEW_DELETE_AND_REMARK the negative button becomes a red
     * delete, so tv_cancel is the only close button on the panel.
     */
    private void showDialogByType(int type) {
        switch (type) {
            case Type.VIEW_DELETE:
                mIvNegative.setImageResource(R.drawable.cancel);
                mIvNegative.setBackground(mGrayDrawable);
                mTvNegative.setText(mContext.getString(R.string.cancel));
                mLlPositive.setVisibility(View.VISIBLE);
                mLlPositiveRemark.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                break;
            case Type.VIEW_REMARK:
                mIvNegative.setImageResource(R.drawable.cancel);
                mIvNegative.setBackground(mGrayDrawable);
                mTvNegative.setText(mContext.getString(R.string.cancel));
                mLlPositive.setVisibility(View.GONE);
                mLlPositiveRemark.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.GONE);
                break;
            case Type.VIEW_DELETE_AND_REMARK:
                mIvNegative.setImageResource(R.drawable.delete);
                mIvNegative.setBackground(mRedDrawable);
                mTvNegative.setText(mContext.getString(R.string.delete));
                mLlPositive.setVisibility(View.GONE);
                mLlPositiveRemark.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtil.i(TAG, "error dialog type: " + type);
                break;
        }
    }




    /**
     * All four views route to onClick, which tells them apart by view id.
     */
    private void initEventListener() {
        mLlNegative.setOnClickListener(this);
        mLlPositive.setOnClickListener(this);
        mLlPositiveRemark.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    private void initEditText() {
        // 设置昵称
        if (!TextUtils.isEmpty(mNickName)) {
            mEtPositiveRemark.setText(mNickName);
            mEtPositiveRemark.setSelection(mNickName.length());
        }

        // Returning true while offline consumes the touch, so the field gets no focus or keyboard
        // and only the network toast appears; online, false lets the EditText handle the touch
        // normally.
        mEtPositiveRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!NetworkUtil.isConnected(mContext)) {
                    ToastUtil.showShortCover(mContext,
                            mContext.getString(R.string.network_exception));
                    return true;
                }
                return false;
            }
        });
        LogUtil.d(TAG,"initEditText_nickName=" + mNickName );
        mEtPositiveRemark.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent message) {

                LogUtil.d(TAG, "onKey() invoked , KeyEvent message is " + message.toString());
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter closes the dialog whatever the text. The callback fires only for a
                    // non-blank result that differs from mNickName. For example, with the name
                    // "Amy", typing " Amy " trims to "Amy" and nothing fires (if the filter keeps
                    // those letters), while "Amy2" is reported and passed on.
                    String content = ConversationLongClickDialog.this.mEtPositiveRemark.getText().toString();
                    dismiss();
                    // The trim and the comparison use what checkRemarkCharacters returns, not the
                    // raw field text; a null or empty result skips the callback.
                    content = RemarkFilterUtils.checkRemarkCharacters(mContext, content);
                    if (!TextUtils.isEmpty(content)) {
                        content = content.trim();
                    }
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                        // mNickName is not updated here, so a later Enter still compares against
                        // the old name unless setNickName is called.
                        if (!TextUtils.equals(content, mNickName)) {
                            // 点击确定进行备注
                            FriendDataSender.sendExitRemarkFunction(mContext,content);
                            if (mOnNicknameChangeListener != null) {
                                mOnNicknameChangeListener.onNicknameChange(content);
                            }
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    dismiss();
                }
                // Only Enter and Escape are consumed; other keys keep their default handling.
                return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ESCAPE;
            }
        });
    }

    /**
     * Removes every match of regex from input. When the pattern fails to compile, it logs the
     * error and returns null.
     */
    private String stringFilter(String input, String regex) {
        // 清除掉所有匹配正则的字符
        Pattern p = null;
        try {
            p = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            LogUtil.e(TAG,e);
            e.printStackTrace();
        }
        Matcher m = null;
        if (p != null) {
            m = p.matcher(input);
        }
        if (m != null) {
            return m.replaceAll("");
        }
        return null;
    }


    /**
     * ll_negative deletes only in VIEW_DELETE_AND_REMARK, so in that type it opens the
     * confirmation like ll_positive; in other types it closes the dialog. Tapping the remark row
     * only reports the entry event. An unknown id logs and closes.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ll_negative) {
            if (mDialogType == Type.VIEW_DELETE_AND_REMARK) {
                mRlDialog.setVisibility(View.GONE);
                if (mTipsText != null) {
                    mTvRemindText.setText(mTipsText);
                }

                mRlRemind.setVisibility(View.VISIBLE);
            } else {
                // 关闭弹窗
                dismiss();
            }
        } else if (id == R.id.ll_positive) {
            mRlDialog.setVisibility(View.GONE);
            if (mTipsText != null) {
                mTvRemindText.setText(mTipsText);
            }

            mRlRemind.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_positive_remark) {
            FriendDataSender.sendEntryRemarkFunction(mContext);
            LogUtil.d(TAG,"click EditText" );
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else {
            LogUtil.i(TAG, "id error.");
            dismiss();
        }
    }
    /**
     * Blurs the given view and uses the result as the root background. When the bitmap is null,
     * the existing background stays and only an error is logged.
     */
    public void setDialogImageBitmap(View view ) {
        // 高斯模糊处理
        Bitmap bitmap = WatchBlurUtil.getBlurBitmap(view, mContext);
        if(bitmap != null) {
            Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
            mRlRoot.setBackground(d);
        }
        else {
            LogUtil.e(TAG,"dialog 高斯模糊失败");
        }

    }
    @Override
    public void show() {
        super.show();

        // Runs after super.show() on every show: the MATCH_PARENT size and zero decor padding let
        // the root, and any blurred background, cover the whole screen.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void dismiss() {
        // Resets to the option panel so a reopened dialog starts there rather than on the
        // confirmation step; the type-specific rows are left as they were.
        super.dismiss();
        mRlDialog.setVisibility(View.VISIBLE);
        mRlRemind.setVisibility(View.GONE);
    }
}
