package com.brirevan.speech;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别引擎回调的参数：识别结果与错误信息
 */
public class RecogResult implements Parcelable {
    private static final int ERROR_NONE = 0;

    private String origalJson;
    private String[] resultsRecognition;
    private String origalResult;
    private String sn;
    private String desc;
    private String resultType;
    private int error = -1;
    private int subError = -1;

    public RecogResult() {
    }

    protected RecogResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 解析识别引擎回调的json参数
     */
    public static RecogResult parse(String jsonStr) {
        RecogResult result = new RecogResult();
        result.origalJson = jsonStr;
        if (jsonStr == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            int error = json.optInt("error");
            int subError = json.optInt("sub_error");
            result.error = error;
            result.subError = subError;
            result.desc = json.optString("desc");
            result.resultType = json.optString("result_type");
            result.sn = json.optString("sn");
            if (error == ERROR_NONE) {
                result.origalResult = json.optString("origin_result");
                JSONArray arr = json.optJSONArray("results_recognition");
                if (arr != null) {
                    int size = arr.length();
                    result.resultsRecognition = new String[size];
                    for (int i = 0; i < size; i++) {
                        result.resultsRecognition[i] = arr.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            result.desc = e.getMessage();
        }
        return result;
    }

    public boolean hasError() {
        return error != ERROR_NONE;
    }

    public int getErrorCode() {
        return error;
    }

    public int getSubErrorCode() {
        return subError;
    }

    public String getDescMessage() {
        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origalJson);
        dest.writeStringArray(resultsRecognition);
        dest.writeString(origalResult);
        dest.writeString(sn);
        dest.writeString(desc);
        dest.writeString(resultType);
        dest.writeInt(error);
        dest.writeInt(subError);
    }

    public void readFromParcel(Parcel in) {
        origalJson = in.readString();
        resultsRecognition = in.createStringArray();
        origalResult = in.readString();
        sn = in.readString();
        desc = in.readString();
        resultType = in.readString();
        error = in.readInt();
        subError = in.readInt();
    }

    public static final Creator<RecogResult> CREATOR = new Creator<RecogResult>() {
        @Override
        public RecogResult createFromParcel(Parcel in) {
            return new RecogResult(in);
        }

        @Override
        public RecogResult[] newArray(int size) {
            return new RecogResult[size];
        }
    };
}
