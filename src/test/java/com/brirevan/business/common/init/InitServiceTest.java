package com.brirevan.business.common.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.common.util.sensitiveword.SensitiveWordManage;
import com.brirevan.data.safety.serve.DbSafetyServeImpl;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import org.junit.Test;

/**
 * Background: the system asks InitService for the base data (the conversations come from the cloud and it says so)
 * and for the sensitive words (the cloud's list is stored with its version).
 */
public class InitServiceTest extends WatchTest {

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void baseDataLoadsTheConversationsFromTheCloud() throws Exception {
        app.startService(new Intent(InitService.ACTION_INIT_BASE_DATA).setPackage(app.getPackageName()));
        for (int i = 0; i < 20 && !broadcast("com.brirevan.weichat.ACTION_INIT_REMOTE_DATA_SUCCESS"); i++) {
            WatchSystem.settle();
        }
        assertTrue(broadcast("com.brirevan.weichat.ACTION_INIT_REMOTE_DATA_SUCCESS"));
        DBServeImpl db = DBServeImpl.getInstance(app);
        assertNotNull(db.queryConversation(5000002L, 3));
        assertNotNull(db.queryConversation(5000003L, 3));
        assertNotNull(db.queryConversation(7000001L, 4));
        String paths = CloudServer.getInstance().getRequestedPaths().toString();
        assertTrue(paths, paths.contains("/watchfriend/watchinfo/int4Boolean"));
    }

    @Test
    public void sensitiveWordsAreStoredWithTheirVersion() throws Exception {
        SensitiveWordManage words = SensitiveWordManage.getInstance();
        assertTrue(words.getSensitiveWordVersion(app).isEmpty());
        app.startService(new Intent(InitService.ACTION_SELECT_SENSITIVE_WORD).setPackage(app.getPackageName()));
        for (int i = 0; i < 20 && words.getSensitiveWordVersion(app).isEmpty(); i++) {
            WatchSystem.settle();
        }
        assertEquals(1, DbSafetyServeImpl.getInstance(app).queryAllSensitiveWords().size());
        assertEquals(36, words.getSensitiveWordVersion(app).length());
    }
}
