/*
 * Reports video events: first-frame time, network type for online play, playback errors and how a
 * video was recorded. Each method fills a fresh entity from the bigdata bean package and sends
 * that entity's function name with its getHashMap result, so the keys sent are decided by the
 * entity classes, not here.
 */
package com.brirevan.chat.message.bigdata;

import android.content.Context;

import com.brirevan.bigdata.collector.utils.NetworkUtil;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.data.group.bigdata.bean.PlayFristFrameTimeConsumingEntity;
import com.brirevan.data.group.bigdata.bean.PlayVideoEntity;
import com.brirevan.data.group.bigdata.bean.PlayVideoErrorEntity;
import com.brirevan.data.group.bigdata.bean.WayToRecordVideoEntity;

/**
 * VideoBehavior
 *
 */
public class VideoBehavior {

    private static final String TAG = "VideoBehavior";

    /**
     * The two values are copied into the entity as given; no unit conversion or range check is
     * done on timeConsuming.
     */
    public static void playFirstFrameCoastTime(Context context,int playVideoType, long timeConsuming) {
        PlayFristFrameTimeConsumingEntity playFristFrameTimeConsumingEntity = new PlayFristFrameTimeConsumingEntity();
        playFristFrameTimeConsumingEntity.playVideoType = playVideoType;
        playFristFrameTimeConsumingEntity.timeConsuming = timeConsuming;
        BehaviorUtil.customEvent(context,PlayFristFrameTimeConsumingEntity.funtionName,playFristFrameTimeConsumingEntity.getHashMap());
    }

    public static void playVideoOnlineNetWorkType(Context context) {
        PlayVideoEntity playVideoEntity = new PlayVideoEntity();
        // The network type is read at call time from the collector's NetworkUtil singleton, not
        // from a value the caller supplies.
        playVideoEntity.networkType = NetworkUtil.getInstance().getNetworkType();
        BehaviorUtil.customEvent(context,PlayVideoEntity.funtionName,playVideoEntity.getHashMap());
    }

    public static void playVideoError(Context context,int errorCode) {
        PlayVideoErrorEntity playVideoErrorEntity = new PlayVideoErrorEntity();
        // The numeric code is stored as its decimal string, so -38 becomes "-38".
        playVideoErrorEntity.errorcode = String.valueOf(errorCode);
        BehaviorUtil.customEvent(context,PlayVideoErrorEntity.funtionName,playVideoErrorEntity.getHashMap());
    }

    public static void theWayToRecordVideo(Context context,int theWayToRecordVideo) {
        WayToRecordVideoEntity wayToRecordVideoEntity = new WayToRecordVideoEntity();
        wayToRecordVideoEntity.theWayToRecordVideo = theWayToRecordVideo;
        BehaviorUtil.customEvent(context,WayToRecordVideoEntity.funtionName,wayToRecordVideoEntity.getHashMap());
    }
}
