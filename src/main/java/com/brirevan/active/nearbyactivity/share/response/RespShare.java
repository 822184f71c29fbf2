package com.brirevan.active.nearbyactivity.share.response;

import com.brirevan.shareapi.share.communication.BaseResponse;

/**
 * 分享结果，回给js
 */

public class RespShare {
  private int code;
  private String errorDesc;
  private String transaction;

  public static RespShare toRespShare(BaseResponse response) {
    RespShare respShare = new RespShare();
    respShare.code = response.getCode();
    respShare.errorDesc = response.getErrorDesc();
    respShare.transaction = response.getTransaction();
    return respShare;
  }

  public String getTransaction() {
    return transaction;
  }

  @Override
  public String toString() {
    return "RespShare{" +
        "code=" + code +
        ", errorDesc='" + errorDesc + '\'' +
        ", transaction='" + transaction + '\'' +
        '}';
  }
}
