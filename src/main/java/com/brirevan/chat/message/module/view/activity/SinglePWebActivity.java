/*
 * Runs the same web page as WebActivity but keeps the process alive when the page is destroyed.
 */
package com.brirevan.chat.message.module.view.activity;

import android.os.Bundle;

public class SinglePWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKillProcess(false);
    }
}
