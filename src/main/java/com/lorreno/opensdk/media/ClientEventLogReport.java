/*
 * Describes the event-log report call: build serializes RequestData to JSON and hands it to
 * buildApi under the API name. createResponse supplies the Response, whose parseData maps the
 * returned JSON onto ResponseData.
 */
package com.lorreno.opensdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class ClientEventLogReport extends BaseRequest{

	public static class RequestData {
		public String token = "";
		// 手机型号
		public String mobileType = "";
		public String clientMac = "";
		// sdk版本号
		public String sdkVersion = "";
		public String content = "";
		public String clientType = "";
	}
	
	/**
	 * The caller fills this in before build; fields left unset go out as empty strings.
	 */
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(int reqId) {
		return buildApi("clientEventLogReport", Utils.toJSONByBean(data), reqId, "F");
	}

	@Override
	public BaseResponse createResponse() {
		return new Response();
	}
	
	public static class ResponseData {
		/**
		 * The response bean's only field.
		 */
		public int _nouse;
	}

	public static class Response extends BaseResponse{
		public ResponseData data;

		@Override
		public void parseData(JSONObject result) {
			data = Utils.toBeanByJSON(result, ResponseData.class);
		}
	}

}
