/*
 * Static registry holding at most one listener and a request id, where adding a listener replaces
 * the previous one. BuryPointManager reads both: the listener to decide whether JSON is delivered,
 * and the id through getRequestIdOrEmpty.
 */
package com.lorreno.opensdk.burypoint;

import com.lorreno.opensdk.listener.LCOpenSDK_BuryPointListener;

/**
 * 埋点管理类
 */
public class LCOpenSDK_BuryPoint {
    public static final String TAG = "LCOpenSDK_BuryPoint";
    public static LCOpenSDK_BuryPointListener listener;
    public static String requestId;

    public static void addBuryPointListener(LCOpenSDK_BuryPointListener buryPointListener) {
        listener = buryPointListener;
    }

    public static void removeBuryPointListener() {
        listener = null;
    }

    public static LCOpenSDK_BuryPointListener getListener() {
        return listener;
    }

    public static String getRequestid() {
        return requestId;
    }

    public static void setRequestid(String requestId) {
        LCOpenSDK_BuryPoint.requestId = requestId;
    }
}
