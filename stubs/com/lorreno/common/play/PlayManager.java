// Stand-in for the vendor's native player engine (com.lorreno.common.play.PlayManager). It keeps
// the player JSON given to createPlayer, and play()/playAsync() do what the real player does
// first: on a worker thread they open the stream address in that JSON (rtsp: OPTIONS, then
// DESCRIBE; http(s): a GET; a local file: its presence; an address without a scheme, such as a
// device's private "ip:port/..." one, as rtsp://ip:port/...). When that answers 2xx the listener
// hears onPlayBegan(context), otherwise onPlayerResult(context, code, source) with the failure code
// of the player type, echoing the JSON's "context". An RTSP camera that encrypts its stream must
// pass the JSON's psk through the SDP's key check (encryptMode 0 hands no key). No video is decoded
// or drawn, so no play time, file time or end of a recording is reported. resume() of a paused
// session reports onPlayBegan(context) again, as the engine does when a stream plays on.
// The NetSDK cameras (result source 3) are reached over the LAN as RTSP sessions:
// - directRTCamera / directPBCamera: the loginHandle names a LoginManager login to a started
//   standin.LanDevice; live opens rtsp://<device ip>:<device port>/<serial>/real/<channel>/<streamType>,
//   a record /<serial>/playback/<fileId> when the JSON gives a "fileId", else
//   /<serial>/playback/<channel>/<startTime>-<endTime>. An unknown handle fails with "-1".
// - ipRTCamera / ipPBCamera: "ip" and "port" as the device, "deviceId" as the serial, the same paths
//   (their "channel" counts from 1, the paths' from 0; an "ip" that is already "ip:port/..." is
//   opened as rtsp://ip:port/...).
// - handleCamera: "streamHandle" (else "streamHandleEx") is the stream handle of a session playing
//   now (getStreamHandle), whose address and key it opens again.
// A playing session's stream handle is its player handle; it lasts until the session stops.
// An httpCamera with sharedLinkMode 1 opens its stream as the shared link of its "handleKey" while
// it plays (ShareMediaLink); one with sharedLinkMode 2 plays that link's address and key again.
// A cloudCamera without "m3uUrl" (a gateway's record) opens "streamAddr" + "m3uPath". The DoLynk
// player's RTSPRTCamera (com.open.common.play.PlayerParams) opens its "url" as an rtspCamera.
// A device recording (isPlayBack, or a DirectPB / IPPB camera) reports config 0 (getBoolConfig):
// it seeks across its files, and a cross-file seek's success comes as onPlayerResult(context,
// "7000", 5).
package com.lorreno.common.play;

import android.net.Uri;
import android.view.Surface;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import com.lorreno.common.ShareMediaLink;
import com.lorreno.common.login.LoginManager;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import standin.LanDevice;
import standin.RtspClient;

public class PlayManager {
  private static final AtomicLong ids = new AtomicLong();
  // Stream handle -> {address, key} of the sessions playing now.
  private static final Map<Long, String[]> streams = new ConcurrentHashMap<>();
  private static final int STOPPED = 0;
  private static final int PLAYING = 1;
  private static final int PAUSED = 2;

  private final long handle = ids.incrementAndGet();
  private volatile IPlayListener listener;
  private String context = "";
  // The camera object of the JSON and its result source: 0 RTSP, 1 HLS, 2 file, 3 NetSDK handle,
  // 5 HTTP.
  private JsonObject camera;
  private int source;
  private String address;
  private String key;
  private boolean record;
  // The handle key of the shared link this session opens while it plays.
  private String linkKey;
  private volatile int status = STOPPED;
  private Socket socket;
  // Bumped by stop(), so that a session still connecting reports nothing.
  private int run;
  private long linkCatchUpCost;
  private float speed = 1f;
  private long curTime;
  private boolean recording;
  private float scale = 1f;
  private float maxScale = Float.MAX_VALUE;
  private float translateX;
  private float translateY;

  public PlayManager() {}

  public static long createPlayerGroup() {
    return ids.incrementAndGet();
  }

  // A play group keeps the pictures and sound of several windows in step; nothing is played out
  // here, so joining one changes nothing.
  public void addPlayerGroup(long groupId, boolean isAudio) {}

  public void delFromPlayGroup() {}

  public long getHandle() {
    return handle;
  }

