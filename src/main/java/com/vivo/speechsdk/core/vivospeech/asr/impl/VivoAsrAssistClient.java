/*
 * Uploads a hot-word list in the background. The list is de-duplicated, capped, sorted and turned
 * into JSON. If the same JSON already uploaded successfully, no request is sent. Otherwise it is
 * encrypted, wrapped in a URL-encoded form with device fields and posted with the shared OkHttp
 * client. The last JSON and its success flag live in SharedPrefsUtil and are shared across calls.
 * Every listener callback is posted to the engine's UI handler. Failures and fresh uploads record
 * a tracking event.
 */
package com.vivo.speechsdk.core.vivospeech.asr.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.base.utils.NetworkUtil;
import com.vivo.speechsdk.base.utils.SharedPrefsUtil;
import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.base.utils.security.RandomAesKeyCryptoResult;
import com.vivo.speechsdk.base.utils.security.RandomAesKeyCryptoUtil;
import com.vivo.speechsdk.base.utils.security.RsaUtils;
import com.vivo.speechsdk.core.internal.datatrack.DataTracker;
import com.vivo.speechsdk.core.portinglayer.service.IUpdateHotWordListener;
import com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.speechsdk.core.vivospeech.asr.VivoRecognizeEngine;
import com.vivo.speechsdk.core.vivospeech.net.OkHttpWsUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VivoAsrAssistClient {

    private static final String TAG = "VivoAsrAssistClient";

    /**
     * Supplies the UI handler that every listener callback is posted to; the constructor stores it
     * without a null check.
     */
    private VivoRecognizeEngine mVivoRecognizeEngine;

    public VivoAsrAssistClient(VivoRecognizeEngine engine) {
        mVivoRecognizeEngine = engine;
    }

    /**
     * 热词更新
     */
    public int updateHotWord(final Bundle bundle, final IUpdateHotWordListener updateHotWordListener) {

        // Always returns 0. The real outcome reaches the caller only through the listener, and
        // only after the checks below pass.
        LogUtil.i(TAG, "updateHotWord bundle " + bundle + " updateHotWordListener: " + updateHotWordListener);

        // A null bundle or a missing "key_hotword_content" array returns quietly; the listener is
        // never called in either case.
        if (bundle == null) {
            return 0;
        }
        final String[] content = bundle.getStringArray("key_hotword_content");
        if (content == null) {
            return 0;
        }

        // All processing and the network call run on the core thread pool, so this method returns
        // before anything is uploaded.
        VivoAsrSpeechCore.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dataTrackStarUploadHotWords();
                if (LogUtil.isPrivateLog()) {
                    for (String value : content) {
                        LogUtil.d(TAG, "value: " + value);
                    }
                }

                List<String> values = new ArrayList<String>(Arrays.asList(content));

                // The HashSet drops duplicates but loses input order. Example: ["b","a","b"]
                // becomes the set {a,b}.
                HashSet<String> finalGuideHotWords = new HashSet<>(values);

                ArrayList<String> arrayList = new ArrayList<>(finalGuideHotWords);
                if (arrayList.size() > 5000) {
                    Iterator<String> it = arrayList.iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        if (s.length() > 5) {
                            it.remove();
                        }
                    }
                }

                if (arrayList.size() > 5000) {
                    arrayList.subList(5000, arrayList.size()).clear();
                }
                String[] finalContent = arrayList.toArray(new String[0]);
                // Sorting makes the JSON depend only on which words are present, not on their
                // order. Identical lists then produce identical strings for the cache check below.
                Arrays.sort(finalContent);

                if (LogUtil.isPrivateLog()) {
                    for (String value : finalContent) {
                        LogUtil.d(TAG, "value1: " + value);
                    }
                }

                String jsonStr = "";
                try {
                    JSONArray mJsonArray = new JSONArray(finalContent);
                    jsonStr = mJsonArray.toString();
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSONException");
                }

                // jsonStr stays empty only when building the JSONArray throws. An empty word list
                // still produces "[]" and goes on to upload.
                if (TextUtils.isEmpty(jsonStr)) {
                    handleUpdateFailed(30301, "参数不正确,json解析错误", updateHotWordListener);
                    return;
                }

                // This runs before the cache check, so offline calls report failure 15001 even
                // when the same list was already uploaded.
                if (!NetworkUtil.getInstance().isNetWorkAvailable()) {
                    handleUpdateFailed(15001, "网络不可用", updateHotWordListener);
                    return;
                }

                // Same JSON with a stored success posts onUpdateSuccess without a request or
                // tracking event. Same JSON with a stored failure falls through and re-uploads. A
                // new JSON replaces the stored one.
                if (jsonStr.equals(SharedPrefsUtil.getInstance().getHotWord())) {
                    if (SharedPrefsUtil.getInstance().getHotWordResult()) {
                        mVivoRecognizeEngine.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (updateHotWordListener != null) {
                                    updateHotWordListener.onUpdateSuccess();
                                }
                            }
                        });
                        return;
                    }
                } else {
                    SharedPrefsUtil.getInstance().setHotWord(jsonStr);
                }

                // The flag is cleared before sending, so a failed or interrupted upload forces a
                // retry on the next call with the same list.
                SharedPrefsUtil.getInstance().setHotWordResult(false);

                String cryptData = getParams(jsonStr);
                // Captured so the response handler can tell whether a later call has since stored
                // a different list.
                final String uploadedJson = jsonStr;

                RequestBody formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), cryptData);

                final Request request = new Request.Builder().url("https://upload.example/datacollect/upload").post(formBody).build();

                // enqueue runs onFailure and onResponse on OkHttp's dispatcher threads, which is
                // why results are posted to the UI handler again.
                OkHttpWsUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e(TAG, "onFailure call: " + call + " e = " + (e == null ? "Null" : e.toString()), e);
                        handleUpdateFailed(30300, "Acme更新热词失败", updateHotWordListener);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            if (LogUtil.isPrivateLog()) {
                                LogUtil.d(TAG, "success call: " + call + " response: " + response.toString());
                            }
                            try {
                                // code starts at -1, so a missing body counts as failure. A JSON
                                // body without a "code" field gives optInt 0 and counts as
                                // success.
                                int code = -1;
                                String body = null;
                                if (response.body() != null) {
                                    // string() reads the whole body; an unparsable body throws
                                    // JSONException and is reported as 30300 by the catch below.
                                    body = response.body().string();
                                    if (LogUtil.isPrivateLog()) {
                                        LogUtil.d(TAG, "body: " + body);
                                    }
                                    JSONObject json = new JSONObject(body);
                                    code = json.optInt("code");
                                    LogUtil.d(TAG, "code: " + code);
                                }
                                if (code == 0) {
                                    // The success flag is set only if the stored JSON still equals
                                    // this upload. If a newer list was stored meanwhile, its flag
                                    // stays false and that list is sent next time.
                                    if (uploadedJson.equals(SharedPrefsUtil.getInstance().getHotWord())) {
                                        SharedPrefsUtil.getInstance().setHotWordResult(true);
                                    }
                                    mVivoRecognizeEngine.getUIHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (updateHotWordListener != null) {
                                                updateHotWordListener.onUpdateSuccess();
                                            }
                                        }
                                    });
                                    dataTrackUploadSuccess();
                                } else {
                                    handleUpdateFailed(30300, "Acme更新热词失败", updateHotWordListener);
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "onResponse exception", e);
                                handleUpdateFailed(30300, "Acme更新热词失败", updateHotWordListener);

                            }
                        } else {
                            LogUtil.e(TAG, "failed call: " + call + " response: " + response.toString());
                            // The failed response is closed here because its body is never read.
                            response.close();
                            handleUpdateFailed(30300, "Acme更新热词失败", updateHotWordListener);
                        }
                    }
                });
            }
        });

        return 0;
    }

    /**
     * Posts onUpdateFailed with the given code and message to the UI handler. It then records the
     * failure tracking event on the calling thread, even when the listener is null.
     */
    private void handleUpdateFailed(final int errorCode, final String errorMsg, final IUpdateHotWordListener updateHotWordListener) {
        mVivoRecognizeEngine.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (updateHotWordListener != null) {
                    updateHotWordListener.onUpdateFailed(errorCode, errorMsg);
                }
            }
        });

        dataTrackUploadFailed();
    }

    /**
     * Sorts the array in place in ascending compareTo order by repeated adjacent swaps, and
     * returns the same array instance.
     */
    private String[] arraySort(String[] arrayStr) {
        for (int i = 0; i < arrayStr.length - 1; i++) {
            for (int j = 0; j < arrayStr.length - i - 1; j++) {
                if (arrayStr[j].compareTo(arrayStr[j + 1]) > 0) {
                    String temp = arrayStr[j];
                    arrayStr[j] = arrayStr[j + 1];
                    arrayStr[j + 1] = temp;
                }
            }
        }

        return arrayStr;
    }

    // 设置请求POST信息
    private String getParams(String hotWords) {
        // Encrypts the hot-word JSON with a random AES key via RandomAesKeyCryptoUtil, using the
        // embedded RSA public key for the key. Returns the form body, or null when hotWords is
        // null or URL encoding throws.
        String dataStr;
        String keyStr;
        String cryptData = null;
        if (hotWords != null) {
            PublicKey publicKey = RsaUtils.readRSAPublicKey(Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczHSImsT7UywQemtIMOxX56Cq1gL3ubM43xDywXt0/DCPXbh8hVEA47fKNQDQpfgBw+wMq/SJFgy6vGcDZPW3bR7TW1qg8rwVAEn1YMY5U63tS/5ObOfQ68L7kpRTAOL+ooFtM6835r90uEPFkXPxbYpTprWjz35GxrHRf48x4wIDAQAB", Base64.NO_WRAP));
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            RandomAesKeyCryptoResult encryptResult = RandomAesKeyCryptoUtil.encrypt(hotWords.getBytes(), publicKey);
            byte[] data = encryptResult.getEncryptedData();
            byte[] key = encryptResult.getEncryptedKey();

            // Base64.DEFAULT output contains line breaks and '+', '/' and '=' characters.
            // URL-encoding them below keeps the form fields intact.
            dataStr = Base64.encodeToString(data, Base64.DEFAULT);
            keyStr = Base64.encodeToString(key, Base64.DEFAULT);
            try {
                // Builds device fields, a fixed type of 1, the encrypted data, the encrypted AES
                // key and the user id as one form string.
                cryptData = "imei" + "=" + URLEncoder.encode(VivoAsrSpeechCore.getImei(), "utf-8") + "&"
                        + "sysVer" + "=" + URLEncoder.encode(VivoAsrSpeechCore.getSysVer(), "utf-8") + "&" +
                        "model" + "=" + URLEncoder.encode(VivoAsrSpeechCore.getModel(), "utf-8") + "&" +
                        "product" + "=" + URLEncoder.encode(VivoAsrSpeechCore.getProduct(), "utf-8") + "&" +
                        "appVer" + "=" + URLEncoder.encode(VivoAsrSpeechCore.getAppVer(), "utf-8") + "&" +
                        "type" + "=" + "1" + "&" +
                        "dataInfo" + "=" + URLEncoder.encode(dataStr, "utf-8") + "&" +
                        "encAesKey" + "=" + URLEncoder.encode(keyStr, "utf-8") + "&" +
                        "userId" + "=" + URLEncoder.encode(VivoAsrSpeechCore.getUserId(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.w(TAG, "encode url", e);
            }
        }
        return cryptData;
    }

    /**
     * The three tracking helpers send the same engineType of 1 and differ only in event id. One is
     * sent when the worker starts, one after a code-0 response, and one from handleUpdateFailed.
     */
    private void dataTrackStarUploadHotWords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("engineType", "1");

        DataTracker.getInstance().upload("S33|10026", params);
    }

    private void dataTrackUploadSuccess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("engineType", "1");

        DataTracker.getInstance().upload("S33|10027", params);
    }

    private void dataTrackUploadFailed() {
        HashMap<String, String> params = new HashMap<>();
        params.put("engineType", "1");

        DataTracker.getInstance().upload("S33|10028", params);
    }

}
