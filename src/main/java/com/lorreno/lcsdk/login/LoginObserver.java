package com.lorreno.lcsdk.login;

import android.os.Handler;

/**
 * A play window's login observer: a NetSDK disconnect is posted to the window's handler with the
 * device serial as msg.obj, so the window can end a play that used that device's handle. The
 * other login events do not concern a window and are ignored.
 */
public class LoginObserver implements LoginListener.ILoginObserver {

    /**
     * msg.what of the posted disconnect.
     */
    private static final int MSG_NETSDK_DISCONNECT = 0;

    private final Handler mHandler;

    public LoginObserver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onNetSDKDisconnect(String devId) {
        mHandler.obtainMessage(MSG_NETSDK_DISCONNECT, devId).sendToTarget();
    }

    @Override
    public void onLoginResult(int loginResult, String token, int errorCode) {
    }

    @Override
    public void onP2PLogInfo(String p2pLogInfo) {
    }

    @Override
    public void onP2PICELogInfo(String jsonString) {
    }

    @Override
    public void onGetDevP2PInfo(String jsonString) {
    }

    @Override
    public void onNetSDKEventTrackInfo(int eventCodeID, String eventDesc, int type) {
    }
}
