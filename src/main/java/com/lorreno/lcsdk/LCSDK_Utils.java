/*
 * Static helpers shared across the SDK that hold process-wide state: the application context, log
 * level, stream-save flag and encryption IV. setContext should run first, because
 * isNetworkIPv6Capable returns false and configAudioFrameworkParam returns null while the context
 * is null. setContext also starts copying the audio config file on a background thread. Other
 * helpers check IPv6 addresses, format an MQTT host, decrypt RTSP authentication strings, and pass
 * device upgrade requests to ClientInterface with a port obtained from LoginManager.
 */
package com.lorreno.lcsdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;
import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 *  SDK相关的工具接口
 */
public class LCSDK_Utils {

    /**
     * Copy of the level last given to setLogLevel; at 5 or above, configAudioFrameworkParam dumps
     * the config file to the log.
     */
    private static int logLevel = 0;
    private static Application mContext = null;
    private static boolean saveStreamFlag = false;

    private static String encryptIV = "";

    /* 设备的远程升级接口 */
    public static String upgradeDevice(String cloudIp, String deviceSN, String session, String deviceIp) {
        // The port comes from LoginManager for this device, with 9990 and 15*1000 passed as its
        // further arguments.
        return ClientInterface.upgradeDevice(cloudIp, LoginManager.getInstance().getUpgradePort(deviceSN, 9990, 15*1000), false, deviceSN, session, deviceIp);
    }

    /* 查询设备的远程升级进度 */
    public static String queryUpgradeProcess(String cloudIp, String deviceSN, String session, String deviceIp) {
        return ClientInterface.queryUpgradeProcess(cloudIp, LoginManager.getInstance().getUpgradePort(deviceSN, 9990, 15*1000), false, deviceSN, session, deviceIp);
    }

    public static void setSaveStreamFlag(boolean flag) {
        saveStreamFlag = flag;
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }

    //判断IPv6可用性
    public static boolean isIPv6Available() {

        // Returns true on the first IPv6 address that is not link-local or loopback and whose text
        // does not start with fc or fd, the unique local range; a SocketException is printed and
        // the result is false.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet6Address) {
                        Inet6Address inet6Address = (Inet6Address) address;
                        // 判断地址是否是全球单播地址
                        if (!inet6Address.isLinkLocalAddress()
                                && !inet6Address.isLoopbackAddress()
                                && !inet6Address.getHostAddress().startsWith("fc")
                                && !inet6Address.getHostAddress().startsWith("fd")) {
                            return true;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Null gives false, but an empty string gives true because the loop never runs; signs and
     * decimal points fail, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String str){
        if (str == null)
            return false;

        for (int i = 0; i < str.length(); i++){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Requires the active network to have the internet, not-restricted and validated capabilities;
     * a missing service, network or capability object gives false.
     */
    public static boolean isNetworkIPv6Capable() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return false;
        }
        boolean internet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean notRestricted = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        return internet && notRestricted && validated;
    }

    /**
     * Returns "" for a missing parameter or empty host, otherwise host and port joined by a colon,
     * so host "mq" and port 8883 give "mq:8883".
     */
    public static String getMQTTHost(ProxySeverParameter proxySeverParam) {
        if (proxySeverParam == null || TextUtils.isEmpty(proxySeverParam.getMqttHost())) {
            return "";
        }
        return proxySeverParam.getMqttHost() + ":" + proxySeverParam.getMqttPort();
    }

    /*
    * 设置SDK的日志等级
    */
    public static void setLogLevel(int loglevel) {
        // The level goes to both loggers and is kept locally for configAudioFrameworkParam.
        LCLogger.setLogLevel(loglevel, "");
        LoginManager.getInstance().setLogLevel(loglevel);
        logLevel = loglevel;
    }

    public static String getEncryptIV() {
        return encryptIV;
    }

    public static void setEncryptIV(String encryptIV) {
        LCSDK_Utils.encryptIV = encryptIV;
    }

    public static void setExtendLogLevel(int level) {
        LCLogger.setExtendLogLevel(level);
    }

    public static void setLogFile(String filepath, int timeSliceSeconds, int timeSliceNumber) {
        LCLogger.setLogFile(filepath, timeSliceSeconds, timeSliceNumber);
    }

    // 解密RTSP鉴权字符串
    public static String decodeRTSPAuthString(String ivValue, String authValue, String keyValue) {
        // A null auth value gives "" without decrypting; a null key value would throw
        // NullPointerException at toUpperCase.
        if(authValue == null) return "";

        // The AES key is the lower-case MD5 hex of the upper-cased key with a fixed suffix; the IV
        // is Base64-decoded after a newline is appended.
        String md5 = MD5.encrypt(keyValue.toUpperCase() + "SALT_PLACEHOLDER").toLowerCase();
        byte[] data = authValue.getBytes();
        String decryptString = AES.decrypt(md5, Base64.decode(ivValue + "\n"), data);
        return decryptString;
    }

    // 打印文本内容
    private static void printTextContent(String filePath) {

        // Reads the whole file, joins lines with CRLF and logs the text at debug level; on an
        // IOException whatever was read before the error is still logged.
        if (filePath == null) {
            return;
        }

        String txt = "";
        try {
            File file = new File(filePath);
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
            BufferedReader br = new BufferedReader(isr);
            try {
                String mimeTypeLine = null ;
                while ((mimeTypeLine = br.readLine()) != null) {
                    txt += mimeTypeLine+"\r\n";
                }
            } finally {
                br.close();
                isr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        LCLogger.d("LCSDK_Utils", txt);
    }

    /**
     * Copies the bundled asset into the cache directory once and returns its path, or null when
     * there is no context or the copy failed.
     */
    static String configAudioFrameworkParam() {

        // 从assets中读取cfg文件，保存到本地存储中
        if (mContext == null) {
            return null;
        }

        File param = new File(mContext.getCacheDir().getAbsolutePath()+"/audio_aec_ans_16k.cfg");
        // An existing file is reused as is, so a changed asset is not copied again while the
        // cached copy exists.
        if (param.exists()) {
            if (logLevel >= 5) {
                printTextContent(param.getAbsolutePath());
            }

            return param.getAbsolutePath();
        }

        try {
            BufferedReader br;
            FileWriter fw;
            InputStreamReader isr = new InputStreamReader(mContext.getAssets().open("audio_aec_ans_16k.cfg"));
            br = new BufferedReader(isr);

            try {
                param.createNewFile();
                fw = new FileWriter(param);

                try {
                    String templine ;
                    while ((templine = br.readLine()) != null) {
                        // Each line is written with a CRLF ending, whatever line endings the asset
                        // had.
                        fw.write(templine+"\r\n");
                    }

                    fw.flush();
                } finally {
                    fw.close();
                }
            } finally {
                br.close();
                isr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so the next call retries the copy instead of returning
            // an incomplete file.
            param.delete();
        }

        if (param.exists()) {
            if (logLevel >= 5) {
                printTextContent(param.getAbsolutePath());
            }

            return param.getAbsolutePath();
        }

        return null;
    }

    public static void setContext(Application appContext) {

        // The context is stored before the thread starts so configAudioFrameworkParam can use it;
        // the copy runs on its own thread so the file I/O does not block the caller.
        mContext = appContext;

        // 在单独的线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 配置音频参数
                configAudioFrameworkParam();
            }
        }).start();
    }

    public static Context getContext() {
        return mContext;
    }

}
