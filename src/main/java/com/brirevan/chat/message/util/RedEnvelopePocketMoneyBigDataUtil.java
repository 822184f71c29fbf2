/*
 * Records two custom behavior events through BehaviorUtil. One is sent when the pocket money red
 * envelope is opened and the other when the withdraw jump is clicked. Each is logged at debug
 * level first and sent with a null third argument.
 */
package com.brirevan.chat.message.util;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

/**
 * <p>描述：零钱红包详情界面跳转支付宝</p>
 *
 */
public class RedEnvelopePocketMoneyBigDataUtil {

  private static final String TAG = "RedEnvelopePocketMoneyBigDataUtil";
  /****
   * 提现到支付宝点击事件
   */
  static String FUNCTION_NAME_JUMP_TO_ALIPAY = "weichat_red_envelope_pocket_money_jump_to_alipay";
  /****
   * 打开红包
   */
  static String FUNCTION_NAME_READ_RED_ENVELOPE_POCKET_MONEY = "weichat_has_read_red_envelope_pocket_money";


  public static void uploadDismantleRedEnvelopeEntity(Context context) {
    LogUtil.d(TAG, "uploadDismantleRedEnvelopeEntity");

    BehaviorUtil.customEvent(context,FUNCTION_NAME_READ_RED_ENVELOPE_POCKET_MONEY,null);
  }

  public static void jumpToAlipay(Context context) {
    LogUtil.d(TAG, "jumpToAlipay");

    BehaviorUtil.customEvent(context,FUNCTION_NAME_JUMP_TO_ALIPAY,null);
  }


}
