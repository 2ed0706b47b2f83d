package com.lorreno.opensdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 客户端环境, read by the playback reports. Not the same class as api.client.ClientEnvironment,
 * whose context it uses.
 */
public class ClientEnvironment {
    private static final ClientEnvironment instance = new ClientEnvironment();

    public static ClientEnvironment getInstance() {
        return instance;
    }

    /**
     * The type name of the active network, e.g. "WIFI" or "MOBILE"; "" when there is no context
     * or no active network.
     */
    public String getClientNetworkType() {
        Context context = com.lorreno.opensdk.api.client.ClientEnvironment.getContext();
        if (context == null) {
            return "";
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * 手机型号-系统版本, e.g. model "X1" on release "12" gives "X1-12".
     */
    public String getMobileVersion() {
        return Build.MODEL + "-" + Build.VERSION.RELEASE;
    }
}
