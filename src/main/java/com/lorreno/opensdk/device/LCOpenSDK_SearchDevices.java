/*
 * Looks for a device on the local network in two parallel ways until it is found, stopped, or the
 * wait runs out. startSearchDevices records a start event, reads the gateway address, and stores
 * the listener and wanted serial number. It then starts a broadcast search, which a Handler
 * restarts on a fixed period, and a background thread that repeatedly queries the gateway address
 * alone. Both paths feed callbacks that turn each IPv4 reply into a DeviceInitInfo for the
 * listener. The shared searchDone and timedOut flags end both loops, and quitSearch releases the
 * native handle and clears the Handler queue.
 */
package com.lorreno.opensdk.device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.CB_fSearchDevicesCBEx;
import com.company.NetSDK.DEVICE_IP_SEARCH_INFO;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.DEVICE_NET_INFO_EX2;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STARTSERACH_DEVICE;
import com.company.NetSDK.NET_OUT_STARTSERACH_DEVICE;
import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.burypoint.BuryPointManager;
import com.lorreno.opensdk.data.BuryPointBuilder;
import com.lorreno.opensdk.data.CommunalData;
import com.lorreno.opensdk.media.DeviceInitInfo;
import com.lorreno.opensdk.utils.NetWorkUtil;

/**
 *  局域网内搜索设备功能
 */

public class LCOpenSDK_SearchDevices {

    public static final String TAG = "LCOpenSDK_SearchDevices";

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * singleton; the broadcast ticks and the timeout both run on that queue.
     */
    public Handler handler = new Handler();

    // Restarts the broadcast search every 3 seconds until the device is found
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked first so that a match seen in a callback since the previous tick ends the
            // loop here instead of opening another broadcast round.
            if (searchDone) {
                quitSearch("configWifi success");
                return;
            }
            LCLogger.d(TAG, "-------------handler---" + searchHandle);
            // A non-zero handle means the previous round is still open; it is stopped first so
            // only one native handle is held at a time. The 0x7FFFFFFF mask clears the top bit so
            // the error code logs as non-negative.
            if (searchHandle != 0) {
                handler.removeCallbacks(searchRunnable);
                LCLogger.d(TAG, "--------StopSearchDevices");
                boolean b = INetSDK.StopSearchDevices(searchHandle);
                if(!b) {
                    LCLogger.e(TAG,"StopSearchDevices failed,error:"+(INetSDK.GetLastError()&0x7FFFFFFF));
                }
            }
            inParam.cbSearchDevices = exCallback;

            LCLogger.d(TAG, "--------INetSDK.StartSearchDevicesEx");
            searchHandle = INetSDK.StartSearchDevicesEx(inParam, outParam);
            // A zero handle means the start failed; the round is still reposted, so the next tick
            // retries, and quitSearch skips its stop call for zero.
            if(searchHandle == 0 ) {
                LCLogger.e(TAG,"StartSearchDevices failed,error:"+(INetSDK.GetLastError()&0x7FFFFFFF));
            }
            // Reposting every 3000 ms keeps the loop alive; only the searchDone check above or
            // clearing the handler ends it.
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Native handle of the open broadcast search, 0 when none; each round replaces it and
     * quitSearch resets it.
     */
    public long searchHandle;
    public ISearchDeviceListener listener;
    /**
     * Wanted serial number; when empty or null every IPv4 reply goes to the listener and the
     * search is never marked done.
     */
    public String deviceId;
    /**
     * Set on a match or by stopSearchDevices; volatile because the polling thread reads it as
     * well.
     */
    public volatile boolean searchDone;
    /**
     * Set only by the timeout runnable so the polling thread stops, which quitSearch alone would
     * not do.
     */
    public volatile boolean timedOut;

    public NET_IN_STARTSERACH_DEVICE inParam = new NET_IN_STARTSERACH_DEVICE();
    public NET_OUT_STARTSERACH_DEVICE outParam = new NET_OUT_STARTSERACH_DEVICE();

