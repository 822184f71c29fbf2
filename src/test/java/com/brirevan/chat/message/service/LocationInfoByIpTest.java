package com.brirevan.chat.message.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import com.brirevan.hosts.CloudServer;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Background: the watch's public address and its place, asked of the cloud when an image fails to load. */
public class LocationInfoByIpTest extends WatchTest {

    @Test
    public void findsThePlaceOfTheWatchsAddress() throws Exception {
        List<Intent> answers = new ArrayList<>();
        IntentFilter filter = new IntentFilter(LocationInfoByIpService.ACTION_GET_IP_DETAIL_SUCCESS);
        filter.addAction(LocationInfoByIpService.ACTION_GET_IP_DETAIL_FAILED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, filter);
        app.startService(new Intent(app, LocationInfoByIpService.class)
                .setAction(LocationInfoByIpService.ACTION_GET_IP_DETAIL_MESSAGE));
        for (int i = 0; i < 20 && answers.isEmpty(); i++) {
            WatchSystem.settle();
        }
        assertTrue(answers.size() > 0);
        Intent answer = answers.get(0);
        assertTrue(answer.getAction(), LocationInfoByIpService.ACTION_GET_IP_DETAIL_SUCCESS.equals(answer.getAction()));
        String place = answer.getStringExtra("location_info");
        assertNotNull(place);
        assertTrue(place, place.contains("Shenzhen"));
        String paths = CloudServer.getInstance().getRequestedPaths().toString();
        assertTrue(paths, paths.contains("GET /ip") && paths.contains("GET /json/127.0.0.1"));
    }
}
