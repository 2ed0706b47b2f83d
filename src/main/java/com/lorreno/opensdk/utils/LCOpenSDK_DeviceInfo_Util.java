/*
 * Builds Device objects for the SDK from two sources. PlayTokenToObject decrypts a play token
 * through LCOpenSDKUtils and maps the resulting JSON onto a Device. getDeviceStatus sends a
 * DeviceInfo request through LCOpenSDK_Api and copies the response fields onto a Device. The two
 * methods share no state, except that getDeviceStatus records its outcome in the static
 * mErrorCode, which a caller reads after the call to tell a filled Device from an empty one.
 */
package com.lorreno.opensdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorreno.common.log.LCLogger;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.utils.LCOpenSDKUtils;
import com.lorreno.opensdk.api.LCOpenSDK_Api;

import org.json.JSONObject;

public class LCOpenSDK_DeviceInfo_Util {
    private static final String TAG = "Lcopen_DeviceInfo_Util";

    /** 请求DMS接口超时时间 */
    private static final int DMS_TIMEOUT = 60 * 1000;

    /**
     * Outcome of the latest getDeviceStatus call: "0" on success, the API return code or HTTP code
     * on a rejected response, and "-1000" on an exception. It is static, so each call overwrites
     * it for every caller.
     */
    static String  mErrorCode;

    /***
     *
     *@param PlayToken deivce Play Token
     *@param Imei  deivce Imei
     * @param appID  appId
     */