    /**
     * Handles replies from the broadcast rounds; only entries with iIPVersion == 4 are used,
     * others are dropped silently.
     */
    public CB_fSearchDevicesCBEx exCallback = new CB_fSearchDevicesCBEx() {
        @Override
        public void invoke(long l, DEVICE_NET_INFO_EX2 pDevNetInfoEx2) {
            if (pDevNetInfoEx2.stuDevInfo != null) {
                DEVICE_NET_INFO_EX stuDevInfo = pDevNetInfoEx2.stuDevInfo;
                DeviceInitInfo deviceInitInfo = new DeviceInitInfo();
                // Fixed-size byte buffers are decoded and trimmed; trim strips every character up
                // to U+0020, which removes NUL padding.
                String mSerialNo = new String(stuDevInfo.szSerialNo).trim();
                String mIp;
                if (stuDevInfo.iIPVersion == 4) {
                    byte[] byIp4 = new byte[stuDevInfo.szIP.length];
                    System.arraycopy(stuDevInfo.szIP, 0, byIp4, 0, stuDevInfo.szIP.length);
                    mIp = new String(byIp4).trim();
                    deviceInitInfo.mSerialNo = mSerialNo;
                    // mStatus keeps the two lowest bits of byInitStatus, e.g. 0b0110 & 0x03 gives
                    // 2, while mInitStatus keeps the full byte.
                    deviceInitInfo.mStatus = stuDevInfo.byInitStatus & 0x03;

                    byte[] szMac = new byte[stuDevInfo.szMac.length];
                    System.arraycopy(stuDevInfo.szMac, 0, szMac, 0, stuDevInfo.szMac.length);
                    deviceInitInfo.mMac = new String(szMac).trim();

                    byte[] szIp = new byte[stuDevInfo.szIP.length];
                    System.arraycopy(stuDevInfo.szIP, 0, szIp, 0, stuDevInfo.szIP.length);
                    deviceInitInfo.mIp = new String(szIp).trim();

                    deviceInitInfo.mPort = stuDevInfo.nPort;
                    deviceInitInfo.mInitStatus = stuDevInfo.byInitStatus;
                    deviceInitInfo.mPwdResetWay = stuDevInfo.byPwdResetWay;
                    deviceInitInfo.mSpecialAbility = stuDevInfo.bySpecialAbility;
                    deviceInitInfo.mIPVersion = stuDevInfo.iIPVersion;
                    LCLogger.d(TAG, "CB_fSearchDevicesCBEx sn : " + mSerialNo + ", IP : " + mIp + ", InitStatus：" + Integer.toBinaryString(deviceInitInfo.mInitStatus) + "mStatus:" + deviceInitInfo.mStatus);
                    // An exact match notifies the listener and sets searchDone so both loops stop,
                    // then records a success event. A non-matching serial with a non-empty
                    // deviceId is dropped; a null deviceId fails equals and falls to the next
                    // branch.
                    if (listener != null && mSerialNo.equals(deviceId)) {
                        listener.onDeviceSearched(mSerialNo, deviceInitInfo);
                        searchDone = true;
                        LCLogger.d(TAG, "--------CB_fSearchDevicesCB success quitSearch ");
                        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                                .setEvent(CommunalData.BuryPointEvent.SearchDevice.name())
                                .setStep(CommunalData.Step.End.name())
                                .setDuration(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                                .setResult(CommunalData.Result.success.name())
                                .setTime(System.currentTimeMillis()));
                    } else if (listener != null && TextUtils.isEmpty(deviceId)) {
                        // With no deviceId every reply is passed on, searchDone stays false, and
                        // an End event marked failure is recorded per reply, so the search runs
                        // until stopped or timed out.
                        listener.onDeviceSearched(mSerialNo, deviceInitInfo);
                        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                                .setEvent(CommunalData.BuryPointEvent.SearchDevice.name())
                                .setStep(CommunalData.Step.End.name())
                                .setDuration(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                                .setResult(CommunalData.Result.failure.name())
                                .setErrorCode("SearchDevices_error")
                                .setTime(System.currentTimeMillis()));
                    }
                }
            }
        }
    };

    public static LCOpenSDK_SearchDevices instance;

