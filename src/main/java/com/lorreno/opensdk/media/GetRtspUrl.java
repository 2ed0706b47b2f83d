/*
 * Request for a stream URL: build sends the RequestData fields as JSON through buildApi. The
 * Response's parseData maps the reply onto ResponseData, which carries a plain url and a tlsUrl.
 * Any field the caller leaves alone is still sent, with its default value.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class GetRtspUrl extends BaseRequest {

	public static class RequestData {
		public String windowNum = "";
		public String deviceType = "";
		public String skipAuth = "";
		public String rtspToken = "";
		public String project = "";
		public String requestType = "";
		public String encrypt = "";
		public String type = "";
		public String recordId = "";
		public String owner = "";
		public String design = "";
		public String deviceId = "";
		public String assistStream = "";
		public String duration = "";
		public String token = "";
		public String endTime = "";
		public String streamId = "";
		public String channelId = "";
		public String ownerType = "";
		public String startTime = "";
		public String talkType = "";
		public String productId = "";
		/**
		 * The three primitive fields default to 0, false and 0, not to an empty string like the
		 * other fields.
		 */
		public int imageSize;
		public boolean timeLimit;
		public int videoLimit;
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build(int reqId) {
		// The API name here carries a path prefix, unlike the other requests in this package.
		return buildApi("opensdk/getRtspUrl", Utils.toJSONByBean(data), reqId,
				"F");
	}

	@Override
	public BaseResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public String url = "";
		/**
		 * A second address returned alongside url; which one is used is up to the caller.
		 */
		public String tlsUrl = "";
	}

	public static class Response extends BaseResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject result) {
			data = Utils
					.toBeanByJSON(result, ResponseData.class);
		}
	}

}
