/*
 * Shows a full-screen dialog with a red-envelope skin image and a line of text. The constructor
 * inflates the layout and makes a tap on the background dismiss the dialog. Callers pass a skin
 * code and a word through setContent. The image comes from a URI lookup first; if that fails, it
 * falls back to a packaged drawable. That drawable's name comes from a constant map, or from a
 * fixed default name when the code has no entry. show() then stretches the window to fill its
 * parent.
 */
package com.brirevan.chat.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.util.ChatRedEnvelopeUtil;
import com.brirevan.deal.message.constants.RedEnvelopeConstant;
import com.brirevan.log.LogUtil;

public class AirRedEnvelopeDialog extends Dialog {
    private static final String TAG = "AirRedEnvelopeDialog";

    private Context mContext;

    private int mLayout;

    private RelativeLayout mRlBg;

    private ImageView mIvAirRedEnvelope;

    private TextView mTvWord;

    public AirRedEnvelopeDialog(Context context) {
        super(context, R.style.AirRedEnvelopeDialog);
        mContext = context;
        // initData must run before initView, because initView inflates mLayout; in the reverse
        // order setContentView would receive 0.
        initData();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: --onCreate-dialog");
    }

    private void initData() {
        mLayout = R.layout.dialog_air_red_envelope;
    }

    private void initView() {
        setContentView(mLayout);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_air_red_envelope_dialog_bg);
        mIvAirRedEnvelope = (ImageView) findViewById(R.id.iv_air_red_envelope_dialog_air);
        mTvWord = (TextView) findViewById(R.id.tv_air_red_envelope_dialog_word);
        //点击空白区域，关闭弹出
        mRlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置 Diglod样式，位置
     */
    @Override
    public void show() {
        super.show();
        // Window animation, size and padding are applied after super.show(), on the window that
        // show has just displayed.
        getWindow().setWindowAnimations(R.style.AirRedEnvelopeDialog);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Clearing the decor padding lets the layout reach the window edges, so the dismiss-on-tap
        // background covers the whole area.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: AirRedEnvelopeDialog dismiss");
        super.dismiss();
    }

    public void setContent(String airSkinCode, String word) {
        setIvEmpty(airSkinCode);
        setTvEmpty(word);
    }

    private void setIvEmpty(String airSkinCode) {
        // A non-null URI from the util wins; only when it returns null does the code look for a
        // packaged drawable.
        Uri uri = ChatRedEnvelopeUtil.getRedEnvelopeAirSkinUri(airSkinCode, 3);
        if (uri != null) {
            mIvAirRedEnvelope.setImageURI(uri);
        } else {
            LogUtil.i(TAG, "setIvEmpty: use default resource. code: " + airSkinCode);
            int resId = getRedEnvelopeAirSkinResId(airSkinCode);
            if (resId != 0) {
                // The drawable is null-checked before use, so the image keeps its previous content
                // if the resource cannot be loaded.
                if (ContextCompat.getDrawable(mContext, resId) != null) {
                    mIvAirRedEnvelope.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
                }
            } else {
                LogUtil.w(TAG, "setIvEmpty: getIdentifier return 0, airSkinCode:" + airSkinCode);
            }
        }
    }

    private void setTvEmpty(String word) {
        mTvWord.setText(word);
    }

    /**
     * Maps the skin code to a drawable name through the constant map and falls back to a fixed
     * default name when there is no entry or it is empty. It then resolves the name in this app's
     * package with getIdentifier, which yields 0 when no such drawable exists.
     */
    private int getRedEnvelopeAirSkinResId(String airSkinCode) {
        String resName = RedEnvelopeConstant.DrawableConstant.sAirRedEnvelopeDialog.get(airSkinCode);
        if (resName == null || TextUtils.isEmpty(resName)) {
            LogUtil.w(TAG, "getRedEnvelopeAirSkinResId: airSkinCode is not found. " + airSkinCode);
            resName = "ic_red_envelope_air_dialog_0";
        }
        return mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
    }
}
