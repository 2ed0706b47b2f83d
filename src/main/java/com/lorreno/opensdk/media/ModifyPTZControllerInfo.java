/*
 * Forwards a PTZ control request to one server. When the given address is null or empty it falls
 * back to LCOpenSDK_Api_Impl.getHost(). run does nothing.
 */
package com.lorreno.opensdk.media;

import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.api.LCOpenSDK_Api_Impl;
import com.lorreno.opensdk.media.rest.RunnableRest;

public class ModifyPTZControllerInfo extends RunnableRest {
	public static final String TAG = "LCOpenSdk_ModifyLoginStream";

	@Override
	public void run(long reqid) {
		
	}
	
	public void actionPTZControl(String streamAddrs, PTZControllerInfo info){
		LCLogger.d(TAG,"actionPTZControl streamAddrs b:" + streamAddrs);
		// TextUtils.isEmpty returns true for both null and "", so either case falls back to the
		// host.
		if (TextUtils.isEmpty(streamAddrs)) {
			streamAddrs = LCOpenSDK_Api_Impl.getHost();
		}
		LCLogger.d(TAG,"actionPTZControl streamAddrs a:" + streamAddrs);
		this.controlMovePTZ(createServerParam(streamAddrs), info);
	}
}
