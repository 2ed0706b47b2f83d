/*
 * Forwards login observer callbacks from the common SDK layer to the LCSDK_LoginListener passed to
 * the constructor. Every callback passes its arguments through unchanged except the P2P ICE log.
 * That log is parsed as a JSON object, stamped with the local time and serialized again before it
 * is forwarded.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAdaptListener implements LoginListener.ILoginObserver {

    private LCSDK_LoginListener mListener ;
    public LoginAdaptListener(LCSDK_LoginListener listener) {
        mListener = listener ;
    }

    @Override
    public void onNetSDKDisconnect(String devId) {
        mListener.onNetSDKDisconnect(devId);
    }

    @Override
    public void onLoginResult(int loginResult, String token, int errorCode) {
        mListener.onLoginResult(loginResult, token, errorCode);
    }

    @Override
    public void onP2PLogInfo(String p2pLogInfo) {
        mListener.onP2PLogInfo(p2pLogInfo);
    }

    @Override
    public void onP2PICELogInfo(String jsonString) {
        LCLogger.d("LCSDK", "onP2PICELogInfo from commonsdk: " + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Adds the current epoch time in milliseconds under "timestamp", and put replaces any
            // value the payload already had for that key.
            jsonObject.put("timestamp", System.currentTimeMillis());
            String jsonStr = jsonObject.toString();
            LCLogger.d("LCSDK", "onP2PICELogInfo report to listener: " + jsonStr);
            mListener.onP2PICELogInfo(jsonStr);
        } catch (JSONException e){
            // Input that does not parse as a JSON object is only logged, and the listener gets no
            // call for that entry.
            LCLogger.d("LCSDK", "onP2PICELogInfo parse error: exception occur");
        }
    }

    @Override
    public void onGetDevP2PInfo(String jsonString) {
        mListener.onGetDevP2PInfo(jsonString);
    }

    @Override
    public void onNetSDKEventTrackInfo(int eventCodeID, String eventDesc,int type) {
        mListener.onNetSDKEventTrackInfo(eventCodeID, eventDesc, type);
    }
}
