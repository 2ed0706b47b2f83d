/*
 * Wraps the Login object in a lazily created singleton that checks parameters, logs each call and
 * forwards it. Besides pass-through init, device and connection calls, it keeps two pieces of its
 * own state. One is the relay flag from the latest P2P init. The other is the result of the AH
 * encryption service setup, which runs on a background thread and can be retried with the stored
 * arguments. Listeners are registered through adapters: LoginAdaptListener is added as an observer
 * on LoginListener, and NetsdkLoginAdapt is handed to Login. clearInstance drops the singleton, so
 * the next getInstance builds a fresh wrapper with this state reset.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

/**
 * 登录功能模块
 */
public class LCSDK_Login {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile LCSDK_Login sInstance = null;


    private final String tag = "LCSDK";

    private Login mLogin;

    /**
     * AH加密服务初始化结果：0 未初始化，1 成功，-1 失败
     */
    private volatile int ahresult = 0;

    /**
     * Also 0 while a background init is still running, so 0 does not mean nothing was
     * started.
     */
    protected int getAhresult() {
        return ahresult;
    }
    /**
     * Set by init, initP2PSeverAfterSDK and its Ex variant, even when they reject their arguments.
     * initWithoutSrv does not touch it.
     */
    private boolean mIsRelay = false;
    /**
     * The three AH settings are stored by the argument-taking initAHEncryptService before its
     * thread starts, so the no-argument overload can retry with them.
     */
    private String mTerminalId;
    private  String mAhConfigPath;
    private String mAhSvrAddr;
    private LoginAdaptListener mLoginListenerAdapt;


    /**
     * Retries the AH setup only after a failed attempt. With ahresult at 1 (done) or 0 (never
     * started or still running) it does nothing. After a failure has set -1, it starts a new
     * thread with the saved settings. It also returns at once if no settings were stored.
     */
    protected void initAHEncryptService(){
        if(Utils.checkEmpty(mTerminalId,mAhConfigPath,mAhSvrAddr)){
            return;
        }else{
            if(ahresult != 1 && ahresult != 0){
                initAHEncryptService(mTerminalId,mAhConfigPath,mAhSvrAddr);
            }
        }
    }
    private LCSDK_Login() {
        LCLogger.d(tag,"new LCSDK_Login");
        mLogin = Login.getInstance();
    }

