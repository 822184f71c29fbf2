/*
 * The same share page, with process killing in onDestroy switched off after onCreate.
 */
package com.brirevan.share.view;

import android.os.Bundle;

public class SinglePShareWebActivity extends ShareWebActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setKillProcess(false);
  }
}
