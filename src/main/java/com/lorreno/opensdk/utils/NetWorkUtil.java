package com.lorreno.opensdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetWorkUtil {
    /**
     * The Wi-Fi gateway as a dotted IPv4 address. DhcpInfo holds it as an int whose lowest byte
     * is the first part; "0.0.0.0" when there is none.
     */
    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null || wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway;
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
