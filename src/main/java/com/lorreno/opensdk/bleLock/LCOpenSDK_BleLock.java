/*
 * Static entry points for Bluetooth lock work share one lazily created helper. Connect, bind,
 * login and open each create the helper if it is absent and pass their arguments through, and
 * bind, login and open also add a fixed write-type string. Every method is synchronized on the
 * class, so creation and teardown cannot interleave. startBleLockDisConnect stops and drops the
 * helper, so the next call builds a fresh one.
 */
package com.lorreno.opensdk.bleLock;

import android.content.Context;
import android.os.Handler;

public class LCOpenSDK_BleLock {
    private static final String TAG = "LCOpenSDK_BleLock";
    private static BleLockHelper bleLockHelper;

    public static synchronized void startBleLockConnect(Context context, String ssid, String password, String token, boolean quick, String region, Handler handler) {
        if (bleLockHelper == null) {
            bleLockHelper = new BleLockHelper();
        }
        bleLockHelper.startBleLockConnect(context, ssid, password, token, quick, region, handler);
    }

    public static synchronized void startBleLockBind(Context context, String token, String mdsName, String wDevSsid, Handler handler) {
        if (bleLockHelper == null) {
            bleLockHelper = new BleLockHelper();
        }
        bleLockHelper.startBleLockBind(context, token, mdsName, wDevSsid, handler, "WRITE_TYPE_SET_DEVICE_LOCK_BIND");
    }

    public static synchronized void startBleLockLogin(Context context, String mdsName, String wDevSsid, String userName, Handler handler) {
        if (bleLockHelper == null) {
            bleLockHelper = new BleLockHelper();
        }
        bleLockHelper.startBleLockLogin(context, mdsName, wDevSsid, userName, handler, "WRITE_TYPE_SET_DEVICE_LOCK_LOGIN");
    }

    public static synchronized void startBleLockOpen(Context context, String mdsName, String wDevSsid, String did, String ticket, Handler handler) {
        if (bleLockHelper == null) {
            bleLockHelper = new BleLockHelper();
        }
        bleLockHelper.startBleLockOpen(context, mdsName, wDevSsid, did, ticket, handler, "WRITE_TYPE_SET_DEVICE_LOCK_OPEN");
    }

    /**
     * Does nothing when no helper exists, so calling it twice, or before any other method, has no
     * effect.
     */
    public static synchronized void startBleLockDisConnect() {
        if (bleLockHelper != null) {
            bleLockHelper.stop();
            bleLockHelper = null;
        }
    }
}
