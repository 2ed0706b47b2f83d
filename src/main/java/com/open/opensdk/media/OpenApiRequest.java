package com.open.opensdk.media;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;

import org.json.JSONObject;

/**
 * A request of the open API by its name and params; its reply's data is kept as JSON.
 */
public class OpenApiRequest extends BaseRequest {
    private final String apiName;
    private final JSONObject params;

    public OpenApiRequest(String apiName, JSONObject params) {
        this.apiName = apiName;
        this.params = params;
    }

    @Override
    public boolean build(int count) {
        return buildApi(apiName, params, count);
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        public JSONObject data = new JSONObject();

        @Override
        public void parseData(JSONObject json) {
            data = json;
        }
    }
}
