package com.lorreno.lc_common.rest.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON ("civil") API request: POST /pcs/v1/{method} with the body {"data": {...}}, the same
 * shape as the SDK's other server calls. A subclass's build() calls buildCivilApi with its method
 * name and the JSON of its data; its response extends CivilApiResponse_inside.
 */
public abstract class CivilApiRequest_inside extends HsviewRequest_inside {

    /**
     * @param method   API 名称, e.g. "civil.stream.GetRealTransferStream"
     * @param dataJson 请求参数 (a JSON object)
     * @return false when dataJson is not a JSON object
     */
    protected boolean buildCivilApi(String method, String dataJson) {
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("data", new JSONObject(dataJson));
            setRequest("POST", "/pcs/v1/" + method, envelope.toString(), "application/json");
            return true;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
}
