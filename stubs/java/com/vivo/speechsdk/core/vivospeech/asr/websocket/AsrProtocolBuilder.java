// Stand-in for the vivo speech SDK's AsrProtocolBuilder (that part of the SDK is not in the tree): the JSON text frame that starts a
// recognition session, holding the values the parser passes.
package com.vivo.speechsdk.core.vivospeech.asr.websocket;

import org.json.JSONException;
import org.json.JSONObject;

final class AsrProtocolBuilder {

    private AsrProtocolBuilder() {
    }

    static String buildStartProtocol(long time, String appId, int appVer, int sampleRate, String lang,
            boolean special, boolean vadEos, boolean ptt) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "started");
            json.put("request_id", time);
            json.put("app_id", appId);
            json.put("app_ver", appVer);
            json.put("sample_rate", sampleRate);
            json.put("lang", lang);
            json.put("special", special);
            json.put("vad_eos", vadEos);
            json.put("ptt", ptt);
        } catch (JSONException e) {
            // only finite numbers, strings and booleans are put
        }
        return json.toString();
    }
}
