/*
 * Describes the opensdk/loginStream request. build serializes data into the request when it is
 * called, so token must be set first. createResponse supplies a Response whose parseData maps the
 * returned JSON onto ResponseData.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

/**
 * 名称：远程重连或切换码流信息
 */
public class LoginStream extends BaseRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build(int reqId) {
		return buildApi("opensdk/loginStream", Utils.toJSONByBean(data), reqId, "F");
	}

	@Override
	public BaseResponse createResponse() {
		return new Response();
	}

	public static class Response extends BaseResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jdata) {
			data = Utils.toBeanByJSON(jdata, ResponseData.class);
		}
	}

	public static class RequestData {
		public String token;
	}
	
	public static class ResponseData{
		public String url = "";
	}
}
