/*
 * Loads the big-face emoji pages off the main thread and hands them to the view on the main
 * thread. The io step first reads scroll timing from a remote switch extra and posts it to the
 * view, then loads the pages, decodes each entry's background from its file path and drops entries
 * whose image fails to decode. Errors reach the view as a failure callback. Each callback first
 * checks that a view is still attached.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.BigFaceEmoji;
import com.brirevan.data.emoji.serve.BigFaceEmojiResServeImpl;
import com.brirevan.emoji.module.interfaces.BigFaceEmojiView;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 大黄脸
 * Presenter
 *
 */

public class BigFaceEmojiPresenter extends MvpBasePresenter<BigFaceEmojiView> {

  private static final String TAG = "BigFaceEmojiPresenter";
  private Context mContext;

  public BigFaceEmojiPresenter(Context context) {
    super();
    mContext = context;
  }

  public void loadBigFaceEmojiData() {
    // The emitted value is ignored; just only starts the chain so that the work inside map runs on
    // the io scheduler set below.
    Observable.just(false)
        .map(new Func1<Boolean, List<BigFaceEmoji>>() {
          @Override
          public List<BigFaceEmoji> call(Boolean aBoolean) {
            // Runs on the io thread and posts its own result to the UI thread, separately from the
            // list delivered in onNext.
            getScrollTimeData();
            //获取的是背景图片的路径，使用路径加载bitmap
            List<BigFaceEmoji> bigFaceEmojis = BigFaceEmojiResServeImpl.loadInitState()
                .getEmojiPage(-1, -1);
            // A null list passes through unchanged, so onNext can receive null; its log line
            // counts null as size 0.
            if (bigFaceEmojis != null) {
              Iterator<BigFaceEmoji> iterator = bigFaceEmojis.iterator();
              while (iterator.hasNext()) {
                BigFaceEmoji emoji = iterator.next();
                // decodeFile returns null for a missing or undecodable file, and such entries are
                // removed through the iterator so the view never gets an emoji without a
                // background. For example, 5 entries with 1 bad file give the view 4.
                Bitmap background = BitmapFactory.decodeFile(emoji.getWatchPath());
                if (background != null) {
                  emoji.setBackground(background);
                } else {
                  iterator.remove();
                }
              }
            }
            return bigFaceEmojis;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<BigFaceEmoji>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // Also reached when the page load or a decode throws inside map.
            LogUtil.e(TAG, e);
            if (getView() == null) {
              LogUtil.e(TAG, "loadBigFaceEmojiData onError getView() is null");
              return;
            }
            getView().onGetDbCollectEmojiFail();
          }

          @Override
          public void onNext(List<BigFaceEmoji> bigFaceEmojis) {
            if (getView() == null) {
              LogUtil.e(TAG, "loadBigFaceEmojiData onNext getView() is null");
              return;
            }
            LogUtil.d(TAG,
                "loadBigFaceEmojiData : dbCollectEmojis size = " + (bigFaceEmojis == null ? 0
                    : bigFaceEmojis.size()));
            getView().onGetDbCollectEmojiSuccess(bigFaceEmojis);
          }
        });
  }

  /**
   * Expects the switch extra to be JSON with integer keys AutoScrollTime and AllowScrollTime. Both
   * values must parse before anything is posted, so a missing key or malformed text only logs and
   * leaves the view's timing as it was.
   */
  private void getScrollTimeData() {
    int autoScrollTime;
    int allowScrollTime;
    try {
      String str = ModuleSwitchUtil.getSwitchExtra(ContextUtils.getContext(), 2663, "");
      JSONObject jsonObject = new JSONObject(str);
      autoScrollTime = jsonObject.getInt("AutoScrollTime");
      allowScrollTime = jsonObject.getInt("AllowScrollTime");
      // Posting to the UI thread is needed because this runs on the io thread inside map. Each
      // local is assigned once, so the anonymous Runnable can capture it as effectively final.
      HandlerUtil.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (getView() == null) {
            LogUtil.e(TAG, "getScrollTime getView() is null");
            return;
          }
          getView().setScrollTime(autoScrollTime, allowScrollTime);
        }
      });
      LogUtil.d(TAG, "大黄脸全网开关 2663 的扩展字段：" + "autoScrollTime = " + autoScrollTime + ", " +
          "allowScrollTime = "
          + allowScrollTime);
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtil.e(TAG, "大黄脸全网开关 2663 的扩展字段数据配置异常");
    }
  }
}
