/*
 * Switches logging between level 1 and level 6 across LCLogger, its extended log and
 * HttpProxyRequest; OpenLog also raises LoginManager.
 */
package com.lorreno.opensdk.utils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.api.client.HttpProxyRequest;

public class LogUtils {
	public static void CloseLog() {
		LCLogger.setLogLevel(1, "");
		LCLogger.setExtendLogLevel(1);
		HttpProxyRequest.setLogLevel(1);
	}

	public static void OpenLog() {
		LCLogger.setLogLevel(6, "");
		LCLogger.setExtendLogLevel(6);
		LoginManager.getInstance().setLogLevel(6);
		HttpProxyRequest.setLogLevel(6);

		LCLogger.setLogLevel(6, "");
		LCLogger.setExtendLogLevel(6);
	}

	/**
	 * Changes only the HTTP proxy level and leaves LCLogger untouched.
	 */
	public static void setLogLevel(int level) {
		HttpProxyRequest.setLogLevel(level);
	}
}
