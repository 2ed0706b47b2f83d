package com.lorreno.lcsdk.listener;

import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

/**
 * Carries the app's NetSDK login hook to Login, as LoginAdaptListener carries the login listener.
 * LCSDK_NetsdkLogin declares no callback, so there is nothing to forward yet.
 */
public class NetsdkLoginAdapt {

    private final LCSDK_NetsdkLogin mListener;

    public NetsdkLoginAdapt(LCSDK_NetsdkLogin listener) {
        mListener = listener;
    }
}
