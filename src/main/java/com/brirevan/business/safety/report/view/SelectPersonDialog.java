/*
 * Shows a full-screen dialog that lists accounts in a two-column grid under a header and returns
 * the account the user picks. The constructor builds the views first, then the grid, which wraps
 * each account in an unselected SelectBean and hands the list to the adapter. The confirm button
 * passes the first selected account to the callback and closes the dialog, or shows a toast when
 * nothing is selected. While the list scrolls, the button slides down and fades out, and it comes
 * back once scrolling stops.
 */
package com.brirevan.business.safety.report.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.adapter.ReportPersonAdapter;
import com.brirevan.business.safety.report.bean.SelectBean;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.widget.TouchScrollbarRecyclerView;
import com.brirevan.ui.widget.button.LongSolidButton;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonDialog extends SafeDialog {

    /**
     * Number of grid columns, which is also the span a full-width row takes.
     */
    private static final int SPAN_COUNT = 2;

    /**
     * 动画持续时间
     */
    private static final long ANIMATION_DURATION = 400;

    /**
     * 确认回调接口
     */
    private final ConfirmDialogCallback callback;

    /**
     * Used to fill the adapter during construction.
     */
    private final List<DbChatAccount> accounts;

    private TouchScrollbarRecyclerView personList;

    private ReportPersonAdapter adapter;

    private LongSolidButton confirmButton;

    /**
     * True from the first scroll event until the next idle event, so the hide animation starts
     * once per scroll rather than on every event.
     */
    private boolean isScrolling = false;

    public SelectPersonDialog(Context context, List<DbChatAccount> accounts, final ConfirmDialogCallback callback) {
        super(context, R.style.dialog_default_style);
        this.callback = callback;
        this.accounts = accounts;
        // setupViews must run first, because setupRecyclerView uses the personList it looks up.
        setupViews();
        setupRecyclerView();
    }

    protected void setupViews() {
        setContentView(R.layout.layout_report_select);
        personList = (TouchScrollbarRecyclerView) findViewById(R.id.selectReportRecyclerView);
        confirmButton = (LongSolidButton) findViewById(R.id.btn_proof_sure);
        confirmButton.getTv().setText(context.getResources().getString(R.string.sure));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        confirmButton.setButtonSize(
                context.getResources().getDimensionPixelSize(R.dimen.double_button_width),
                context.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the dialog stays open and only a toast is shown. With a
                // selection, the callback runs before dismiss.
                DbChatAccount dbChatAccount = getSelectedAccount();
                if(dbChatAccount != null) {
                    callback.confirm(dbChatAccount);
                    dismiss();
                }else {
                    ToastUtil.showShortCover(context,
                            context.getResources().getString(R.string.please_select_person));
                }
            }
        });
    }

    protected void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        personList.setLayoutManager(layoutManager);
        adapter = new ReportPersonAdapter(context);
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_report_reason_header, personList, false);
        TextView headerViewText = (TextView) headerView.findViewById(R.id.tv_header_view);
        headerViewText.setText(context.getResources().getString(R.string.please_select_person));
        adapter.setHeaderView(headerView);
        // The adapter must already exist, because setAccounts calls into it.
        setAccounts(accounts);
        personList.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0 fill one of the two columns; every other type spans the
                // full row.
                return adapter.getItemViewType(position) == 0 ? 1 : SPAN_COUNT;
            }
        });

        personList.setScrollCallback(new TouchScrollbarRecyclerView.OnScrollCallback() {
            @Override
            public void onScrolling() {
                if (!isScrolling) {
                    isScrolling = true;
                    animateOut(confirmButton);
                }
            }

            @Override
            public void onScrollIdle(boolean left) {
                isScrolling = false;
                animateIn(confirmButton);
            }
        });
    }

    private DbChatAccount getSelectedAccount() {
        // Scans in list order and returns the first selected entry; returns null when none is
        // selected or the list is empty.
        for(int i = 0; i < adapter.getMembers().size(); i++) {
            if(((SelectBean) adapter.getMembers().get(i)).isSelect()){
                return (DbChatAccount) ((SelectBean) adapter.getMembers().get(i)).getData();
            }
        }
        return null;
    }

    /**
     * accounts must be non-null. Every entry starts unselected.
     */
    public void setAccounts(List<DbChatAccount> accounts) {
        List<SelectBean<DbChatAccount>> list = new ArrayList<>();
        for(int i = 0; i < accounts.size(); i++) {
            list.add(new SelectBean(accounts.get(i), false));
        }
        adapter.setMembers(list);
    }

    @Override
    public void show() {
        // SafeDialog may decline to show; the window is still resized afterwards whenever one
        // exists.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Match-parent size plus zero decor padding makes the dialog cover the whole screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        // SafeDialog dismisses only for an Activity context and ignores an
        // IllegalArgumentException thrown for a window that was already removed.
        super.dismiss();
    }

    protected void animateOut(final View target) {
        // Resetting the translation and cancelling any running animation first stops an
        // interrupted animateIn from leaving the button partway.
        ViewCompat.setTranslationY(target, 0);
        ViewCompat.animate(target).cancel();
        // The button slides down by its own height while fading out, then becomes GONE so it no
        // longer takes space or clicks.
        ViewCompat.animate(target).alpha(0f)
                .translationY(target.getHeight())
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        if (view instanceof RecordImageView) {
                            ((RecordImageView) view).setRecordVisible(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    /**
     * 添加进入的动画
     */
    protected void animateIn(View target) {
        // The button starts one height below its rest position and slides up to 0 while fading in;
        // it becomes VISIBLE as soon as the animation starts.
        ViewCompat.setTranslationY(target, target.getHeight());
        ViewCompat.animate(target).cancel();
        ViewCompat.animate(target).alpha(1f)
                .translationY(0)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                })
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    /**
     * Receives the single account chosen on confirm.
     */
    public interface ConfirmDialogCallback{
        void confirm(DbChatAccount dbChatAccount);
    }
}
