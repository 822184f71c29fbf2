/*
 * Screen for composing a group notice: the user picks a theme through SelectNoticeThemeActivity
 * and dictates text through VoiceToWordActivity, and both results come back through
 * onActivityResult. The send button checks that a theme and text exist. It builds a NoticeBean
 * from the current conversation and hands it to the presenter. The presenter's view callbacks
 * drive the loading popup and clear isSendNoticeing. When the popup's success animation is
 * cancelled, an event is posted on the default EventBus and the screen closes. Shared state is the
 * selected theme, the sending flag and the last click time.
 */
package com.brirevan.chat.group.module.groupnotice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.LoadAnimPopupUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.groupnotice.presenter.AddNoticePresenter;
import com.brirevan.chat.group.module.view.interfaces.AddNoticeView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.group.bean.GroupNoticeEventBean;
import com.brirevan.data.group.net.bean.NoticeBean;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AddNoticeActivity extends BaseWeiChatActivity<AddNoticeView, AddNoticePresenter> implements
    AddNoticeView {

  public static final String TAG = AddNoticeActivity.class.getSimpleName();

  /**
   * Fallback theme id, applied on start and when a theme result lacks its extra;
   * SelectNoticeThemeActivity also uses it as its default.
   */
  public static final int DEFAULT_THEME_ID = 1;//默认主题

  public static final int REQUSET_SELECT_THEME = 1;

  /**
   * Milliseconds within which a second tap on the theme or content row is ignored by
   * checkDoubleClick.
   */
  private static final int MIN_CLICK_INTERVAL = 500;

  public static final int REQUSET_VOICE_TO_WORD = 2;//语音转文字

  private TextView tvTheme;

  private ImageView ivTheme;

  private TextView tvNoNoticeHint;

  private TextView tvNoticeHint;

  private Button btnSendNotice;

  private LinearLayout llNoticeTheme;

  private ConstraintLayout llNoticeContent;

  private TextView tvNoticeContent;

  private NestedScrollView mScrollView;

  private LoadAnimPopupUtil loadAnimPopupUtil;


  private DbNoticeTheme selectNoticeThemeBean;

  private GroupNoticeThemeServe mGroupNoticeThemeServe;

  private List<DbNoticeTheme> dbNoticeThemes;

  /**
   * Set before a send is attempted and cleared by each submit callback, so repeated taps on the
   * send button while a request is open are dropped.
   */
  private boolean isSendNoticeing = false;//防止重复发布公告

  private static final int SCROLL_VIEW_DELAY_DOWN = 500;//延时向下滚动

  /**
   * SystemClock uptime of the last accepted tap; shared by both rows, so a tap on one row also
   * blocks the other for MIN_CLICK_INTERVAL.
   */
  private long lastClickTime = 0;//上次的点击事件

  @Override
  public Class getActivityName() {
    return getClass();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_notice);
    initView();
    initData();

  }

  @Override
  public AddNoticePresenter createPresenter() {
    return new AddNoticePresenter(this);
  }

  @Override
  public void initData() {
    mGroupNoticeThemeServe = GroupNoticeThemeServe.getInstance(this);
    // The returned list is used at once, and the listener, whenever it fires, swaps in the loaded
    // list and re-applies the default theme.
    dbNoticeThemes = presenter.getNoticeTheme(new OnLoadNoticeThemeListener() {
      @Override
      public void loadNoticesTheme(List<DbNoticeTheme> dbNoticeThemes) {
        AddNoticeActivity.this.dbNoticeThemes = dbNoticeThemes;
        setNoticeTheme(DEFAULT_THEME_ID);
      }

      @Override
      public void loadNoticesThemeError(Throwable throwable) {
        LogUtil.i(TAG, "loadNoticesThemeError");
      }
    });
    // Covers the case where the synchronous return already holds themes.
    setNoticeTheme(DEFAULT_THEME_ID);
  }

  /**
   * @param themeId 默认是1
   */
  private void setNoticeTheme(int themeId) {
    // The list only gates the lookup; the bean itself comes from GroupNoticeThemeServe. With an
    // empty or null list the previous selection stays, null at start, so checkNoticeData blocks
    // sending.
    if (dbNoticeThemes != null && dbNoticeThemes.size() > 0) {
      selectNoticeThemeBean = mGroupNoticeThemeServe.getTheme(themeId);
    }
  }

  @Override
  public void initView() {
    tvTheme = findViewById(R.id.tv_theme);
    ivTheme = findViewById(R.id.iv_theme);
    tvNoNoticeHint = findViewById(R.id.tv_no_notice_content_hint);
    tvNoticeHint = findViewById(R.id.tv_notice_content_hint);
    llNoticeTheme = findViewById(R.id.ll_notice_theme);
    llNoticeContent = findViewById(R.id.ll_notice_content);
    btnSendNotice = findViewById(R.id.btn_send_notice);
    tvNoticeContent = findViewById(R.id.tv_notice_content);
    mScrollView = findViewById(R.id.scroll_view);

    llNoticeTheme.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (checkDoubleClick()) {
          return;
        }
        Intent intent = new Intent(AddNoticeActivity.this, SelectNoticeThemeActivity.class);
        // Passes the current theme so the selector can mark it checked; without the extra it
        // checks DEFAULT_THEME_ID.
        if (selectNoticeThemeBean != null) {
          intent.putExtra("SelectNoticeTheme", selectNoticeThemeBean.getThemeId());
        }
        startActivityForResult(intent, REQUSET_SELECT_THEME);
      }
    });

    llNoticeContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (checkDoubleClick()) {
          return;
        }
        Intent intent = new Intent(AddNoticeActivity.this, VoiceToWordActivity.class);
        startActivityForResult(intent, REQUSET_VOICE_TO_WORD);
      }
    });

    btnSendNotice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isSendNoticeing) {
          LogUtil.i(TAG, "公告正在请求发布中..");
          return;
        }
        // A passing check also guarantees selectNoticeThemeBean is non-null for the theme id read
        // below.
        if (!checkNoticeData()) {
          ToastUtil.showShort(AddNoticeActivity.this, getResources().getString(R.string.send_notice_empty_content));
          return;
        }

        isSendNoticeing = true;
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null) {
          LogUtil.i(TAG, "conversation is null");
          return;
        }
        NoticeBean noticeBean = new NoticeBean();
        noticeBean.setImDialogId(String.valueOf(dbChatConversation.getConversationId()));
        noticeBean.setWatchId(WeiChatApp.getWatchId());
        // Conversation group type 1 is sent as 0; any other value, e.g. 2, is sent as 1.
        noticeBean.setGroupType(dbChatConversation.getGroupType() == 1 ? 0 : 1);
        noticeBean.setContent(tvNoticeContent.getText().toString());
        noticeBean.setThemeId(selectNoticeThemeBean.getThemeId());

        // The AddNoticeView callbacks below are where isSendNoticeing is reset and the popup is
        // handled.
        presenter.submitNotice(noticeBean);
      }
    });
    intiLoadAnim();
  }

  private void intiLoadAnim() {
    // Builds the send popup once per screen; it uses the loading and success animation files with
    // at most 20 retries. Its callback closes the screen after success or a loading error.
    loadAnimPopupUtil = new LoadAnimPopupUtil()
        .new LoadAnimPopupBuilder()
        .setLoadingJson("bigloading.json")
        .setSucceedJson("succeed.json")
        .setMaxRetries(20)
        .setLoadingText(getString(R.string.isReleaseing))
        .setSucceedText(getString(R.string.release_succeed))
        .setCallback(new LoadAnimPopupUtil.OnSucceedAnimCancelCallBack() {
          @Override
          public void onSuccedAnimCancel() {
            LogUtil.i(TAG, "onSuccedAnimCancel");
            // Lets subscribers elsewhere react to the published notice before this screen
            // finishes.
            EventBus.getDefault().post(new GroupNoticeEventBean(3));
            finish();
          }

          @Override
          public void onLoadingError() {
            LogUtil.i(TAG, "onLoadingError");
            finish();
          }
        })
        .build(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (REQUSET_SELECT_THEME == requestCode && resultCode == RESULT_OK) {
      // A result without the extra falls back to DEFAULT_THEME_ID.
      int themeId = data.getIntExtra("SelectNoticeTheme", DEFAULT_THEME_ID);
      setNoticeTheme(themeId);
      // The label and icon change only when the lookup found a theme, so a failed lookup keeps the
      // old display.
      if (selectNoticeThemeBean != null) {
        tvTheme.setText(selectNoticeThemeBean.getThemeName());
        GlideApp.with(this).load(selectNoticeThemeBean.getIcon()).into(ivTheme);
      }
    } else if (REQUSET_VOICE_TO_WORD == requestCode && resultCode == RESULT_OK) {
      String voiceToWord = data.getStringExtra("VoiceToWord");
      // An empty dictation result leaves any earlier content untouched.
      if (TextUtils.isEmpty(voiceToWord)) {
        return;
      }
      // Swaps the empty hint for the content views and turns the send button on, white text on its
      // active background.
      tvNoNoticeHint.setVisibility(View.GONE);
      tvNoticeHint.setVisibility(View.VISIBLE);
      tvNoticeContent.setVisibility(View.VISIBLE);
      tvNoticeContent.setText(voiceToWord);
      btnSendNotice.setEnabled(true);
      btnSendNotice.setTextColor(Color.WHITE);
      btnSendNotice.setBackgroundResource(R.drawable.bg_btn_send_notice);
      // TimerTask is used only as a Runnable. The delay gives the new text time to lay out, so
      // fullScroll reaches the real bottom.
      mScrollView.postDelayed(new TimerTask() {
        @Override
        public void run() {
          LogUtil.w(TAG, "fullScroll");
          mScrollView.fullScroll(View.FOCUS_DOWN);
        }
      }, SCROLL_VIEW_DELAY_DOWN);
    }
  }

  /**
   * True only when the content view and its text exist, the text is non-empty and a theme is
   * selected.
   */
  private boolean checkNoticeData() {//检查公告内容
    boolean flag = false;
    TextView tvContent = tvNoticeContent;
    if (tvContent == null || tvContent.getText() == null) {
      return flag;
    }
    String content = tvNoticeContent.getText().toString();
    if (selectNoticeThemeBean == null || TextUtils.isEmpty(content)) {
      return flag;
    }
    return true;
  }

  @Override
  public void loadSubmitNotice() {
    loadAnimPopupUtil.showPopup(getWindow().getDecorView());
  }

  @Override
  public void submitNoticeSuccess() {
    LogUtil.i(TAG, "公告发布成功");
    // On success the loading animation is stopped rather than the popup dismissed as on the error
    // paths, leaving the popup up for its success stage.
    loadAnimPopupUtil.setLoadingOk(false);
    loadAnimPopupUtil.stopLoading();
    isSendNoticeing = false;
  }

  @Override
  public void submitNoticeError(NoticeBean noticeBean, String exception, boolean isTimeEnoughException) {
    loadAnimPopupUtil.setLoadingOk(true);
    loadAnimPopupUtil.dismissPopup();
    // Only a time-enough failure asks the presenter to revoke the notice, passing the failure text
    // along.
    if (isTimeEnoughException) {
      presenter.revocationGroupNotice(noticeBean, exception);
    }
    isSendNoticeing = false;
    ToastUtil.showShort(this, getResources().getString(R.string.notice_send_failure));
  }

  @Override
  public void submitNetError() {
    loadAnimPopupUtil.setLoadingOk(true);
    loadAnimPopupUtil.dismissPopup();
    isSendNoticeing = false;
    ToastUtil.showShort(this, getResources().getString(R.string.net_work_exception));
  }

  @Override
  public void submitNoticeMaxError(String error) {
    loadAnimPopupUtil.setLoadingOk(true);
    loadAnimPopupUtil.dismissPopup();
    isSendNoticeing = false;
    // An empty server message falls back to the local resource text; the sensitive-word handler
    // below does the same.
    if (TextUtils.isEmpty(error)) {
      error = getResources().getString(R.string.submit_notice_max);
    }
    ToastUtil.showShort(this, error);
  }

  @Override
  public void submitNoticeHaveSensitiveWord(String error) {
    loadAnimPopupUtil.setLoadingOk(true);
    loadAnimPopupUtil.dismissPopup();
    isSendNoticeing = false;
    if (TextUtils.isEmpty(error)) {
      error = getResources().getString(R.string.have_sensitive_word);
    }
    ToastUtil.showShort(this, error);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses the popup window so it is not left attached after the activity is gone.
    if (loadAnimPopupUtil != null) {
      loadAnimPopupUtil.dismissPopup();
    }
  }

  /**
   * 检查两次点击的间隔是否小于/等于 {@link #MIN_CLICK_INTERVAL}
   *
   * @return true: 快速点击 <br/> false: 非快速点击
   */
  public boolean checkDoubleClick() {
    // Example: lastClickTime 1000 and now 1400 gives 1000 >= 900, a fast tap, with lastClickTime
    // unchanged; now 1600 gives 1000 >= 1100 false, so the tap is accepted and 1600 stored.
    long curClickTime = SystemClock.uptimeMillis();
    if (lastClickTime >= (curClickTime - MIN_CLICK_INTERVAL)) {
      return true;
    } else {
      lastClickTime = curClickTime;
      return false;
    }
  }

}