  public void setPlayerListener(IPlayListener listener) {
    this.listener = listener;
  }

  /** Keeps the JSON for the next play; a session still running ends. */
  public synchronized void createPlayer(String json) {
    stop();
    camera = null;
    address = null;
    key = null;
    record = false;
    linkKey = null;
    source = 3;
    context = "";
    try {
      JsonObject root = JsonParser.parseString(json).getAsJsonObject();
      if (root.has("context") && !root.get("context").isJsonNull()) context = root.get("context").getAsString();
      for (Map.Entry<String, JsonElement> e : root.entrySet()) {
        if (!e.getValue().isJsonObject()) continue;
        camera = e.getValue().getAsJsonObject();
        switch (e.getKey()) {
          case "rtspCamera": source = 0; address = text(camera, "rtspURL"); break;
          case "RTSPRTCamera": source = 0; address = text(camera, "url"); break;
          case "cloudCamera":
            source = 1;
            address = text(camera, "m3uUrl");
            if (address == null && camera.has("streamAddr")) address = text(camera, "streamAddr") + text(camera, "m3uPath");
            break;
          case "fileCamera": source = 2; address = text(camera, "filePath"); break;
          case "httpCamera":
            source = 5;
            address = text(camera, "url");
            int shared = camera.has("sharedLinkMode") ? camera.get("sharedLinkMode").getAsInt() : 0;
            String[] reused = shared == 2 ? ShareMediaLink.stream(text(camera, "handleKey")) : null;
            if (reused != null) {
              address = reused[0];
              key = reused[1];
            }
            if (shared == 1) linkKey = text(camera, "handleKey");
            break;
          case "directRTCamera": case "directPBCamera":
            LanDevice d = LoginManager.device(text(camera, "loginHandle"));
            int channel = camera.get("channel").getAsInt();
            if (d != null) address = lanAddress(d.getIp() + ":" + d.getPort(), d.getSerial(), channel, camera);
            break;
          case "ipRTCamera": case "ipPBCamera":
            String ip = text(camera, "ip");
            int fromOne = camera.get("channel").getAsInt();
            address = ip != null && ip.contains("/") ? ip
              : lanAddress(ip + ":" + text(camera, "port"), text(camera, "deviceId"), fromOne - 1, camera);
            break;
          case "handleCamera":
            String[] stream = streams.get(number(text(camera, "streamHandle")));
            if (stream == null) stream = streams.get(number(text(camera, "streamHandleEx")));
            if (stream != null) {
              address = stream[0];
              key = stream[1];
            }
            break;
          default: break;
        }
        if (camera.has("encryptMode") && camera.get("encryptMode").getAsInt() != 0) key = text(camera, "psk");
        record = e.getKey().endsWith("PBCamera") || camera.has("isPlayBack") && camera.get("isPlayBack").getAsBoolean();
        break;
      }
    } catch (RuntimeException e) {
      camera = null;
    }
  }

  /** The RTSP address of a LAN device's stream, live or record, as the header gives it. */
  private static String lanAddress(String hostPort, String serial, int channel, JsonObject c) {
    String base = "rtsp://" + hostPort + "/" + serial;
    if (c.has("fileId")) return base + "/playback/" + text(c, "fileId");
    if (c.has("endTime")) return base + "/playback/" + channel + "/" + text(c, "startTime") + "-" + text(c, "endTime");
    return base + "/real/" + channel + "/" + text(c, "streamType");
  }

  private static long number(String s) {
    try {
      return Long.parseLong(s);
    } catch (RuntimeException e) {
      return 0L;
    }
  }

