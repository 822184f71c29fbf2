/*
 * A full-screen dialog with a title, a description, a button that closes it, and a row that
 * rewrites the title and description in place. Every constructor stores the context and calls
 * initView, so the views and click handlers exist before show(). The rewrite is one-way.
 * dealHowToExitForbid hides both the button and the row, and nothing in this class shows them
 * again.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongHollowButton;

public class GroupAddFriendDialog extends Dialog {

    private static final String TAG = "AgreeFriendsDialog";
    private LongHollowButton btn;
    private Context context;
    private TextView title, desc;
    private LinearLayout howToExitForbid;

    public GroupAddFriendDialog(Context context) {
        // This constructor uses the full-screen style directly. The boolean one picks between the
        // default style and the swipe-forbidding style.
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        initView();
    }

    public GroupAddFriendDialog(Context context, boolean isForbidSwipe) {
        this(context, isForbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public GroupAddFriendDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    protected GroupAddFriendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_group_add_friend);
        btn = (LongHollowButton) findViewById(R.id.lhb_group_add_friend_know);
        // The label is read from the i_know string through the stored context and replaces any
        // text the layout set.
        btn.getTv().setText(context.getString(R.string.i_know));
        title = (TextView) findViewById(R.id.tv_forbid_add_friend_title);
        desc = (TextView) findViewById(R.id.tv_forbid_add_friend_desc);
        howToExitForbid = (LinearLayout) findViewById(R.id.ll_how_to_exit_forbid);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        howToExitForbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealHowToExitForbid();
            }
        });
    }

    private void dealHowToExitForbid() {
        // With the button and the row hidden, the rewritten title and description are the only
        // content left.
        btn.setVisibility(View.GONE);
        howToExitForbid.setVisibility(View.GONE);
        title.setText(context.getString(R.string.string_how_to_exit));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String text = context.getString(R.string.string_how_to_exit_desc);
        SpannableString spannableString = new SpannableString(text);
        // The spans color characters 0–1, 22–24 and 32–35 gray, since the end index is exclusive.
        // string_how_to_exit_desc must therefore be at least 36 characters long in every locale,
        // or setSpan throws an IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 32, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(spannableString);
        desc.setText(stringBuilder);
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        // This runs after super.show(), so the showing window is set to MATCH_PARENT with zero
        // decor padding and fills the screen.
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(layoutParams);
    }

}
