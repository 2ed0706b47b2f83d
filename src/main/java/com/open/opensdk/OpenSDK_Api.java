/*
 * Static facade that stores connection settings (developer platform host, port, protocol flag) and
 * passes configuration and REST requests on to OpenSDK_Api_Impl and ClientEnvironment. Call
 * configureWithHost before getOpenApiHost, because openApiHost has no initial value until then.
 * The native-backed helpers create a BusinessManager on each call and destroy it before returning.
 * controlMovePtz decrypts a device's play info with a shared Decrypter that is created on first
 * use. It parses the result into a DevicePlayInfo and picks the PTZ call from the parsed source
 * type.
 */
package com.open.opensdk;

import android.text.TextUtils;

import com.open.common.business.BusinessManager;
import com.open.common.crypt.Decrypter;
import com.open.opensdk.api.OpenSDK_Api_Impl;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.api.client.ProxyServerParameter;
import com.open.opensdk.media.DevicePlayInfo;
import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.params.PTZParams;

public class OpenSDK_Api {
	/**
	 * Chosen by setStreamUrlType and handed to ClientEnvironment as the media URL prefix.
	 */
	private static final String MEDIA_URL_PREFIX_DEFAULT = "/media/delivery";
	private static final String MEDIA_URL_PREFIX_GETURLS = "/media/geturls";
	
	/**
	 * Created and initialised on the first decryptPlayInfo call, then reused by later calls.
	 */
	private static Decrypter msDecrypter=null;
	
	// 开发者中心服务器地址
	private static String developerPlatformHost = "open.cloud-dahua.com";
	// api服务器地址
	private static String openApiHost;
    // api服务器端口
    private static int    mPort = 443;
    // 后台servlet协议,1:https;0:http
    private static int    mProtoType = 1;
    // API密码
    private static String mPlayTokenKey = "";
    // 令牌id
    private static String mToken = ""; 
    
    /**
     * 设置当前主页地址
     * @param host
     */
    public static void configureWithHost(String host, int port, boolean isUpgradeHttps) {
    	// The three fields are written before the host check, so a null host throws
    	// NullPointerException below with these already changed.
    	developerPlatformHost = host;
        mPort = port;
        if (isUpgradeHttps) {
            mProtoType = 1;
        }
        else {
        	mProtoType = 0;
        }
        // Only an exact, case-sensitive match of the default developer host selects the first API
        // host, and any other host selects the second. Both branches pass protocol 1 whatever
        // isUpgradeHttps says.
        if (host.equals("open.cloud-dahua.com")) {
        	OpenSDK_Api_Impl.setHost("openapi.lorreno.cn:443",1);
        	openApiHost = "openapi.lorreno.cn";
        }
        else {
        	OpenSDK_Api_Impl.setHost("openapi.easy4ip.com:443", 1);
        	openApiHost = "openapi.easy4ip.com";
        }
    }
    
    public static String getOpenApiHost() {
    	return openApiHost;
    }
    
	/**
	 * 获取后台服务器地址
	 * 
	 * @return 地址
	 */
    public static String getDeveloperPlatformHost() {
    	return developerPlatformHost;
    }
	
	/**
	 * 获取应用服务器端口
	 * 
	 * @return 服务器端口
	 */
    public static int getPort() { 
    	return mPort; 
    }
	
    /**
     * 获取后台servlet协议
     * 
     * @return 协议,1:https;0:http;
     */
    public static int getProtoType() {
    	return mProtoType; 
    }

    public static void setClientSafeCode(String clientSafeCode) {
		ClientEnvironment.setClientSafeCode(clientSafeCode);
	}

	public static void setSystem(String os, String version) {
		ClientEnvironment.setSystem(os, version);
	}

	public static void setCaInfo(int key, String value) {
		ClientEnvironment.setCaInfo(key,value);
	}
	
	public static void setStreamUrlType(int prefixType) {
		// A value of 1 selects the geturls prefix, and any other value, including 0, falls back to
		// the delivery prefix.
		if (prefixType == 1)
			ClientEnvironment.setMediaUrlPrefix(MEDIA_URL_PREFIX_GETURLS);
		else
			ClientEnvironment.setMediaUrlPrefix(MEDIA_URL_PREFIX_DEFAULT);	
	}
	
	public static int checkHeartBeat() {
		BusinessManager manager = new BusinessManager();
		manager.createBusiness("");
		// Returns -1 if REST API init fails, otherwise whatever checkHeartBeat reports. The
		// manager is destroyed on both paths, but uninitRestApi runs only after a successful init.
		if(!manager.initRestApi(OpenSDK_RestApiParameter.getConfig())) {
			manager.destroyObject();
			return -1;
		}
		int ret = manager.checkHeartBeat();
		manager.uninitRestApi();
		manager.destroyObject();
		return ret;
	}
	
