/*
 * Provides a full-screen numeric keypad that returns a number to the activity that started it for
 * a result. The caller sets the maximum digit count (default 3) and an optional hint. Digit
 * buttons append to a disabled text field. A delete button removes the last digit and is shown
 * only while the field has text. Confirm parses the text into an int result. On destroy, on older
 * platform versions, it uses reflection to clear input method references to this screen.
 */
package com.brirevan.chat.group.module.joinclassgroup.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.DialActivityPresenter;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Field;

public class NumberInputActivity extends BaseWeiChatActivity<NumberInputActivity, DialActivityPresenter>
        implements MvpView{
    private static final String TAG = NumberInputActivity.class.getSimpleName();
    public static final String EXTRA_RESULT_NUMBER = "EXTRA_RESULT_NUMBER";
    /**
     * Used when the caller omits EXTRA_MAX_LENGTH.
     */
    private static final int DEFAULT_MAX_LENGTH = 3;
    private ImageButton ibDelete;
    public static final String EXTRA_MAX_LENGTH = "EXTRA_MAX_LENGTH";
    private EditText etResult;
    private ImageButton ibConfirm;
    public static final String EXTRA_HINT = "EXTRA_HINT";
    private int maxLength;
    private String hint;

    /**
     * Passes the length limit and hint through the intent. The number comes back under
     * EXTRA_RESULT_NUMBER with the same request code.
     */
    public static void startForResult(Activity activity, int requestCode, int maxLength, String hint) {
        activity.startActivityForResult(new Intent(activity, NumberInputActivity.class)
                .putExtra(EXTRA_MAX_LENGTH, maxLength)
                .putExtra(EXTRA_HINT,hint), requestCode);
    }
    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        setContentView(R.layout.activity_number_input);
        // Extras are read before initView because initView applies the hint and the key handlers
        // use maxLength.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, DEFAULT_MAX_LENGTH);
        hint = intent.getStringExtra(EXTRA_HINT);
    }

    @Override
    protected void onResume() {
        // The fullscreen and no-limits flags are set on every resume, before super, so the window
        // is fullscreen again each time this screen returns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onResume();
        LogUtil.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
        fixInputMethodManagerLeak(this);
    }

    @Override
    public DialActivityPresenter createPresenter() {
        return new DialActivityPresenter(this);
    }

    @Override
    public void initView() {
        LogUtil.d(TAG, "initView");
        etResult = ((EditText) findViewById(R.id.et_result));
        ibDelete = ((ImageButton) findViewById(R.id.ib_dial_delete));
        ibConfirm = ((ImageButton) findViewById(R.id.ib_confirm));

        if (hint != null){
            etResult.setHint(hint);
        }
        // The field is disabled so its text changes only through the keypad buttons below, which
        // makes the length check in clickText the only gate on input.
        etResult.setEnabled(false);
        etResult.setMaxLines(1);
        // The watcher fires on every append and delete, keeping the delete button's visibility in
        // step with the text.
        etResult.addTextChangedListener(textWatcher);

        ((ImageButton) findViewById(R.id.ib_dial_number_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("1");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("2");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("3");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("4");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("5");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("6");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("7");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("8");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("9");

            }
        });
        ((ImageButton) findViewById(R.id.ib_dial_number_0_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText("0");
            }
        });

        ((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always cancels and returns no number, even if digits were typed.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteText();
            }
        });
        ibConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultBack();
            }
        });
    }

    /**
     * 文本监听器
     */
    private TextWatcher textWatcher = new DefaultTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)){
                ibDelete.setVisibility(View.GONE);
            }else {
                ibDelete.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * A no-op adapter, so textWatcher only overrides afterTextChanged.
     */
    class DefaultTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Empty text cancels instead of returning a number. Otherwise the digits are parsed, so
     * leading zeros drop out: "007" returns 7. If parsing fails, for example with ten nines under
     * a larger limit, which exceeds int range, the error is logged and the screen stays open with
     * no result set.
     */
    private void sendResultBack() {
        String resultStr = etResult.getText().toString().trim();

        if (TextUtils.isEmpty(resultStr)){
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            int resultNumber = Integer.parseInt(resultStr);
            setResult(RESULT_OK, new Intent().putExtra(NumberInputActivity.EXTRA_RESULT_NUMBER, resultNumber));
            finish();
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "onClick: " + e.getMessage());
        }
    }

    /**
     * Removes the last character of the trimmed text; empty text does nothing.
     */
    private void deleteText() {
        Log.d(TAG, "deleteText");
        String contacts = etResult.getText().toString().trim();
        if (!TextUtils.isEmpty(contacts)) {
            // 删除最后一个数字
            etResult.getText().delete(contacts.length() - 1, contacts.length());
        }
    }

    private void clickText(String string) {
        LogUtil.d(TAG, "clickText text = " + string);
        Log.d(TAG, "clickText text = " + string);
        // Keys past the limit are ignored. With the default limit of 3, a fourth digit after "123"
        // is dropped.
        if (etResult.length()>=maxLength){
            return;
        }
        etResult.append(string);
    }

    // 通过反射清除输入法管理器对本页面视图的引用，避免内存泄漏
    public void fixInputMethodManagerLeak(Context destContext) {
        // Runs only on API level 23 and below; newer versions return at once.
        if (Build.VERSION.SDK_INT > 23) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // The input method manager fields that can hold a view of this screen.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object objGet = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                f.setAccessible(true);
                objGet = f.get(inputMethodManager);
                if (objGet != null && objGet instanceof View) {
                    View vGet = (View) objGet;
                    // A field is cleared only when its view belongs to the given context. The
                    // first view from another context stops the scan and leaves later fields
                    // untouched.
                    if (vGet.getContext() == destContext) {
                        f.set(inputMethodManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    @Override
    public void initData() {

    }
}
