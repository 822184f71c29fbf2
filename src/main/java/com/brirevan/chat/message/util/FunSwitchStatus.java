/*
 * Two int constants for a feature switch state: OPEN is 0 and CLOSE is 1.
 */
package com.brirevan.chat.message.util;

public interface FunSwitchStatus {

  int OPEN = 0;

  int CLOSE = 1;
}
