/*
 * Shows a full-screen delete dialog with a first layer and a confirmation layer (rlRemind). The
 * first layer is either a plain delete choice (rlDelete) or, when mShowModifyRemarkLayout is true,
 * a delete choice plus a remark field (mRLDeleteOne). showFirstLayerView picks the layer and runs
 * at construction, on setShowModifyRemarkLayout and on every dismiss. Either delete button hides
 * both first layers and shows the confirmation, whose right area calls OnDeleteListener and
 * closes. Enter in the remark field closes the dialog and passes a changed, non-blank name to
 * OnNicknameChangeListener.
 */
package com.brirevan.conversation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.basics.conversation.bigdata.FriendDataSender;
import com.brirevan.business.common.utils.RemarkFilterUtils;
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

public class DeleteDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = DeleteDialog.class.getSimpleName();

    /**
     * Plain first layer, used when mShowModifyRemarkLayout is false. rlDeletePositive opens the
     * confirmation and rlDeleteNegative closes the dialog.
     */
    private RelativeLayout rlDelete;
    private RelativeLayout rlDeletePositive;
    private RelativeLayout rlDeleteNegative;
    private ImageView ivDeletePositive;
    private ImageView ivDeleteNegative;
    /**
     * Confirmation layer. It is shown only from onClick and hidden again by showFirstLayerView.
     */
    private RelativeLayout rlRemind;
    private RelativeLayout rlRoot;
    private DoubleFlatButton dfbRemind;
    private TextView tvRemindText;
    private static final String EMPTY = "";

    private Context mContext;
    private String mNickName;
    private InputMethodManager inputManager;
    /**
     * Copied into tvRemindText when the confirmation opens; null keeps the text already there.
     */
    private String mTipsText;
    /**
     * 是否显示备注弹窗
     */
    private boolean mShowModifyRemarkLayout;

    public void setTipsText(String tipsText) {
        this.mTipsText = tipsText;
    }

    /**
     * Needs mEditTextOne, which initView sets during construction. An empty or null name updates
     * mNickName but leaves the field's old text.
     */
    public void setNickName(String nickName) {
        this.mNickName = nickName;
        // 设置昵称
        if (!TextUtils.isEmpty(nickName)) {
            mEditTextOne.setText(nickName);
            mEditTextOne.setSelection(nickName.length());
        }
        LogUtil.d(TAG,"setNickName_nickName=" + nickName );
    }

    /**
     * The flag and the names are stored before setContentView and initView, which read them to
     * fill the field and pick the first layer.
     */
    public DeleteDialog(Context context,String tipsText ,String nickName, boolean showModifyRemarkLayout) {
        super(context, R.style.dialog_default);
        mContext = context;
        mNickName = nickName;
        mShowModifyRemarkLayout = showModifyRemarkLayout;
        mTipsText = tipsText;
        setContentView(R.layout.dialog_delete);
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
     * Switches the first layer at once. Because showFirstLayerView also hides rlRemind, calling
     * this while the confirmation is showing drops back to the first layer.
     */
    public void setShowModifyRemarkLayout(boolean isModifyRemark) {
        mShowModifyRemarkLayout = isModifyRemark;
        showFirstLayerView();
    }

    public boolean showModifyRemarkLayout() {
        return mShowModifyRemarkLayout;
    }

    public interface OnNicknameChangeListener {
        void onNicknameChange(String name);
    }

    private OnNicknameChangeListener mOnNicknameChangeListener;

    public void setOnNicknameChangeListener(OnNicknameChangeListener onNicknameChangeListener) {
        mOnNicknameChangeListener = onNicknameChangeListener;
    }

    // 第一层弹窗，显示删除这个人和修改显示名(特殊弹窗修改显示名为"")
    private RelativeLayout mRLDeleteOne;
    /**
     * Remark field: tapping it reports the entry event, and Enter commits its text.
     */
    private EditText mEditTextOne;
    private TextView mTVDeleteNegativeOne;
    private RelativeLayout mRLDeletePositiveOne;

    /**
     * Views must be found before initEditText and initEventListener run, and showFirstLayerView
     * goes last because it needs rlDelete, rlRemind and mRLDeleteOne.
     */
    private void initView() {

        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);

        int round = UiCommonUtil.dp2Px(getContext(),30.0F);
        int[] backgroundGray = UiConstants.Color.GRAY;
        int[] backgroundMask = UiConstants.Color.MASK;
        int[] backgroundRed = UiConstants.Color.RED;
        int[] backgroundGreed = UiConstants.Color.GREED;

        // Both backgrounds share the 30 dp radius computed above; red goes behind the delete icon
        // and gray behind the cancel icon.
        Drawable grayBackground = UiBgUtil.getGradientRoundStateDrawable(mContext, backgroundGray, backgroundMask, round );
        Drawable redBackground = UiBgUtil.getGradientRoundStateDrawable(mContext, backgroundRed, backgroundMask, round);
        UiBgUtil.getGradientRoundStateDrawable(mContext, backgroundGreed, backgroundMask, round);

        rlDelete = (RelativeLayout) findViewById(R.id.delete_layout);
        rlDeletePositive = (RelativeLayout) findViewById(R.id.rl_delete_positive);
        rlDeleteNegative = (RelativeLayout) findViewById(R.id.rl_delete_negative);

        ivDeletePositive = (ImageView) findViewById(R.id.iv_delete_positive);
        ivDeletePositive.setBackground(redBackground);
        ivDeleteNegative = (ImageView) findViewById(R.id.iv_delete_negative);
        ivDeleteNegative.setBackground(grayBackground);

        rlRemind = (RelativeLayout) findViewById(R.id.remind_layout);
        tvRemindText = (TextView) findViewById(R.id.tv_remind_text);
        dfbRemind = (DoubleFlatButton) findViewById(R.id.dfb_remind);
        TextView tvLeft = dfbRemind.getLeftButton();
        tvLeft.setText(R.string.cancel);
        // 左侧取消点击后
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗
                dismiss();
            }
        });

        TextView tvRight = dfbRemind.getRightButton();
        tvRight.setText(R.string.sure);
        // With no delete listener the tap does nothing and the confirmation stays open; dismiss
        // runs only after onDelete returns.
        dfbRemind.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDelete();
                    dismiss();
                }
            }
        });

        // 第一层弹窗，显示删除这个人和修改显示名(特殊弹窗修改显示名为"")
        mRLDeleteOne = (RelativeLayout) findViewById(R.id.delete_layout_one);
        mTVDeleteNegativeOne = (TextView) findViewById(R.id.tv_delete_negative_one);
        mRLDeletePositiveOne = (RelativeLayout) findViewById(R.id.rl_delete_positive_one);
        mEditTextOne = (EditText) findViewById(R.id.dialog_edit_text);
        inputManager = (InputMethodManager) getContext().
                               getSystemService(Context.INPUT_METHOD_SERVICE);
        initEditText();
        initEventListener();
        showFirstLayerView();


    }

    /**
     * 默认显示第一层弹窗
     * 1. 特殊弹窗则显示 删除(mRLDeletePositiveOne)+修改显示名 (mEditTextOne),
     * 2. 非特殊弹窗则显示 删除 (rlDelete)
     */
    private void showFirstLayerView() {
        // rlRemind is hidden in both branches, so this also serves as the reset from the
        // confirmation layer.
        if(mShowModifyRemarkLayout) {
            mRLDeleteOne.setVisibility(View.VISIBLE);
            rlDelete.setVisibility(View.GONE);
            rlRemind.setVisibility(View.GONE);
        }
        else {
            mRLDeleteOne.setVisibility(View.GONE);
            rlDelete.setVisibility(View.VISIBLE);
            rlRemind.setVisibility(View.GONE);
        }
    }


    /**
     * Five views route to onClick, which tells them apart by view id; the plain and the remark
     * layer share the same handling for their delete and cancel buttons.
     */
    private void initEventListener() {
        rlDeletePositive.setOnClickListener(this);
        rlDeleteNegative.setOnClickListener(this);

        // 第一层弹窗，显示删除这个人和修改显示名(特殊弹窗修改显示名为"")
        mTVDeleteNegativeOne.setOnClickListener(this);
        mRLDeletePositiveOne.setOnClickListener(this);
        mEditTextOne.setOnClickListener(this);
    }

    private void initEditText() {
        // 设置昵称
        if (!TextUtils.isEmpty(mNickName)) {
            mEditTextOne.setText(mNickName);
            mEditTextOne.setSelection(mNickName.length());
        }

        LogUtil.d(TAG,"initEditText_nickName=" + mNickName );
        mEditTextOne.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent message) {

                LogUtil.d(TAG, "onKey() invoked , KeyEvent message is " + message.toString());
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter closes the dialog first, whatever the text, then filters and trims.
                    // Only a non-blank result that differs from mNickName is reported and passed
                    // on. For example, with the name "Bo", "Bo " trims to "Bo" and nothing fires,
                    // provided the filter keeps it.
                    String content = DeleteDialog.this.mEditTextOne.getText().toString();
                    DeleteDialog.this.dismiss();

                    content = RemarkFilterUtils.checkRemarkCharacters(mContext, content);
                    if (!TextUtils.isEmpty(content)) {
                        content = content.trim();
                    }
                    if (!TextUtils.isEmpty(content) && !(TextUtils.isEmpty(content.trim()))) {
                        // mNickName is not changed here; later comparisons keep the old name until
                        // setNickName is called.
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
                    DeleteDialog.this.dismiss();
                }
                // Only Enter and Escape are consumed; other keys reach the field.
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
     * The cancel buttons of both first layers close at once, and both delete buttons go to the
     * confirmation step. An unknown id only logs, and the dialog stays open.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_delete_negative || id == R.id.tv_delete_negative_one) {
            dismiss();
        } else if (id == R.id.rl_delete_positive || id == R.id.rl_delete_positive_one) {

            // Both first layers are hidden, since either one may be the one showing.
            rlDelete.setVisibility(View.GONE);
            mRLDeleteOne.setVisibility(View.GONE);
            if (mTipsText != null) {
                tvRemindText.setText(mTipsText);
            }

            rlRemind.setVisibility(View.VISIBLE);
        } else if (id == R.id.dialog_edit_text) {
            FriendDataSender.sendEntryRemarkFunction(mContext);
            LogUtil.d(TAG,"click EditText" );
        } else {
            LogUtil.i(TAG, "id error.");
        }


    }
    /**
     * Blurs the given view and uses the result as the root background. When the bitmap is null,
     * the existing background stays and only an error is logged.
     */
    public void setDialogImageBitmap(View view ) {
        // 高斯模糊处理
        Bitmap bitmap = WatchBlurUtil.getBlurBitmap(view,mContext);
        if(bitmap != null) {
            Drawable d = new BitmapDrawable(mContext.getResources(), bitmap);
            rlRoot.setBackground(d);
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
        super.dismiss();

        // After closing, the confirm panel is hidden and the first layer chosen by
        // mShowModifyRemarkLayout is made visible for the next show().
        showFirstLayerView();

    }


}
