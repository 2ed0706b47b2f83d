/*
 * Describes the opensdk/verifyPasswordInner request, which carries token, deviceId, productId and
 * password. build serializes data when it is called, and createResponse returns a Response that
 * maps the reply onto ResponseData.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class VerifyPasswordInner extends BaseRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build(int reqId) {
		return buildApi("opensdk/verifyPasswordInner", Utils.toJSONByBean(data), reqId,"F");
	}

	@Override
	public BaseResponse createResponse(){
		return new Response();
	}
	

	public static class Response extends BaseResponse {
		@Override
		public void parseData(JSONObject jdata) {
			data = Utils.toBeanByJSON(jdata, ResponseData.class);
		}

		public ResponseData data;
	}

	public static class RequestData{
        public String token ="";
        public String deviceId ="";
        public String productId = "";
        public String password = "";
	}
	
	/**
	 * Holds only the int _nouse, so a parsed reply exposes no other values through data.
	 */
	public static class ResponseData{
		public int _nouse;
	}
}
