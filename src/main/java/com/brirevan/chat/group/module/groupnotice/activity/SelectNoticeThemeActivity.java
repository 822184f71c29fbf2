/*
 * Lists notice themes in a RecyclerView, marks the theme whose id arrived in the intent, and
 * returns the tapped theme's id with RESULT_OK. Themes already loaded in GroupNoticeThemeServe
 * fill the adapter at once. Otherwise the presenter loads them and loadNoticesTheme fills the
 * adapter afterwards.
 */
package com.brirevan.chat.group.module.groupnotice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.groupnotice.adapter.SelectNoticeThemeAdapter;
import com.brirevan.chat.group.module.groupnotice.presenter.SelectNoticeThemePresenter;
import com.brirevan.chat.group.module.view.interfaces.SelectNoticeThemeView;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.log.LogUtil;

import java.util.List;

public class SelectNoticeThemeActivity extends BaseWeiChatActivity<SelectNoticeThemeView, SelectNoticeThemePresenter>
    implements SelectNoticeThemeAdapter.OnSelectThemeCheckListener, SelectNoticeThemeView {

  /**
   * Extra key for both the incoming checked theme and the returned choice; AddNoticeActivity uses
   * the same literal.
   */
  public static final String SELECT_NOTICE_THEME = "SelectNoticeTheme";

  public static final String TAG = "SelectNoticeThemeActivity";

  private RecyclerView rvNoticeType;

  private DbNoticeTheme selectNoticeThemeBean;

  /**
   * Kept so the checked theme can still be looked up when themes arrive later.
   */
  private int selectThemeId;

  private SelectNoticeThemeAdapter mAdapter;

  private GroupNoticeThemeServe mGroupNoticeThemeServe;


  @Override
  public Class getActivityName() {
    return getClass();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_notice_theme);
    initView();
    initData();
  }

  @Override
  public void initData() {
    mAdapter = new SelectNoticeThemeAdapter(this);
    mGroupNoticeThemeServe = GroupNoticeThemeServe.getInstance(this);
    Intent intent = getIntent();
    if (intent != null) {
      selectThemeId = intent.getIntExtra(SELECT_NOTICE_THEME, AddNoticeActivity.DEFAULT_THEME_ID);
    } else {
      selectThemeId = AddNoticeActivity.DEFAULT_THEME_ID;
    }
    LogUtil.i(TAG, "mGroupNoticeThemeServe " + mGroupNoticeThemeServe.isLoaded());
    LogUtil.i(TAG, "mGroupNoticeThemeServe " + mGroupNoticeThemeServe.getThemes());
    // When loaded, data is set before the adapter is attached, so no change notification is needed
    // here.
    if (mGroupNoticeThemeServe.isLoaded()) {
      selectNoticeThemeBean = mGroupNoticeThemeServe.getTheme(selectThemeId);
      mAdapter.setCheckTheme(selectNoticeThemeBean);
      mAdapter.setDatas(mGroupNoticeThemeServe.getThemes());
    } else {
      // Until the themes arrive, the adapter is attached with no data.
      presenter.getNoticeTheme();
    }
    mAdapter.setOnSelectThemeCheckListener(this);
    rvNoticeType.setAdapter(mAdapter);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    rvNoticeType.setLayoutManager(mLayoutManager);
  }

  @Override
  public void initView() {
    rvNoticeType = findViewById(R.id.rv_notice_type);
  }

  @Override
  public SelectNoticeThemePresenter createPresenter() {
    return new SelectNoticeThemePresenter(this);
  }

  @Override
  public void onSelectThemeCheck(boolean selectFlag, DbNoticeTheme dbNoticeTheme) {
    // Unchecks and null themes are ignored; only a checked theme closes the screen.
    if (!selectFlag || dbNoticeTheme == null) {
      return;
    }

    Intent data = new Intent();
    data.putExtra(SELECT_NOTICE_THEME, dbNoticeTheme != null ? dbNoticeTheme.getThemeId() : AddNoticeActivity.DEFAULT_THEME_ID);
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  public void loadNoticesTheme(List<DbNoticeTheme> dbNoticeThemes) {
    // Reads the themes from the serve rather than the passed list. The notify is needed because
    // the adapter is already attached.
    selectNoticeThemeBean = mGroupNoticeThemeServe.getTheme(selectThemeId);
    mAdapter.setCheckTheme(selectNoticeThemeBean);
    mAdapter.setDatas(mGroupNoticeThemeServe.getThemes());
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void loadNoticesThemeError(Throwable throwable) {
    // On failure the list stays empty and the screen stays open.
    LogUtil.w(TAG, "loadNoticesThemeError");
  }


}
