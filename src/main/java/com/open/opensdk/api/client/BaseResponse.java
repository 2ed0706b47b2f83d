package com.open.opensdk.api.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a BaseRequest. code/desc are the HTTP status and message; parse reads the body's
 * envelope {"id":"<request id>","result":{"code":"0","msg":"...","data":{...}}} (see BaseRequest)
 * into apiRetCode/apiRetMsg and hands data (or {} when absent) to parseData.
 */
public abstract class BaseResponse {
    private int code;
    private String desc = "";
    private String body = "";
    private String apiRetCode = "";
    private String apiRetMsg = "";

    public abstract void parseData(JSONObject json) throws JSONException;

    /**
     * False when the body is not the envelope or answers another request id.
     */
    public boolean parse(String apiId) {
        try {
            JSONObject envelope = new JSONObject(body);
            if (!envelope.optString("id", apiId).equals(apiId)) {
                return false;
            }
            JSONObject result = envelope.getJSONObject("result");
            apiRetCode = result.getString("code");
            apiRetMsg = result.optString("msg");
            JSONObject data = result.optJSONObject("data");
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

    /**
     * "0" (or "1000") is success; any other code is the server's error.
     */
    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }
}
