package com.brirevan.conversation.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.business.common.init.InitService;
import com.brirevan.data.group.bean.FamilyAutoGroupBean;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Background: in the morning rush InitService does not ask for the family groups at once; it registers
 * AlarmRefreshAutoFamilyGroupsReceiver and sets an alarm; when the alarm goes off the groups come from
 * the cloud and the ones it has dispersed leave the list.
 */
public class AutoFamilyGroupsAlarmTest extends WatchTest {

    private ShadowAlarmManager.ScheduledAlarm familyAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "com.brirevan.weichat.AUTO_FAMILY_GROUPS_DISPERSED"
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void morningAlarmRefreshesTheFamilyGroups() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // the watch's clock shows 07:00, inside the 05:50-09:00 rush
            long now = System.currentTimeMillis();
            int offset = (int) ((7 * 3600000L - now % (24 * 3600000L)) % (24 * 3600000L));
            TimeZone.setDefault(new SimpleTimeZone(offset < -12 * 3600000 ? offset + 24 * 3600000 : offset, "watch"));
            // a family group the watch had, which the cloud has since dispersed; last asked 5 hours ago
            FamilyAutoGroupBean group = new FamilyAutoGroupBean();
            group.setImDialogId(7400001L);
            group.setGroupName("Grandma's family");
            group.setManager("m-mum");
            GroupDbImpl groupDb = GroupDbImpl.getInstance(app);
            assertTrue(groupDb.syncFamilyGroups(Collections.singletonList(group)));
            SharedTool.saveAutoFamilyGroupTime(app, now - 5 * 3600000L);

            for (int i = 0; i < 40 && familyAlarm() == null; i++) {
                if (i % 10 == 0) {
                    app.startService(new Intent(InitService.ACTION_INIT_UPDATE_DIALOG).setPackage(app.getPackageName()));
                }
                WatchSystem.settle();
            }
            ShadowAlarmManager.ScheduledAlarm alarm = familyAlarm();
            assertNotNull(alarm);
            assertTrue(alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime() < 3600000L);
            assertEquals(1, groupDb.getFamilyConversations().size());

            int from = CloudServer.getInstance().getRequestedPaths().size();
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            shadowOf(alarms).fireAlarm(alarm);
            for (int i = 0; i < 20 && !groupDb.getFamilyConversations().isEmpty(); i++) {
                WatchSystem.settle();
            }
            assertTrue(groupDb.getFamilyConversations().isEmpty());
            List<String> paths = CloudServer.getInstance().getRequestedPaths();
            assertTrue(paths.subList(from, paths.size()).contains("POST /group-chat/familyGroup/groups"));
            assertTrue(SharedTool.getAutoFamilyGroupTime(app) > now - 60000L);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
