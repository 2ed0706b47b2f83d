// Stand-in for the SDK's native two-way talk engine. No audio is captured or played. startTalk
// does what the engine does first: it reaches the talk address of the talker JSON on a worker
// thread, an rtsp address with an RTSP session (OPTIONS, DESCRIBE), an http(s) one with a GET.
// When the address answers it reports onTalkBegan, then the result the callers read as "talking":
// ("4", 0) for talkerType 0 (RTSP) and ("1000", 5) for talkerType 2 (HTTP). Otherwise it reports
// the failure: type 0 "3" (401) or "1" (other refusal), type 5 the status * 1000 ("404000"), and
// "-1" when the address can't be reached. talkerType 1 (NetSDK login handle) reaches the LAN device
// that LoginManager logged in to with an RTSP session on its talk path,
// rtsp://<device ip>:<device port>/<serial>/talk/<channel>, within startTalk, and reports nothing:
// its caller reports the result itself (startTalk 1 when the device answered). A talk with
// sharedLinkMode 2 and no address goes over the live shared link of its "handleKey"
// (ShareMediaLink), reaching the link's address. Integer results: 1 = done.
package com.lorreno.common.talk;

import com.lorreno.common.ShareMediaLink;
import com.lorreno.common.login.LoginManager;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;
import standin.LanDevice;
import standin.RtspClient;

public class NativeAudioTalker {

    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, Talker> talkers = new ConcurrentHashMap<>();

    /** A handle (never 0) for the talker JSON. */
    public static long createAudioTalker(String json) {
        long handle = lastHandle.incrementAndGet();
        talkers.put(handle, new Talker(json));
        return handle;
    }

    public static int setListener(long handle, AudioTalkerListener listener) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return 0;
        }
        talker.listener = listener;
        return 1;
    }

    /** 1 when the talk started (its result comes through the listener), 0 for a bad handle or JSON. */
    public static int startTalk(long handle) {
        Talker talker = talkers.get(handle);
        if (talker == null || talker.param == null) {
            return 0;
        }
        int type = talker.param.optInt("talkerType", -1);
        if (type == 1) {
            LanDevice device = LoginManager.device(talker.param.optString("loginHandle"));
            String url = device == null ? null : "rtsp://" + device.getIp() + ":" + device.getPort() + "/"
                    + device.getSerial() + "/talk/" + talker.param.optInt("channel");
            try (Socket socket = new Socket()) {
                talker.talking = url != null && RtspClient.describe(socket, url) / 100 == 2;
            } catch (Exception e) {
                talker.talking = false;
            }
            return talker.talking ? 1 : 0;
        }
        if (type != 0 && type != 2) {
            return 0;
        }
        int session = ++talker.session;
        new Thread(() -> connect(talker, session, type == 0 ? 0 : 5), "NativeAudioTalker-" + handle).start();
        return 1;
    }

    public static void stopTalk(long handle) {
        Talker talker = talkers.get(handle);
        if (talker != null) {
            talker.session++;
            talker.talking = false;
        }
    }

    public static void destroyAudioTalker(long handle) {
        stopTalk(handle);
        talkers.remove(handle);
    }

    public static int playSound(long handle) {
        return talkers.containsKey(handle) ? 1 : -1;
    }

    public static int stopSound(long handle) {
        return talkers.containsKey(handle) ? 1 : -1;
    }

    public static int startSampleAudio(long handle) {
        return talkers.containsKey(handle) ? 1 : -1;
    }

    public static int stopSampleAudio(long handle) {
        return talkers.containsKey(handle) ? 1 : -1;
    }

    /** Taken (true) only while talking; nothing is sent. */
    public static boolean pushMediaData(long handle, int type, byte[] data, int len, boolean encrypt) {
        Talker talker = talkers.get(handle);
        return talker != null && talker.talking && data != null && len >= 0 && len <= data.length;
    }

    /** Video goes with the talk only when the talker JSON enables video sampling. */
    public static boolean enableTalkVideo(long handle, boolean enable) {
        Talker talker = talkers.get(handle);
        return talker != null && talker.param != null && (!enable || talker.param.optBoolean("videoSampleEnable"));
    }

    /** Whether this talk is the live shared link of the handle key. */
    public static boolean isOptHandleOK(long handle, String handleKey) {
        Talker talker = talkers.get(handle);
        return talker != null && talker.talking && talker.param != null
                && handleKey.equals(talker.param.optString("handleKey"));
    }

    public static boolean isShareLink(long handle) {
        Talker talker = talkers.get(handle);
        return talker != null && talker.param != null && talker.param.optInt("sharedLinkMode") != 0;
    }

    /** 1 (server link): no P2P tunnel exists here, so no talk goes over P2P (0). -1 for a bad handle. */
    public static int getStreamMode(long handle) {
        return talkers.containsKey(handle) ? 1 : -1;
    }

    public static boolean setAudioRecScaling(long handle, float gain) {
        return talkers.containsKey(handle);
    }

    public static boolean setSpeechChange(long handle, boolean enable, int type, float scaling) {
        return talkers.containsKey(handle);
    }

    public static boolean setAecEnable(long handle, boolean enable) {
        return talkers.containsKey(handle);
    }

    public static boolean setHardwareAecEnable(long handle, boolean enable) {
        return talkers.containsKey(handle);
    }

    public static boolean setAceDebugSavePath(long handle, String path) {
        return talkers.containsKey(handle) && path != null;
    }

    /** Reaches the talk address and reports began and the result, or the failure. */
    private static void connect(Talker talker, int session, int source) {
        String url = talker.param.optString("url");
        if (url.isEmpty() && talker.param.optInt("sharedLinkMode") == 2) {
            String[] link = ShareMediaLink.stream(talker.param.optString("handleKey"));
            url = link == null ? url : link[0];
        }
        String code;
        try {
            int status;
            if (url.startsWith("rtsp://")) {
                try (Socket socket = new Socket()) {
                    status = RtspClient.describe(socket, url);
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                status = connection.getResponseCode();
                connection.disconnect();
            } else {
                throw new IllegalArgumentException("No talk address");
            }
            if (status / 100 == 2) {
                code = null;
            } else if (source == 0) {
                code = status == 401 ? "3" : "1";
            } else {
                code = String.valueOf(status * 1000);
            }
        } catch (Exception e) {
            code = "-1";
        }
        AudioTalkerListener listener = talker.listener;
        // A talk stopped or started again meanwhile reports nothing.
        if (talker.session != session || listener == null) {
            return;
        }
        if (code == null) {
            talker.talking = true;
            listener.onTalkBegan();
            listener.onTalkResult(source == 0 ? "4" : "1000", source);
        } else {
            listener.onTalkResult(code, source);
        }
    }

    private static class Talker {
        final JSONObject param;
        volatile AudioTalkerListener listener;
        volatile boolean talking;
        volatile int session;

        Talker(String json) {
            JSONObject param = null;
            try {
                param = new JSONObject(json);
            } catch (Exception e) {
                // A JSON that can't be read makes startTalk fail.
            }
            this.param = param;
        }
    }
}
