package com.brirevan.chat.message.util;

import com.brirevan.log.LogUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class DataProviderRxUtils {

  /**
   * Returns an action that ignores every value it gets.
   */
  private static <T> Action1<T> nothingNext() {
    return new Action1<T>() {
      @Override
      public void call(T o) {
      }
    };
  }

  /**
   * Completable_onCompleted log 打印
   *
   * @param tag 上层调用类 TAG
   * @param methodTag 上层调用方法名字
   */
  public static Action0 completedLog(final String tag, final String methodTag) {
    // Only logs; pass it as the completion callback of a subscription.
    return new Action0() {
      @Override
      public void call() {
        LogUtil.d(tag, methodTag + ": onCompleted");
      }
    };
  }

  /**
   * onError 打印
   *
   * @param tag 上层调用类 TAG
   * @param methodTag 上层调用方法名字
   */
  public static Action1<Throwable> errorLog(final String tag, final String methodTag) {
    // Logs the throwable with its stack trace. The error is consumed, not rethrown.
    return new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        LogUtil.e(tag, methodTag + " onError: ", throwable);
      }
    };
  }

}
