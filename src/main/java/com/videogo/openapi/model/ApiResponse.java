package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one open API answer. Two envelopes exist: {"meta":{"code":200,"message":..},"data":..}
 * and {"code":"200","msg":..,"data":..}.
 */
public abstract class ApiResponse {

    public abstract Object parse(String result) throws BaseException, JSONException;

    /**
     * Whether meta.code is 200.
     */
    protected boolean parseMetaCode(String result) throws JSONException {
        JSONObject meta = new JSONObject(result).optJSONObject("meta");
        return meta != null && meta.optInt("code") == 200;
    }

    /**
     * Whether code is "200".
     */
    protected boolean parseCodeHttp(String result) throws JSONException {
        return "200".equals(new JSONObject(result).optString("code"));
    }
}
