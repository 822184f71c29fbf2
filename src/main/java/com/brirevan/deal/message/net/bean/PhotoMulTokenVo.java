/*
 * Response of the multi-photo token request: a list with one PhotoTokenVo per token.
 */
package com.brirevan.deal.message.net.bean;

import java.util.List;

public class PhotoMulTokenVo {
  private List<PhotoTokenVo> tokens;

  public List<PhotoTokenVo> getTokens() {
    return tokens;
  }

  public void setTokens(List<PhotoTokenVo> tokens) {
    this.tokens = tokens;
  }
}