	/**
	 * Results are written into the caller's encryptedRst and outputLen arrays, and the return
	 * value is 0 on every path.
	 */
	public static int hmacSha256Base64Encrypt(byte[] key , byte[] data , byte[] encryptedRst, int[] outputLen) {
		BusinessManager manager = new BusinessManager();
		manager.createBusiness("");
		manager.hmacSha256Base64Encrypt(key, data, encryptedRst, outputLen);
		manager.destroyObject();
		return 0;
	}
	
	public static void setHost(String host, int protoType) {
		OpenSDK_Api_Impl.setHost(host, protoType);
	}
	
	public static void setHostEx(String primaryHost, String secondaryHost, int protoType) {
		OpenSDK_Api_Impl.setHostEx(primaryHost, secondaryHost, protoType);
	}
	
	public static <T extends BaseResponse> T request(BaseRequest baseRequest, int timeOut) throws Exception {
		// The cast is unchecked, so a mismatched response type only fails with ClassCastException
		// where the caller assigns it.
		return (T) OpenSDK_Api_Impl.request(baseRequest, timeOut);
	}
	
	public static BaseResponse request(BaseRequest baseRequest, int timeOut, ProxyServerParameter proxyServerParam)
			throws Exception {
		return OpenSDK_Api_Impl.request(baseRequest, timeOut, proxyServerParam);
	}
	public static int controlMovePtz(PTZParams params) {
		
		// Missing play info or device id returns -1 before any decryption.
		if(TextUtils.isEmpty(params.getPlayInfo())||TextUtils.isEmpty(params.getDeviceId())) {
			return -1;
		}
		// Overwrites the caller's PTZParams play info with the decrypted text, so the same object
		// must not be decrypted twice.
		params.setPlayInfo(decryptPlayInfo(params.getDeviceId(), params.getPlayInfo()));
		GetStreamUrlTask task = new GetStreamUrlTask();
		DevicePlayInfo playInfo = new DevicePlayInfo();
		OpenSDK_Utils.parsePlayInfo(playInfo, params.getPlayInfo());
		int iRet = 0;
		// Type 1 converts the operation into axis speeds and type 3 passes the operation string
		// through. Type 2 and any other type return 0 without a call.
		switch (playInfo.getSourceType()) {
		case 1:
			// A zero speed falls back to 0.5. For example, operation "4" with speed 0 gives
			// dHPelvis -0.5, dVPelvis 0.5 and dZoom 0.
			double dSpeed = 0.5;
			if(params.getSpeed()!= 0)
				dSpeed = params.getSpeed();
			double dHPelvis = 0;
			double dVPelvis = 0;
			double dZoom = 0;
			// operation codes "0".."10" map to horizontal, vertical and zoom speeds
			if(params.getOperation().equals("0"))
				dVPelvis = dSpeed;
			if(params.getOperation().equals("1"))
				dVPelvis = -dSpeed;
			if(params.getOperation().equals("2"))
				dHPelvis = -dSpeed;
			if(params.getOperation().equals("3"))
				dHPelvis = dSpeed;
			if(params.getOperation().equals("4")) {
				dHPelvis = -dSpeed;
				dVPelvis = dSpeed;
			}
			if(params.getOperation().equals("5")) {
				dHPelvis = -dSpeed;
				dVPelvis = -dSpeed;
			}
			if(params.getOperation().equals("6")) {
				dHPelvis = dSpeed;
				dVPelvis = dSpeed;
			}
			if(params.getOperation().equals("7")) {
				dHPelvis = dSpeed;
				dVPelvis = -dSpeed;
			}
			if(params.getOperation().equals("8"))
				dZoom = dSpeed;
			if(params.getOperation().equals("9"))
				dZoom = -dSpeed;
			// Unrecognised codes also leave all three speeds at 0, the same as "10".
			if(params.getOperation().equals("10")) {
				dHPelvis = 0;
				dVPelvis = 0;
				dZoom = 0;
			}
				
			iRet = task.controlPaaSMovePTZ(playInfo.getToken(),
					playInfo.getDeviceId(), params.getChannelId(), params.getDuration(), dHPelvis,
					dVPelvis, dZoom,playInfo.getStreamInfo());
			break;
		case 2:
			iRet = 0;
			break;
		case 3:
			iRet = task.controlLCMovePTZ(playInfo.getToken(), playInfo.getDeviceId(),
					params.getChannelId(), params.getOperation(), params.getDuration(),playInfo.getStreamInfo());
			break;
		}
		return iRet;
	}
	private static String decryptPlayInfo(String deviceId,String playInfo){
        if(msDecrypter == null){
        	msDecrypter = new Decrypter();
        	msDecrypter.initDecrypter(1);
        }
        // The buffer holds one byte per character of the encrypted text. The decrypter reports the
        // used length in length[0], and only those bytes become the string, decoded with the
        // platform default charset.
        byte[] sz = new byte[playInfo.length()];
        int[] length = new int[1];
        length[0] = 0;
        // deviceId is passed as both the second and third argument.
        msDecrypter.decryptIOTPlayInfo(playInfo,deviceId, deviceId, sz, length);
        return new String(sz,0,length[0]);
    }
}
