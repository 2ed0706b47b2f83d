/*
 * Describes the opensdk/controlMovePTZ request, the only request here built with flag "T". build
 * serializes data when it is called, and createResponse returns a Response that maps the reply
 * onto ResponseData.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class PTZControllerInfo extends BaseRequest {
	
	public RequestData data = new RequestData();
	@Override
	public boolean build(int reqId) {
		return buildApi("opensdk/controlMovePTZ", Utils.toJSONByBean(data), reqId,"T");
	}

	@Override
	public BaseResponse createResponse(){
		return new Response();
	}

	public static class Response extends BaseResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jdata) {
			data = Utils.toBeanByJSON(jdata, ResponseData.class);
		}
	}
	
	/**
	 * The strings start empty and duration starts at 0. Any field left unset keeps that default
	 * when build serializes data.
	 */
	public static class RequestData{
        public String token = "";
        public String deviceId = "";
        public String channelId = "";
        public String operation = "";
        public long duration;
	}
	
	public static class ResponseData{
		public String url = "";
	}

}