    /**
     * Handles replies to the gateway queries in searchByIps with the same IPv4 decoding and
     * matching as exCallback, taking the info struct directly and writing different error codes to
     * its End events.
     */
    public CB_fSearchDevicesCB callback = new CB_fSearchDevicesCB() {
        @Override
        public void invoke(DEVICE_NET_INFO_EX pDevNetInfoEx) {
            if (pDevNetInfoEx != null) {
                DEVICE_NET_INFO_EX stuDevInfo = pDevNetInfoEx;
                DeviceInitInfo deviceInitInfo = new DeviceInitInfo();
                String mSerialNo = new String(stuDevInfo.szSerialNo).trim();
                String mIp;
                if (stuDevInfo.iIPVersion == 4) {
                    byte[] byIp4 = new byte[stuDevInfo.szIP.length];
                    System.arraycopy(stuDevInfo.szIP, 0, byIp4, 0, stuDevInfo.szIP.length);
                    mIp = new String(byIp4).trim();
                    deviceInitInfo.mSerialNo = mSerialNo;
                    deviceInitInfo.mStatus = stuDevInfo.byInitStatus & 0x03;

                    byte[] szMac = new byte[stuDevInfo.szMac.length];
                    System.arraycopy(stuDevInfo.szMac, 0, szMac, 0, stuDevInfo.szMac.length);
                    deviceInitInfo.mMac = new String(szMac).trim();

                    byte[] szIp = new byte[stuDevInfo.szIP.length];
                    System.arraycopy(stuDevInfo.szIP, 0, szIp, 0, stuDevInfo.szIP.length);
                    deviceInitInfo.mIp = new String(szIp).trim();

                    deviceInitInfo.mPort = stuDevInfo.nPort;
                    deviceInitInfo.mInitStatus = stuDevInfo.byInitStatus;
                    deviceInitInfo.mPwdResetWay = stuDevInfo.byPwdResetWay;
                    deviceInitInfo.mSpecialAbility = stuDevInfo.bySpecialAbility;
                    deviceInitInfo.mIPVersion = stuDevInfo.iIPVersion;
                    LCLogger.d(TAG, "CB_fSearchDevicesCBEx sn : " + mSerialNo + ", IP : " + mIp + ", InitStatus：" + Integer.toBinaryString(deviceInitInfo.mInitStatus) + "mStatus:" + deviceInitInfo.mStatus);
                    if (listener != null && mSerialNo.equals(deviceId)) {
                        listener.onDeviceSearched(mSerialNo, deviceInitInfo);
                        searchDone = true;
                        LCLogger.d(TAG, "--------CB_fSearchDevicesCB success quitSearch ");
                        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                                .setEvent(CommunalData.BuryPointEvent.SearchDevice.name())
                                .setStep(CommunalData.Step.End.name())
                                .setDuration(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                                .setResult(CommunalData.Result.success.name())
                                .setErrorCode("SearchDevices_error")
                                .setTime(System.currentTimeMillis()));
                    } else if (listener != null && TextUtils.isEmpty(deviceId)) {
                        listener.onDeviceSearched(mSerialNo, deviceInitInfo);
                        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                                .setEvent(CommunalData.BuryPointEvent.SearchDevice.name())
                                .setStep(CommunalData.Step.End.name())
                                .setDuration(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                                .setResult(CommunalData.Result.failure.name())
                                .setErrorCode("searchByIpAsync_error")
                                .setTime(System.currentTimeMillis()));
                    }
                }
            }
        }
    };
    public String gatewayIp;
    /**
     * Bumped by each searchByIps call; a polling thread keeps its starting value and exits once a
     * newer call changes it, so a restart does not leave the older thread looping.
     */
    private volatile int searchRound;

    public static LCOpenSDK_SearchDevices getInstance() {
        if (instance == null) {
            synchronized (LCOpenSDK_SearchDevices.class) {
                if (instance == null)
                    instance = new LCOpenSDK_SearchDevices();
            }
        }
        return instance;
    }


