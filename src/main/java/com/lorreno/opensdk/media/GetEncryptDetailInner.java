/*
 * Request for the encryption detail of a device channel: build turns requestData into JSON for
 * buildApi, and the parsed Response exposes an end time and a strategy status.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class GetEncryptDetailInner extends BaseRequest{

	public static class RequestData {
		public String channelId = "";
		public String token = "";
		public String deviceId = "";
		public String productId = "";
	}
	
	/**
	 * Set its fields before calling build; unset fields are sent as empty strings.
	 */
	public RequestData requestData = new RequestData();
	
	@Override
	public boolean build(int reqId) {
		return buildApi("getEncryptDetailInner", Utils.toJSONByBean(requestData), reqId, "F");
	}

	@Override
	public BaseResponse createResponse() {
		return new Response();
	}
	
	public static class ResponseData {
		public String endTime = "";
		public int strategyStatus;
	}

	public static class Response extends BaseResponse{
		public ResponseData data;

		@Override
		public void parseData(JSONObject result) {
			// Replaces data with a new bean mapped from the whole result object.
			data = Utils.toBeanByJSON(result, ResponseData.class);
		}
	}

}