    public static LCSDK_Login getInstance() {
        if (sInstance == null) {
            // Locks on Login.class rather than this class, so any other code that locks
            // Login.class shares this monitor.
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops only the reference. The next getInstance builds a new wrapper with ahresult 0, relay
     * false and no listener adapter.
     */
    public static void clearInstance() {
        sInstance=null;
    }

    /**
     * 在后台线程中初始化AH加密服务
     * @param devId   表示终端id
     * @param SdcardPath 表示要存储加密密钥的sd卡地址
     * @param ahAddress  为对应的加密服务端地址
     */
    public  void initAHEncryptService(String devId, String SdcardPath, String ahAddress){
        if(Utils.checkEmpty(devId, SdcardPath, ahAddress)){
            return;
        }
        mAhConfigPath = SdcardPath;
        mTerminalId = devId;
        mAhSvrAddr = ahAddress;
        LCLogger.d(tag,"initAHEncryptService configPath = "+SdcardPath);
        // Reset before the thread starts, so getAhresult reads 0 while this attempt runs, even
        // after an earlier success or failure.
        ahresult = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login takes the server address second and the storage path third, the reverse of
                // this method's parameter order.
                boolean success = mLogin.initAHEncryptService(devId, ahAddress, SdcardPath);
                // Written from the worker thread; the volatile field makes the value visible to
                // callers polling getAhresult. Each call starts its own thread, so with
                // overlapping calls the last one to finish decides the value.
                ahresult = success ? 1 : -1;
                LCLogger.d(tag,"initAHEncryptService result = "+ahresult);
            }
        }).start();
    }


    /**
     * 能苹 P2P初始化
     *
     * @param isRelay 是否开启服务端转发
     */
    public void init(String sInitp2pStr,
                     int sInitp2pLen,
                     String sInitEncryptStr,
                     int deviceNumber,
                     String serverLocalPortStr,
                     String operatorValue,
                     boolean isRelay) {
        LCLogger.d(tag, "LCSDK_Login init" + sInitp2pStr + sInitp2pLen + sInitEncryptStr + deviceNumber + serverLocalPortStr + operatorValue + isRelay);
        this.mIsRelay = isRelay;
        // Only the four strings are checked; the length and device count are forwarded unchecked.
        if (Utils.checkNUll(sInitp2pStr, sInitEncryptStr, serverLocalPortStr, operatorValue)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }

        mLogin.init(sInitp2pStr,sInitp2pLen, sInitEncryptStr, deviceNumber, serverLocalPortStr, operatorValue, isRelay);
    }

    /**
     * 能苹 P2P初始化
     * 为null的operatorValue和sSessionKey按空字符串传入
     * @param isRelay 是否开启服务端转发
     */
    public void initP2PSeverAfterSDK (String sInitEncryptStr, int sInitEncryptLen, String serverLocalPortStr, int deviceNumber, String operatorValue, String sSessionKey, boolean isRelay) {
        LCLogger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + sInitEncryptStr + sInitEncryptLen + serverLocalPortStr + deviceNumber + operatorValue + sSessionKey + isRelay);
        this.mIsRelay = isRelay;
        if (sSessionKey == null){
            sSessionKey = "";
        }
        if (operatorValue == null){
            operatorValue = "";
        }

        // Checked after the defaults are applied, so only a missing encrypt string or port stops
        // the call.
        if (Utils.checkNUll(sInitEncryptStr, serverLocalPortStr)) {
            LCLogger.d(tag, "init error! param is null");
            return;
        }

        mLogin.initP2PSeverAfterSDK(sInitEncryptStr, sInitEncryptLen, serverLocalPortStr, deviceNumber, operatorValue, sSessionKey, isRelay);
    }

    /**
     * 在initP2PSeverAfterSDK的基础上增加signServerVersion和uid参数
     *
     * @param isRelay 是否开启服务端转发
     */
    public boolean initP2PSeverAfterSDKEx (String sInitEncryptStr, String signServerVersion, String uid, int sInitEncryptLen, String serverLocalPortStr, int deviceNumber, String operatorValue, String sSessionKey, boolean isRelay) {

        // Logs the same text as initP2PSeverAfterSDK and leaves out signServerVersion and uid.
        LCLogger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + sInitEncryptStr + sInitEncryptLen + serverLocalPortStr + deviceNumber + operatorValue + sSessionKey + isRelay);
        this.mIsRelay = isRelay;
        if (sSessionKey == null){
            sSessionKey = "";
        }
        if (operatorValue == null){
            operatorValue = "";
        }

        if (Utils.checkNUll(sInitEncryptStr, serverLocalPortStr)) {
            LCLogger.d(tag, "init error! param is null");
            return false;
        }

        // signServerVersion and uid are forwarded as given, null included. The result is Login's;
        // rejected arguments give false without calling it.
        return mLogin.initP2PSeverAfterSDKEx(sInitEncryptStr, signServerVersion, uid, sInitEncryptLen, serverLocalPortStr, deviceNumber, operatorValue, sSessionKey, isRelay);
    }

    /**
     * 初始化能苹sdk
     * @param sdpath 表示要存储能苹密钥的sd卡地址
     * @return
     */
    @Deprecated
    public boolean initSDK(String sdpath){
        return mLogin.initSDK(sdpath);
    }

    /**
     * 初始化能苹sdk
     * @param sdpath 表示要存储能苹密钥的sd卡地址
     * @return
     */
    public boolean initSDK2(String sdpath){
        return mLogin.initSDK2(sdpath);
    }

    /**
     * 初始化大华的netsdk
     * @return
     */
    public boolean initLCNetSDK() {
        return mLogin.initLCNetSDK();
    }

    /**
     * 初始化不带服务的sdk
     * @param sClientID 终端id
     * @param sdpath 表示要存储能苹密钥的sd卡地址
     */
    public void initWithoutSrv(String sClientID,String sdpath,boolean isRelay){

        LCLogger.d(tag, "LCSDK_Login initWithoutServer" + sClientID + sdpath + isRelay);
        if (Utils.checkNUll(sClientID, sdpath)) {
            LCLogger.d(tag, "initWithoutServer error! param is null");
            return;
        }
        // isRelay is handed to Login but not stored, so isRelay() keeps its earlier value.
        mLogin.initWithoutSrv(sClientID,sdpath,isRelay);
    }



    public boolean isRelay () {
        return mIsRelay;
    }
    /**
     * 设置终端id
     *
     * @param sClientID 终端id
     */
    public void setClientId(String sClientID) {
        LCLogger.d(tag, "LCSDK_Login setClientId" + sClientID);
        mLogin.setClientId(sClientID);
    }

    /**
     * 解除初始化
     */
    public void uninit() {
        mLogin.uninit();
    }


    /**
     * 设置支持的最大的设备数
     */
    public void setMaxDeviceNum(int num) {
        LCLogger.d(tag, "LCSDK_Login setMaxDeviceNum" + num);
        mLogin.setMaxDeviceNum(num);
    }


    /**
     * 添加设备
     *
     * @param sDeviceID
     * @return 返回true表示成功，false表示失败
     */
    public boolean addDevices(String sDeviceID) {
        // A null id returns false without reaching Login; the same check guards delDevices.
        if (Utils.checkNUll(sDeviceID)){
            LCLogger.d(tag, "LCSDK_Login addDevices error! param is null");
            return false;
        }
        LCLogger.d(tag, "LCSDK_Login addDevices" + sDeviceID);
        return mLogin.addDevices(sDeviceID);
    }


    /**
     * 删除设备
     *
     * @param sDeviceID 设备sn
     * @return 返回true表示成功，false表示失败
     */
    public boolean delDevices(String sDeviceID) {
        if (Utils.checkNUll(sDeviceID)){
            LCLogger.d(tag, "LCSDK_Login delDevices error! param is null");
            return false;
        }
        LCLogger.d(tag, "LCSDK_Login delDevices" + sDeviceID);
        return mLogin.delDevices(sDeviceID);
    }


    /**
     * 删除所有设备
     */
    public void delAllDevices() {
        LCLogger.d(tag, "LCSDK_Login delAllDevices");
        mLogin.delAllDevices();
    }

    /**
     * 断开所有设备
     *
     * @return
     */
    public boolean disConnectAll() {
        LCLogger.d(tag, "LCSDK_Login disConnectAll");
        return mLogin.disConnectAll();
    }

    /**
     * 重新连接所有设备
     *
     * @return
     */
    public boolean reConnectAll() {
        LCLogger.d(tag, "LCSDK_Login reConnectAll");
        return mLogin.reConnectAll();
    }


    /**
     * 添加登录监听
     *
     * @param listener
     */
    public void setListener(LCSDK_LoginListener listener) {
        // Each call replaces the adapter of the listener set before.
        LoginListener.getInstance().deleteObserver(mLoginListenerAdapt);
        // The adapter wraps the public listener so it can be registered as an observer. On the
        // first call, the delete above receives a null adapter because nothing was set yet.
        mLoginListenerAdapt = new LoginAdaptListener(listener);
        LoginListener.getInstance().addObserver(mLoginListenerAdapt);
    }


    /**
     * 获取netsdk的句柄
     *
     * @param deviceSn
     * @param channel
     * @param forcePush
     * @return
     */
    public long getNetSDKHandler(String deviceSn, int channel, boolean forcePush) {
        LCLogger.d(tag, "LCSDK_Login getNetSDKHandler");
        return mLogin.getNetSDKHandler(deviceSn, channel, forcePush);
    }

    /**
     * 发起连接
     * 链路状态将通过deviceStatus返回
     *
     * @param deviceSn
     * @param channel
     * @param forcePush
     * @param deviceStatus
     * @return
     */
    public long tryNetSDKConnect(String deviceSn, int channel, boolean forcePush, int[] deviceStatus) {
        LCLogger.d(tag, "LCSDK_Login tryNetSDKConnect");
        return mLogin.tryNetSDKConnect(deviceSn,channel,forcePush,deviceStatus);
    }



    /**
     * 获取能苹P2P PORT
     *
     * @param deviceSn 设备名
     * @param p2pHandle p2p句柄
     */
    public int getP2PPort(String deviceSn, int p2pHandle) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(deviceSn,p2pHandle);
    }
    public int getP2PPort(String deviceSn, int[] deviceStatus, int p2pHandle, int[] mediaHandle) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort and state");
        return mLogin.getP2PPort(deviceSn,deviceStatus,p2pHandle,mediaHandle);
    }

    /**
     * 获取能苹P2P PORT
     *
     * @param deviceSn 设备名
     * @param userHandle 用户句柄
     * @param p2pHandle p2p句柄
     */
    public int getP2PPort (String deviceSn, int userHandle, int p2pHandle) {
        LCLogger.d(tag, "LCSDK_Login getP2PPort");
        return mLogin.getP2PPort(deviceSn, userHandle, p2pHandle);
    }

    public int getErrNo(String deviceSn) {
        LCLogger.d(tag, "LCSDK_Login getErrNo");
        return mLogin.getErrNo(deviceSn);
    }
    public int getDevState(String deviceSn) {
        LCLogger.d(tag, "LCSDK_Login getDevState");
        return mLogin.getDevState(deviceSn);

    }
    public String getDevLogInfo(String deviceSn) {
        LCLogger.d(tag, "LCSDK_Login getDevLogInfo");
        return mLogin.getDevLogInfo(deviceSn);
    }

    public void SetNetSDKLogin(LCSDK_NetsdkLogin listener) {
        // A new adapter is made on each call and handed to Login.
        NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(listener);
        mLogin.SetNetSDKLogin(netsdkLoginAdapt);
    }

    public void NotifyLoginResult(String sn) {
        mLogin.NotifyLoginResult(sn);
    }
    /**
     * 通知SDK网络连接变化
     */
    public void notifyConnectionChange () {
        LCLogger.d(tag, "LCSDK_Login notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }

    /**
     * 获取链路类型
     * @param deviceSN  设备SN标识
     * @param uuid     指定设备的uuid
     */
    public int getP2PLinkType (String deviceSN, String uuid) {
        LCLogger.d(tag, "LCSDK_Login getP2PLinkType");
        return mLogin.getP2PLinkType(deviceSN,uuid);
    }

    /**
     * 设置session
     * @param loginLocalPort  int16 登录的socket协议本地打开的端口，通知给p2p
     * @param loginSessionID  登录生成的sessionID，通知给p2p
     * @param rtspLocalPort   int16 rtsp协议本地打开的端口，通知给p2p
     * @param rtspLocalHost   rtsp服务的ip，通知给p2p
     * @param rtspLocalUrl   rtsp服务的资源url，通知给p2p
     * @return
     */
    public boolean setSessionInfo(short loginLocalPort, String loginSessionID , short rtspLocalPort, String rtspLocalHost, String rtspLocalUrl) {
        // The ports are Java shorts, so a port above 32767 is passed as its wrapped value; for
        // example, (short) 40000 is -25536.
        return mLogin.setSessionInfo(loginLocalPort,loginSessionID,rtspLocalPort,rtspLocalHost,rtspLocalUrl);
    }

    /**
     * 设置日志信息
     * @param isPrintLog 是否打印日志信息， 1表示开启打印日志， 0表示关闭打印日志
     * @param isSaveLogToFile 是否将日志保存到本地文件， 1表示开启保存日志信息， 0表示关闭保存日志信息
     */
    public void setLogReportConfig (int isPrintLog, int isSaveLogToFile) {
        mLogin.setLogReportConfig(isPrintLog,isSaveLogToFile);
    }

    public int getNetIPType() {
        return mLogin.getNetIPType();
    }


    /**
     * 更新P2P用户名和密码
     */
    public void updateP2PUsernamePwd(String sName, String sPwd) {
        mLogin.updateP2PUsernamePwd(sName, sPwd);
    }


}
