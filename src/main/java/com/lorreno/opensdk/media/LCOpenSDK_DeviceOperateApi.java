/*
 * Sends a PTZ move command in a background task queued under the name "controlMovePTZ". The task
 * decodes the device token with a key looked up from the access token. It stops without sending if
 * the token is empty, the access-token check fails, the key is empty or no device results.
 * Otherwise it stamps the device and channel ids onto the control info and sends it to the
 * device's stream address.
 */
package com.lorreno.opensdk.media;

import com.lorreno.common.log.LCLogger;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.opensdk.Loader;
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util;

public class LCOpenSDK_DeviceOperateApi {

	public static final String tag = "LCOpenSDK_DeviceOperateApi";


	public static void controlMovePTZ(final PTZControllerInfo ptzCI,
			final String devId,final String channelId, final String deviceToken,final String accessToken) {
		RunnableRest.addTask(new RunnableRest() {

			@Override
			public void run(long taskId) {

				Device device = null;

				// Both the non-empty token and the access-token check must pass before the key
				// lookup is tried.
				if (deviceToken != null && !deviceToken.isEmpty()
						&& com.lorreno.opensdk.media.rest.RunnableRest.checkPlayTokenKey(accessToken)) {
					String key = LCOpenSDK_Strore.getInstance().getKey(
							accessToken);
					if (key != null && !key.isEmpty()) {
						device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(deviceToken, devId, key);
					}
				}
				LCLogger.d(tag, "PlayTokenToObject device:" + device);
				if (device == null) {
					return;
				}
				// Overwrites the caller's ptzCI in place, so the same object carries these ids
				// after the call.
				ptzCI.data.deviceId = devId;
				ptzCI.data.channelId = channelId;
				String addr = null;
				ModifyPTZControllerInfo mrequest = new ModifyPTZControllerInfo();

				// addr stays null when the device has no stream info or no address, and it is
				// passed on anyway.
				if(device.getStreamInfo() != null && device.getStreamInfo().streamAddr != null){
					addr = device.getStreamInfo().streamAddr;
				}
				mrequest.actionPTZControl(addr, ptzCI);
			}
		}, "controlMovePTZ", 1, 0);

	}

	static {
		// Runs once, when the class is first initialized, which is before controlMovePTZ can queue
		// anything.
		Loader.init();
	}
}
