/*
 * Reports TTS analytics events through BehaviorUtil.customEvent, each posted with
 * HandlerUtil.runOnBackground so the calling thread only posts the work. Each of the three methods
 * builds a string map under fixed keys and sends it under its own event id: playback records,
 * play-button clicks and synthesis download time. The download manager calls downloadTime after
 * each completed network download.
 */
package com.brirevan.media.tts.behavior;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.media.tts.behavior.data.TtsCutsTimeBean;

import java.util.HashMap;

public class TtsBehavior {

    private static final String TTS_DATA_BEHAVIOR = "tts_data_behavior";

    private static final String TTS_CLICK_BUTTON = "tts_click_button";

    private static final String TTS_CLICK_BUTTON_RESULT = "tts_click_button_result";

    private static final String TTS_CLICK_BUTTON_TYPE = "tts_click_button_type";

    private static final String TTS_CLICK_BUTTON_GROUP = "tts_click_button_group";

    /**
     * Key shared by playback records, where it holds a start timestamp, and download-time events.
     */
    private static final String TTS_DATA_START_TIME = "tts_data_start_time";

    private static final String TTS_DATA_TOTAL_TIME = "tts_data_total_time";

    private static final String TTS_DATA_LENGTH = "tts_data_length";

    private static final String TTS_DATA_FINISH_PLAY = "tts_data_finish_play";

    private static final String TTS_DATA_SELF_CLICK = "tts_data_self_click";

    private static final String TTS_DOWNLOAD_TIME = "tts_download_time";

    //EventId     TTS_DATA_BEHAVIOR      结果添加{"tts_data_start_time","tts_data_total_time","tts_data_length", "tts_data_finish_play","tts_data_self_click"}
    //播放记录埋点
    public static void ttsBehaviorData(final TtsCutsTimeBean ttsCutsTimeBean) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, so a null bean still posts a task
                // that sends nothing.
                if (ttsCutsTimeBean == null) {
                    return;
                }
                // Map capacity matches the five entries put below.
                int length = 5;
                HashMap<String, String> map = new HashMap<>(length);
                // Numbers are turned into text by concatenating an empty string, so a null
                // textLength is sent as the text null.
                map.put(TTS_DATA_START_TIME, ttsCutsTimeBean.getStartPlayTime() + "");
                map.put(TTS_DATA_TOTAL_TIME, ttsCutsTimeBean.getTotalPlayTime() + "");
                map.put(TTS_DATA_LENGTH, ttsCutsTimeBean.getTextLength() + "");
                // finishPlay is already a string and is put as is, so it may be null in the map.
                map.put(TTS_DATA_FINISH_PLAY, ttsCutsTimeBean.getFinishPlay());
                map.put(TTS_DATA_SELF_CLICK, ttsCutsTimeBean.isSelfClick() + "");
                BehaviorUtil.customEvent(ContextUtils.getContext(), TTS_DATA_BEHAVIOR, map);
            }
        });
    }

    //EventId     TTS_CLICK_BUTTON      结果添加{"tts_click_button_result","tts_click_button_type","tts_click_button_group"}
    //播放按钮埋点
    public static void clickButton(final String result, final DbChatConversation conversation) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {

                int length = 3;
                HashMap<String, String> map = new HashMap<>(length);
                map.put(TTS_CLICK_BUTTON_RESULT,result);
                // With a null conversation, the event carries only the result key.
                if (conversation != null) {
                    int conversationType = conversation.getConversationType();
                    int groupType = conversation.getGroupType();
                    // Conversation and group types are sent as decimal strings.
                    map.put(TTS_CLICK_BUTTON_TYPE,String.valueOf(conversationType));
                    map.put(TTS_CLICK_BUTTON_GROUP,String.valueOf(groupType));
                }
                BehaviorUtil.customEvent(ContextUtils.getContext(), TTS_CLICK_BUTTON, map);
            }
        });
    }

    //EventId     TTS_DOWNLOAD_TIME      结果添加 {tts_data_length,tts_data_start_time}
    //下载耗时
    public static void downloadTime(final int length, final long time) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                int length2 = 2;
                HashMap<String, String> map = new HashMap<>(length2);
                map.put(TTS_DATA_LENGTH, length + "");
                // This event stores the time argument under the start-time key; the download
                // manager passes elapsed milliseconds here.
                map.put(TTS_DATA_START_TIME, time + "");
                BehaviorUtil.customEvent(ContextUtils.getContext(), TTS_DOWNLOAD_TIME, map);

            }
        });
    }

}
