package com.lorreno.opensdk.api.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a BaseRequest. code/desc are the HTTP status and message; parse reads the body's
 * envelope {"id":"<request id>","code":"0","msg":"...","data":{...}} (see BaseRequest) into
 * apiRetCode/apiRetMsg and hands data (or {} when absent) to parseData.
 */
public abstract class BaseResponse {
    private int code;
    private String desc = "";
    private String body = "";
    private String apiRetCode = "";
    private String apiRetMsg = "";

    public abstract void parseData(JSONObject json);

    /**
     * False when the body is not the envelope or answers another request id.
     */
    public boolean parse(String apiId) {
        try {
            JSONObject envelope = new JSONObject(body);
            if (!envelope.optString("id", apiId).equals(apiId)) {
                return false;
            }
            apiRetCode = envelope.getString("code");
            apiRetMsg = envelope.optString("msg");
            JSONObject data = envelope.optJSONObject("data");
            parseData(data != null ? data : new JSONObject());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }
}
