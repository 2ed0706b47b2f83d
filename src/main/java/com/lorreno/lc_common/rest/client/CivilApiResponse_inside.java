package com.lorreno.lc_common.rest.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a CivilApiRequest_inside: {"code": 0, "desc": "...", "data": {...}}. parse() hands
 * the "data" object to parseData when the answer carries one; an answer that is not JSON, or has no
 * data, leaves the response without data.
 */
public abstract class CivilApiResponse_inside extends HsviewResponse_inside {

    /** Reads the answer's data object. */
    public abstract void parseData(JSONObject jsonData);

    @Override
    public void parse() {
        try {
            JSONObject envelope = new JSONObject(getBody());
            JSONObject data = envelope.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
