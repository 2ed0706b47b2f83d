/*
 * A caller fills data; build serialises it as the request body, and createResponse supplies a
 * Response whose parseData maps the reply JSON into ResponseData, where url holds the address.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

/**
 * Asks the "opensdk/generateRecordUrlById" API for the play address of a cloud record.
 */
public class GenerateRecordUrlById extends BaseRequest {
	/**
	 * A fresh object for each request; every field starts as an empty string, never null.
	 */
	public RequestData data = new RequestData();

	@Override
	public boolean build(int reqId) {
		return buildApi("opensdk/generateRecordUrlById", Utils.toJSONByBean(data), reqId, "F");
	}

	@Override
	public BaseResponse createResponse() {
		return new Response();
	}

	public static class Response extends BaseResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jdata) {
			// Replaces data on each parse; it stays null until a reply is parsed.
			data = Utils.toBeanByJSON(jdata, ResponseData.class);
		}
	}

	/**
	 * channelId and type are sent as text, e.g. "0" and "1".
	 */
	public static class RequestData {
		public String token = "";
		public String recordRegionId = "";
		public String deviceId = "";
		public String channelId = "";
		public String productId = "";
		public String type = "";
	}

	public static class ResponseData {
		public String url = "";
	}
}
