package com.lorreno.lcsdk.login;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录事件的分发者：Login reports the engine's events to this singleton through the on... methods
 * (the observer callbacks' names), and each one goes to every registered observer. Observers may be added and removed from any thread, also while an event is
 * being delivered; a delivery goes to the observers registered when it started.
 */
public class LoginListener {

    /**
     * 登录事件的观察者
     */
    public interface ILoginObserver {

        /**
         * NetSDK连接断开
         * @param devId 设备序列号
         */
        void onNetSDKDisconnect(String devId);

        /**
         * 登录结果
         */
        void onLoginResult(int loginResult, String token, int errorCode);

        /**
         * P2P日志信息
         */
        void onP2PLogInfo(String p2pLogInfo);

        /**
         * P2P ICE日志信息 (JSON text)
         */
        void onP2PICELogInfo(String jsonString);

        /**
         * 设备的P2P信息 (JSON text)
         */
        void onGetDevP2PInfo(String jsonString);

        /**
         * NetSDK事件埋点信息
         */
        void onNetSDKEventTrackInfo(int eventCodeID, String eventDesc, int type);
    }

    private static final LoginListener sInstance = new LoginListener();

    private final CopyOnWriteArrayList<ILoginObserver> mObservers = new CopyOnWriteArrayList<>();

    private LoginListener() {
    }

    public static LoginListener getInstance() {
        return sInstance;
    }

    /**
     * Registers an observer; one already registered, or null, is not added again.
     */
    public void addObserver(ILoginObserver observer) {
        if (observer != null) {
            mObservers.addIfAbsent(observer);
        }
    }

    /**
     * Unregisters an observer; an unknown one is ignored.
     */
    public void deleteObserver(ILoginObserver observer) {
        mObservers.remove(observer);
    }

    public void onNetSDKDisconnect(String devId) {
        for (ILoginObserver observer : mObservers) {
            observer.onNetSDKDisconnect(devId);
        }
    }

    public void onLoginResult(int loginResult, String token, int errorCode) {
        for (ILoginObserver observer : mObservers) {
            observer.onLoginResult(loginResult, token, errorCode);
        }
    }

    public void onP2PLogInfo(String p2pLogInfo) {
        for (ILoginObserver observer : mObservers) {
            observer.onP2PLogInfo(p2pLogInfo);
        }
    }

    public void onP2PICELogInfo(String jsonString) {
        for (ILoginObserver observer : mObservers) {
            observer.onP2PICELogInfo(jsonString);
        }
    }

    public void onGetDevP2PInfo(String jsonString) {
        for (ILoginObserver observer : mObservers) {
            observer.onGetDevP2PInfo(jsonString);
        }
    }

    public void onNetSDKEventTrackInfo(int eventCodeID, String eventDesc, int type) {
        for (ILoginObserver observer : mObservers) {
            observer.onNetSDKEventTrackInfo(eventCodeID, eventDesc, type);
        }
    }
}
