package com.brirevan.location.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.location.R;
import com.brirevan.location.receive.LocationReceive;
import com.brirevan.location.report.LocationReportReceiver;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Amy shares her location in her chat with the watch; the watch taps the share and joins it (the share screen
 * opens on the watch's own fix), reports itself on each heartbeat alarm, and stops sharing when the watch goes into
 * class mode.
 */
public class LocationShareTest extends WatchTest {

    @Test
    public void joinsReportsAndStopsSharing() throws Exception {
        JsonObject share = new JsonObject();
        share.addProperty("msgNewType", 41);
        share.addProperty("msgNewContent", "{\"roomId\":\"room-w100002\",\"sharing\":true}");
        Hosts.receive(app, "w100002", null, share, System.currentTimeMillis());
        WatchSystem.settle();

        // the watch opens Amy's chat and taps her share
        WeiChatActivity list = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(clickable(withText(list.getWindow().getDecorView(), "Amy")));
        Activity chat = next();
        View bubble = null;
        for (int i = 0; i < 20 && bubble == null; i++) {
            WatchSystem.settle();
            bubble = shareBubble(chat.getWindow().getDecorView(), chat.getString(R.string.location_share_notify));
        }
        assertNotNull(texts(chat.getWindow().getDecorView()).toString(), bubble);
        click(bubble);
        Activity map = null;
        for (int i = 0; i < 20 && map == null; i++) {
            WatchSystem.settle();
            map = next();
        }
        assertTrue(String.valueOf(map), map instanceof LocationShareActivity);
        // the map finds the watch where the seed's position puts it
        LatLng here = ((MapView) ((ViewGroup) map.findViewById(R.id.fl_map)).getChildAt(0)).getMap().getMapStatus().target;
        assertEquals(22.543, here.latitude, 1e-9);
        assertEquals(114.057, here.longitude, 1e-9);
        JsonObject mine = CloudServer.getInstance().getLocationStates().getAsJsonObject("w100001");
        assertEquals(1, mine.get("state").getAsInt());
        assertEquals("room-w100002", mine.get("roomId").getAsString());
        List<DbLocationShare> sharing = DbLocationServeImpl.getInstance(app).isSelfSharing();
        assertEquals(1, sharing.size());
        assertTrue(sharing.get(0).isAppSharing());

        // the heartbeat alarm fires: the watch reports it is still sharing and sets the next one
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarm(alarms, "101");
        assertNotNull(heartbeat);
        alarms.fireAlarm(heartbeat);
        for (int i = 0; i < 20 && !CloudServer.getInstance().getLocationStates().getAsJsonObject("w100001").has("heartbeats"); i++) {
            WatchSystem.settle();
        }
        assertEquals(1, CloudServer.getInstance().getLocationStates().getAsJsonObject("w100001").get("heartbeats").getAsInt());
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (int i = 0; i < 20 && (next = alarm(alarms, "101")) == heartbeat; i++) {
            WatchSystem.settle();
        }
        assertTrue(next != null && next.triggerAtTime > heartbeat.triggerAtTime);

        // class mode: the watch leaves the share and its heartbeat stops
        ShadowSystemProperties.override("persist.sys.modestatus", "class");
        app.sendBroadcast(new Intent(LocationReceive.ACTION_MODE_CHANGED));
        for (int i = 0; i < 20 && !DbLocationServeImpl.getInstance(app).isSelfSharing().isEmpty(); i++) {
            WatchSystem.settle();
        }
        assertEquals(0, CloudServer.getInstance().getLocationStates().getAsJsonObject("w100001").get("state").getAsInt());
        assertTrue(DbLocationServeImpl.getInstance(app).isSelfSharing().isEmpty());
        assertEquals(null, alarm(alarms, "101"));
    }

    @Test
    public void aFailedHeartbeatTriesAgainInAMinute() throws Exception {
        DbLocationShare share = new DbLocationShare();
        share.setSelfSharing(true);
        share.setAppSharing(true);
        share.setConversationType(3);
        share.setRoomId("room-w100002");
        share.setImAccountId("w100002");
        DbLocationServeImpl.getInstance(app).joinLocationShare(share);

        // the heartbeat alarm fires while the watch is online but the cloud can't be reached
        CloudServer.getInstance().stop();
        long due = System.currentTimeMillis();
        app.sendBroadcast(new Intent(LocationReportReceiver.ACTION).setClass(app, LocationReportReceiver.class)
                .setType("101").putExtra("serveDelayTime", due));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = null;
        for (int i = 0; i < 20 && (retry = alarm(alarms, "101")) == null; i++) {
            WatchSystem.settle();
        }
        CloudServer.getInstance().start();
        assertNotNull(retry);
        assertTrue(retry.triggerAtTime + " for a heartbeat due at " + due, retry.triggerAtTime >= due + 55 * 1000);
    }

    /** The location alarm of this kind (the type its intent carries), or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String type) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && type.equals(shadowOf(a.operation).getSavedIntent().getType())) {
                return a;
            }
        }
        return null;
    }

    /** The share message's bubble, once its row shows the notice (a received share, ready to join). */
    private static View shareBubble(View v, String notice) {
        if (v.getId() == R.id.chat_msg_item_root_ll && texts(v).contains(notice)) {
            return v.findViewById(R.id.chat_msg_item_text_msg_rl);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shareBubble(((ViewGroup) v).getChildAt(i), notice);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