  private static String text(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  /** Starts the session; 0 once it runs, -1 without a player JSON. */
  public int play() {
    return start();
  }

  public void playAsync() {
    start();
  }

  private synchronized int start() {
    if (camera == null) return -1;
    stop();
    int mine = ++run;
    String url = address;
    String key = this.key;
    String ctx = context;
    int src = source;
    Socket s = new Socket();
    socket = s;
    new Thread(() -> {
      long begin = System.currentTimeMillis();
      int answer = open(s, src, url, key);
      IPlayListener l;
      synchronized (this) {
        if (mine != run) return;
        linkCatchUpCost = System.currentTimeMillis() - begin;
        if (answer / 100 == 2) {
          status = PLAYING;
          String[] stream = {url, key};
          streams.put(handle, stream);
          if (linkKey != null) ShareMediaLink.open(linkKey, stream);
        }
        l = listener;
      }
      if (l == null) return;
      if (answer / 100 == 2) {
        l.onPlayBegan(ctx);
      } else {
        l.onPlayerResult(ctx, failure(src, answer), src);
      }
    }, "player-" + handle).start();
    return 0;
  }

  /** The status code of the stream address's answer; -1 when it can't be reached. */
  private static int open(Socket s, int source, String url, String key) {
    if (url == null || url.isEmpty()) return -1;
    try {
      if (source == 2) return new File(url).isFile() ? 200 : 404;
      if (!url.contains("://")) url = "rtsp://" + url;
      if (url.startsWith("http")) {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try {
          return c.getResponseCode();
        } finally {
          c.disconnect();
        }
      }
      return RtspClient.describe(s, url, key);
    } catch (Exception e) {
      return -1;
    }
  }

  /** The failure codes the callers read per result source (see opensdk LCOpenSDK_StatusCode). */
  private static String failure(int source, int answer) {
    switch (source) {
      case 0: return answer == 401 ? "3" : answer == RtspClient.KEY_MISMATCH ? "7" : answer < 0 ? "-1" : "1";
      case 1: return "0";
      case 5: return answer == RtspClient.KEY_MISMATCH ? "1000005" : answer < 0 ? "-1" : answer + "000";
      default: return "-1";
    }
  }

  public synchronized int stop() {
    run++;
    String[] stream = streams.remove(handle);
    if (stream != null && linkKey != null) ShareMediaLink.close(linkKey, stream);
    status = STOPPED;
    try {
      if (socket != null) socket.close();
    } catch (Exception ignored) {
    }
    socket = null;
    return 0;
  }

  public void stopAsync() {
    stop();
  }

  public void stopAsyncEx(boolean isDeleteBuffer) {
    stop();
  }

  public void destroyObject() {
    stop();
    listener = null;
  }

  public int pause() {
    if (status != PLAYING) return -1;
    status = PAUSED;
    return 0;
  }

  public void pauseAsync() {
    pause();
  }

  /** A paused session plays on, and reports onPlayBegan(context) again as a play does. */
  public int resume() {
    IPlayListener l;
    String ctx;
    synchronized (this) {
      if (status != PAUSED) return -1;
      status = PLAYING;
      l = listener;
      ctx = context;
    }
    if (l != null) new Thread(() -> l.onPlayBegan(ctx), "player-resume-" + handle).start();
    return 0;
  }

  public void resumeAsync() {
    resume();
  }

  public void continuePlayAsync() {
    resume();
  }

  public int seek(long time) {
    if (status == STOPPED) return -1;
    curTime = time;
    return 0;
  }

  public void seekAsync(long time) {
    seek(time);
  }

  /** Seeks a playing device recording to startTime, across its files; its success is reported. */
  public synchronized boolean corssfileSeekPlay(long startTime, long endTime) {
    if (!record || seek(startTime) != 0) return false;
    IPlayListener l = listener;
    String ctx = context;
    if (l != null) new Thread(() -> l.onPlayerResult(ctx, "7000", 5), "player-seek-" + handle).start();
    return true;
  }

  public long getCurTime() {
    return curTime;
  }

  public int getPlayerStatus() {
    return status;
  }

  public boolean isStreamPlayed() {
    return status != STOPPED;
  }

  public void setPlaySpeed(float speed) {
    this.speed = speed;
  }

  public float getPlaySpeed() {
    return speed;
  }

  public int playAudio() {
    return status == STOPPED ? -1 : 0;
  }

  public int stopAudio() {
    return status == STOPPED ? -1 : 0;
  }

  /** Single-frame stepping pauses the stream; playContinuousFrame plays it on. */
  public int playNextFrame() {
    if (status == STOPPED) return -1;
    status = PAUSED;
    return 0;
  }

  public int playContinuousFrame() {
    if (status == STOPPED) return -1;
    status = PLAYING;
    return 0;
  }

  /** With no decoded frames the picture is an empty file, written only while a stream plays. */
  public int snapPic(String path) {
    return status != STOPPED && touch(path) ? 0 : -1;
  }

  public synchronized int startRecord(String path, int format, long maxSize) {
    if (status == STOPPED || recording || !touch(path)) return -1;
    recording = true;
    return 0;
  }

  /** Ends the recording and reports it finished (onRecordStop with 0). */
  public int stopRecord() {
    synchronized (this) {
      if (!recording) return -1;
      recording = false;
    }
    IPlayListener l = listener;
    if (l != null) l.onRecordStop(context, 0);
    return 0;
  }

  public synchronized boolean isRecording() {
    return recording;
  }

  private static boolean touch(String path) {
    try {
      File f = new File(path);
      return f.isFile() || f.createNewFile();
    } catch (Exception e) {
      return false;
    }
  }

  public void translate(float x, float y) {
    translateX = x;
    translateY = y;
  }

  public float getTranslateX() {
    return translateX;
  }

  public float getTranslateY() {
    return translateY;
  }

  public void scale(float scale) {
    this.scale = Math.min(scale, maxScale);
  }

  public float getScale() {
    return scale;
  }

  public void setMaxScale(float scale) {
    maxScale = scale;
  }

  public void setIdentity() {
    scale = 1f;
    translateX = 0f;
    translateY = 0f;
  }

  public void doEZooming(float factor) {
    scale(scale * factor);
  }

  public boolean doTranslateBegin() {
    return scale > 1f;
  }

  public void doTranslating(float dx, float dy) {
    translate(translateX + dx, translateY + dy);
  }

  public boolean doTranslateEnd() {
    return true;
  }

  /** 0 = P2P (the stream comes through the local tunnel, 127.0.0.1), 1 = MTS relay. */
  public synchronized int getStreamMode_2() {
    return address != null && "127.0.0.1".equals(Uri.parse(address).getHost()) ? 0 : 1;
  }

  public synchronized int getEncryptMode() {
    JsonElement e = camera == null ? null : camera.get("encryptMode");
    return e == null || e.isJsonNull() ? 0 : e.getAsInt();
  }

  public synchronized long getLinkCatchUpCost() {
    return linkCatchUpCost;
  }

  /** The stand-in never switches stream sources. */
  public long getStreamSourceSwitchCost() {
    return 0L;
  }

  public String getUrlDigest() {
    return "";
  }

  public String getPlayReportData(String context) {
    return "";
  }

  public int getLiveCountDown() {
    return 0;
  }

  /** The session's stream handle while it plays (a handleCamera plays it again), else 0; the array stays as given. */
  public long getStreamHandle(long[] streamInfo) {
    return streams.containsKey(handle) ? handle : 0L;
  }

  // Rendering: nothing is drawn, so these leave no state.
  public void setSurfaceView(Surface surface) {}

  public void refreshPlayView() {}

  public void setCleanScreenColor(int r, int g, int b, int a) {}

  public void renderVideo(boolean enable) {}

  public void setRenderPrivateData(boolean enable) {}

  public void setViewProportion(boolean enable) {}

  public void onViewSizeChange(int width, int height) {}

  public void keepLastFrameAsync() {}

  public void setEnableHWDecode(boolean hw) {}

  public void setPlayMethod(int method, int param1, int param2, int param3) {}

  public void setNetWaitTime(int seconds) {}

  public void doEZoomBegin() {}

  public void doEZoomEnd() {}

  public void setPickRegion(int centerX, int centerY, int xRange, int yRange) {}

  public void showThumbFrameBegin(Object param, int width, int height, int playRate) {}

  public void showThumbFrameEnd() {}

  // Features that work on decoded pictures are not available.
  public boolean showThumbFrameByTime(long frameTime) {
    return false;
  }

  public boolean setSEnhanceMode(int mode) {
    return false;
  }

  public boolean renderChildView(Surface view, boolean enable) {
    return false;
  }

  public boolean setMutiWindowAutoTrackEnable(boolean enable, int index, Surface view, int isAddWindow) {
    return false;
  }

  public boolean setAutoTrackUIView(Surface view) {
    return false;
  }

  public boolean setfishEyeEptzPos(long x, long y) {
    return false;
  }

  public boolean setFishEyeModeInfo(int mode) {
    return false;
  }

  /** Config 0: the session seeks across files (a device recording); there are no others. */
  public synchronized boolean getBoolConfig(int type) {
    return type == 0 && record && camera != null;
  }
}
