/*
 * Turns a builder object into JSON with one shared Gson instance and hands the text to the
 * listener registered in LCOpenSDK_BuryPoint, which also holds the request id. The singleton uses
 * double-checked locking on a volatile field.
 */
package com.lorreno.opensdk.burypoint;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.data.BuryPointBuilder;

public class BuryPointManager {
    public static final String TAG = "BuryPointManager";
    public static volatile BuryPointManager instance;
    public Gson gson;

    public BuryPointManager() {
        gson = new Gson();
    }

    public static BuryPointManager getInstance() {
        if (instance == null) {
            synchronized (BuryPointManager.class) {
                if (instance == null) {
                    instance = new BuryPointManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns an empty string instead of null when no request id is set or the id is empty.
     */
    public String getRequestIdOrEmpty() {
        String requestId = "";
        if (!TextUtils.isEmpty(LCOpenSDK_BuryPoint.getRequestid())) {
            requestId = LCOpenSDK_BuryPoint.getRequestid();
        }
        return requestId;
    }

    public void callBackBuryData(BuryPointBuilder buryPointBuilder){
        LCLogger.i(TAG,"callBackBuryData listener: "+(LCOpenSDK_BuryPoint.getListener()!=null));
        // Nothing is sent when no listener is registered or the builder is null.
        if (LCOpenSDK_BuryPoint.getListener() != null&& buryPointBuilder!=null) {
            LCLogger.i(TAG,"callBackBuryData data: "+buryPointBuilder.toString());
            LCOpenSDK_BuryPoint.getListener().callback(gson.toJson(buryPointBuilder));
        }
    }
}
