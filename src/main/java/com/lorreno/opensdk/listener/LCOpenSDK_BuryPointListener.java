package com.lorreno.opensdk.listener;

/**
 * 埋点回调
 */
public interface LCOpenSDK_BuryPointListener {
    /**
     * @param json one flow record of BuryPointBuilder, as Gson JSON
     */
    void callback(String json);
}
