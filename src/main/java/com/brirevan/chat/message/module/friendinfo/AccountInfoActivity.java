/*
 * Hosts a FriendInfoFragment built from this activity's intent extras, and pairs
 * VirtualSelfReleaseUtil.onCreate with onDestroy around the activity's lifetime.
 */
package com.brirevan.chat.message.module.friendinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.util.VirtualSelfReleaseUtil;

public class AccountInfoActivity extends FragmentActivity implements
        AndroidFragmentApplication.Callbacks {

    private static final String TAG = "AccountInfoActivity";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment; adding it again would put a second copy in fl_content.
        if (savedInstanceState == null) {
            FriendInfoFragment chatFragment = FriendInfoFragment.newInstance(getIntent().getExtras());
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fl_content, chatFragment);
            // commitAllowingStateLoss does not throw if state was already saved, but then the add
            // can be lost on a later restore.
            transaction.commitAllowingStateLoss();
        }

        VirtualSelfReleaseUtil.onCreate();
    }

    @Override
    public void exit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VirtualSelfReleaseUtil.onDestroy();
    }
}