    public static Device PlayTokenToObject(String PlayToken, String Imei, String appID) {

        // Any empty argument returns null before decryption; the lengths passed to the decryptor
        // are taken from these same strings.
        if (TextUtils.isEmpty(PlayToken) || TextUtils.isEmpty(appID) || TextUtils.isEmpty(Imei)) {
            return null;
        }

        Device device = new Device();

        // 500 * 1000 = 500,000 bytes of output room for the decryptor; deBuflen is a one-element
        // array so the call can write back how many bytes it actually produced.
        int max = 500 * 1000;
        byte[] deBytes = new byte[max];
        int offset = 0;
        int[] deBuflen = {max};

        LCOpenSDKUtils.INSTANCE.decryptPlayToken(PlayToken, PlayToken.length(), Imei, Imei.length(),
                appID, appID.length(), deBytes, deBuflen);

        String res = null;

        try {

            // Only the first deBuflen[0] bytes become text, read as UTF-8.
            res = new String(deBytes, offset, deBuflen[0], "utf-8");
            // The decrypted token carries device credentials, so only its length is logged
            LCLogger.d(TAG, "PlayTokenToObject res length = " + res.length());

            JSONObject deviceDeBody = new JSONObject(res);

            LCLogger.d(TAG, "deviceBody keys = " + deviceDeBody.names());

            // These five keys are required: getInt and getString throw JSONException when one is
            // absent, and the catch below then returns null, so no partial Device is returned.
            device.setPlatForm(deviceDeBody.getInt("platForm"));

            device.setDevLoginName(deviceDeBody.getString("devLoginName"));

            device.setDevLoginPassword(deviceDeBody.getString("devLoginPassword"));

            device.setAbility(deviceDeBody.getString("ability"));

            device.setEncryptMode( deviceDeBody.getInt("encryptMode"));
            // Optional keys are guarded by has(), so when one is absent the matching Device field
            // keeps whatever value the new Device started with.
            if (deviceDeBody.has("deviceId")) {
                device.setDeviceId(deviceDeBody.getString("deviceId"));
            }
            if (deviceDeBody.has("salt")) {
                device.setSalt(deviceDeBody.getString("salt"));
            }


            if (deviceDeBody.has("streamPort")) {
                // streamPort is fetched as a string and parsed, so a non-numeric value raises
                // NumberFormatException, which the catch also turns into a null return.
                device.setStreamPort(Integer.parseInt(deviceDeBody.getString("streamPort")));
            }


            if (deviceDeBody.has("deviceCatalog")) {
                device.setDeviceCatalog(deviceDeBody.getString("deviceCatalog"));
            }

            if (deviceDeBody.has("productId")) {
                device.setProductId(deviceDeBody.getString("productId"));
            }

            if (deviceDeBody.has("p2pPort")) {
                device.setP2pPort(deviceDeBody.getInt("p2pPort"));
            }

            if (deviceDeBody.has("streamInfo")) {
                JSONObject streamInfoBody = deviceDeBody.getJSONObject("streamInfo");
                LCLogger.d(TAG, "streamInfoBody keys = " + streamInfoBody.names());

                // Once streamInfo is present, every field read here except project is required;
                // one missing key discards the whole Device.
                DeviceInfo.ResponseData.StreamInfo stream = new DeviceInfo.ResponseData.StreamInfo();

                // assistStream is fixed to "true" instead of being read from the token.
                stream.assistStream = "true";
                stream.videoLimit = streamInfoBody.getInt("videoLimit");
                stream.deviceType = streamInfoBody.getString("deviceType");
                stream.skipAuth = streamInfoBody.getString("skipAuth");
                stream.rtspToken = streamInfoBody.getString("rtspToken");
                stream.timeLimit = streamInfoBody.getBoolean("timeLimit");
                stream.requestType = streamInfoBody.getString("requestType");
                stream.encrypt = streamInfoBody.getString("encrypt");
                stream.type = streamInfoBody.getString("type");
                stream.endTime = streamInfoBody.getString("endTime");
                stream.owner = streamInfoBody.getString("owner");
                stream.duration = streamInfoBody.getString("duration");

                stream.windowNum = streamInfoBody.getString("windowNum");
                stream.recordId = streamInfoBody.getString("recordId");

                stream.startTime = streamInfoBody.getString("startTime");
                stream.ownerType = streamInfoBody.getString("ownerType");

                // channelId is read as a number and stored as text, e.g. 3 becomes "3".
                stream.channelId = String.valueOf(streamInfoBody.getInt("channelId"));
                stream.streamId = streamInfoBody.getString("streamId");
                stream.streamAddr = streamInfoBody.getString("streamAddr");

                // project falls back to an empty string when absent.
                stream.project = streamInfoBody.has("project") ? streamInfoBody.getString("project") : "";

                device.setStreamInfo(stream);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Every parse failure ends here, and the caller gets null, the same result as for
            // empty arguments.
            Log.e(TAG, "PlayTokenToObject JSONException: " + Log.getStackTraceString(e));
            return null;
        }

        return device;
    }


    /***
     * HTTP获取设备Encrypt 和 Mode 的基本信息
     *
     * @param Token
     *           轻应用接口凭证
     * @param DeviceID
     *           deivce deviceID
     */
    public static Device getDeviceStatus(String Token, String DeviceID) {

        // Reset before each request so a code from an earlier call is not reported for this one.
        mErrorCode = "0";
        // Returned even on failure, then holding only what a new Device starts with; mErrorCode
        // tells the cases apart.
        Device device = new Device();

        DeviceInfo deviceInfo = new DeviceInfo();
        DeviceInfo.RequestData data = deviceInfo.data;
        data.token = Token ;
        data.deviceId = DeviceID;

        try {
            //	设备详细信息请求返回结果
            DeviceInfo.Response response = (DeviceInfo.Response) LCOpenSDK_Api.request(deviceInfo, DMS_TIMEOUT);



            // Success needs two levels: HTTP status 200 first, then an API return code of "0";
            // only then are the response fields copied.
            if (200 == response.getCode()) {

                if(response.getApiRetCode().equals("0")){

                    // The encrypt flag is set only when the ability string contains "HSEncrypt";
                    // otherwise it stays as the new Device had it.
                    if (null != response.data && response.data.ability.contains("HSEncrypt")) {
                        device.setEncrypt(true);
                    }

                    device.setEncryptMode(response.data.encryptMode);
                    device.setPlatForm(response.data.platForm);
                    device.setDevLoginName(response.data.devLoginName);
                    device.setDevLoginPassword(response.data.devLoginPassword);
                    device.setRtspPort(response.data.rtspPort);
                    device.setP2pPort(response.data.p2pPort);
                    device.setHttpPort(response.data.httpPort);
                    device.setPort(response.data.port);
                    device.setAbility(response.data.ability);

                    LCLogger.d(TAG, "(DeviceEncrypt)Request True, Encrypt ：" + device.isEncrypt() + ", Mode : " + response.data.encryptMode);

                }else {

                    //业务码不对
                    LCLogger.w(TAG, "(DeviceEncrypt)Business Code : " + response.getApiRetCode() + ", Msg ：" + response.getApiRetMsg() + ", ！NO_Encrypt！");
                    mErrorCode =  response.getApiRetCode();

                }

            } else {
                //http码不对
                LCLogger.e(TAG, "(DeviceEncrypt)HTTP Code : " + response.getCode() + ", Msg ：" + response.getDesc() +", ！NO_Encrypt！");
                // The HTTP status is stored as decimal text, e.g. 404 becomes "404".
                mErrorCode = String.valueOf(response.getCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from the request or from the field copies all map to "-1000".
            mErrorCode = "-1000";
            LCLogger.e(TAG, " mErrorCode : -1000  getDeviceStatus  Exception  : " + e.toString());
        }


        return device;
    }

}
