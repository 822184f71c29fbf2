package com.brirevan.deal.message.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import org.junit.Test;

/** Background: the IM core reports its link going down and logging in again; the app follows it. */
public class PushStatusTest extends WatchTest {

    private void status(int status) throws Exception {
        app.sendBroadcast(new Intent("com.brirevan.im.core.push_info_changed").putExtra("push_status", status));
        WatchSystem.settle();
    }

    @Test
    public void followsTheImLinkDownAndUp() throws Exception {
        long before = System.currentTimeMillis();
        status(103);
        assertTrue(PushStatusChangedReceiver.isIMDisconnected());
        assertFalse(PushStatusChangedReceiver.isIMOnline());
        assertTrue(PushStatusChangedReceiver.lastImDisconnectTime >= before);
        status(6);
        assertTrue(PushStatusChangedReceiver.isIMOnline());
        assertFalse(PushStatusChangedReceiver.isIMDisconnected());
    }
}
