/*
 * Holds shared string key/value pairs and a key-service init flag in the one instance that
 * getInstance returns. setKey replaces any earlier value under the same key, and getKey returns
 * null for a key that was never set.
 */
package com.lorreno.opensdk.media;

import java.util.HashMap;
import java.util.Map;

public class LCOpenSDK_Strore {
	
	public Map<String, String> keyValues;
	public boolean initAhServiceSuccess =  false;//是否成功初始化xb7密钥服务

	public LCOpenSDK_Strore() {
		keyValues = new HashMap<String, String>();
	}

	/**
	 * The instance is created when this holder class is first loaded, so getInstance returns the
	 * same object on every call.
	 */
	public static class SingtonInstance {
		public static final LCOpenSDK_Strore instance = new LCOpenSDK_Strore();
	}

	public static LCOpenSDK_Strore getInstance() {
		return SingtonInstance.instance;
	}

	public String getKey(String key) { return keyValues.get(key); }
	
	public boolean isInitAhServiceSuccess() {
		return initAhServiceSuccess;
	}
	public void setInitAhServiceSuccess(boolean initAhServiceSuccess) {
		this.initAhServiceSuccess = initAhServiceSuccess;
	}

	public void setKey(String key, String value) { keyValues.put(key, value); }

}