    // Polls the gateway IP directly until the search succeeds or times out
    public final void searchByIps() {
        LCLogger.d(TAG, "--------INetSDK.SearchDevicesByIPs");
        final int round = ++searchRound;
        new Thread(() -> {
            // The condition is checked once per pass, so after a stop or timeout the thread may
            // still finish a query or its sleep before exiting.
            while (round == searchRound && !searchDone && !timedOut) {
                DEVICE_IP_SEARCH_INFO pSearchIpInfo = new DEVICE_IP_SEARCH_INFO();
                pSearchIpInfo.nIpNum = 1;
                byte[] adds = gatewayIp.getBytes();
                // One address is queried: the gateway string's bytes are copied into the first
                // slot of szIP.
                System.arraycopy(adds, 0, pSearchIpInfo.szIP[0], 0, adds.length);
                boolean bSearchDevice = INetSDK.SearchDevicesByIPs(pSearchIpInfo, callback, 5000);
                LCLogger.i(TAG, "------->>" + "gatewayIp="+gatewayIp+"      result="+bSearchDevice+"    error="+INetSDK.GetLastError());
                try {
                    // Pauses 2 s between queries; an interrupt is only logged and the loop goes on
                    // to its condition check.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * timeWait is a delay in milliseconds for postDelayed; 60000, for example, allows about 20
     * broadcast rounds at 3 s each before the timeout fires.
     */
    public void startSearchDevices(Context context, final String deviceId, int timeWait, ISearchDeviceListener listener) {
        LCLogger.d(TAG, "deviceId: " + deviceId + ", timeout: " + timeWait);
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                .setEvent(CommunalData.BuryPointEvent.SearchDevice.name())
                .setDeviceId(deviceId)
                .setStep(CommunalData.Step.Start.name())
                .setErrorCode("")
                .setResult("")
                .setDuration(0)
                .setTime(System.currentTimeMillis()));

        gatewayIp = NetWorkUtil.getGatewayIp(context);
        LCLogger.d(TAG, "gatewayIp: " + gatewayIp);
        this.listener = listener;
        this.deviceId = deviceId;
        // searchDone and timedOut are cleared so that a success, stop or timeout of an earlier run
        // does not end this search on its first tick.
        searchDone = false;
        timedOut = false;
        // An empty deviceId is only logged; the search still runs and reports every IPv4 device
        // that replies.
        if (TextUtils.isEmpty(deviceId)) {
            LCLogger.e(TAG, "searchDeviceInitInfo deviceId is empty");
        }
        handler.post(searchRunnable);
        // Timeout runnable: it records a time_out failure, sets timedOut to end the polling
        // thread, and quits the broadcast loop. A success or stop before timeWait goes through
        // quitSearch, which removes this runnable, so no timeout event follows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                        .setEvent(CommunalData.BuryPointEvent.SearchDevice.name())
                        .setDeviceId(deviceId)
                        .setStep(CommunalData.Step.End.name())
                        .setResult(CommunalData.Result.failure.name())
                        .setErrorCode("time_out")
                        .setDuration(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                        .setTime(System.currentTimeMillis()));
                timedOut = true;
                quitSearch("configWifi Time out");
            }
        }, timeWait);
        // Started last, after the flags are cleared, so the new thread's loop condition sees this
        // run's state.
        searchByIps();
    }


    public void stopSearchDevices() {
        // Ends the IP polling thread too.
        searchDone = true;
        if (handler != null) {
            // quitSearch below clears the rest of the queue, including the timeout runnable, so no
            // time_out event is recorded after a stop.
            handler.removeCallbacks(searchRunnable);
            LCLogger.i(TAG, "stopSearchDevices>>removeCallbacks");
        }
        quitSearch("user stopSearchDevice");
    }

    public final void quitSearch(String type) {
        // The handle is set to 0 after stopping, so a second quitSearch call skips the native
        // stop.
        if (searchHandle != 0) {
            if (!INetSDK.StopSearchDevices(searchHandle)) {
                LCLogger.e(TAG, "StopSearchDevices failed,error:" + INetSDK.GetLastError());
            }
            searchHandle = 0;
            LCLogger.d(TAG, "--------StopSearchDevices   quit  " + type);
        }
        if (handler != null) {
            // Passing null removes every runnable and message on this handler. The polling thread
            // is not touched here; each caller in this class sets searchDone or timedOut first,
            // which ends it.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Called from the search callbacks with the decoded serial number and info, once for each
     * matching reply, or for each reply when no serial is wanted.
     */
    public interface ISearchDeviceListener {
        void onDeviceSearched(String sn, DeviceInitInfo info);
    }
}
