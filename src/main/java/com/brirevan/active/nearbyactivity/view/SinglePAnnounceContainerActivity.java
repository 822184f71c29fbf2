/*
 * AnnounceContainerActivity variant that calls setKillProcess(false) right after the parent's
 * onCreate.
 */
package com.brirevan.active.nearbyactivity.view;

import android.os.Bundle;

public class SinglePAnnounceContainerActivity extends AnnounceContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKillProcess(false);
    }
}
