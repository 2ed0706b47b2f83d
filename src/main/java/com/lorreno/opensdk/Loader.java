/*
 * Loads the SDK's native libraries and sets up the client environment in a static initializer that
 * runs the first time the class is used.
 */
package com.lorreno.opensdk;

import android.util.Log;

import com.lorreno.opensdk.api.client.ClientEnvironment;

public class Loader {
    public static final String SDK_VERSION = "V3.12.12_openMedia";

    /**
     * Has no body; calling it forces class initialization, which runs the static block below once.
     */
    public static void init() {
    }

    static {
        try {
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
            System.loadLibrary("netsdk");
            System.loadLibrary("CommonSDK");
            System.loadLibrary("ImouLog");
            System.loadLibrary("hwdec");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ClientEnvironment.init();
        ClientEnvironment.setLCVersion("1.5", "V3.12.12_openMedia", "1.5");
        Log.i("LCOpenSDKInfo", "=============================================");
        Log.i("LCOpenSDKInfo", "SDKVersion : V3.12.12_openMedia|| SVNVersion : Version");
        Log.i("LCOpenSDKInfo", "=============================================");
    }
}
