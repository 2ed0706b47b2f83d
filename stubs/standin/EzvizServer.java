// Stand-in for the EZVIZ open API server that com.videogo.openapi talks to: an HTTP server on a
// free port of 127.0.0.1 answering from the state a caller hands it (app keys and their access
// tokens, devices with their channels, verify codes and AI capacity, their cloud records, the RTSP
// camera stand-in's address).
//
// Envelopes: the lapp APIs answer {"code":"200","msg":..,"data":..}, the cloud-search APIs
// {"meta":{"code":200,"message":..},"data":..}, always with HTTP 200. Codes: 10002 the access
// token is not one handed to the server (checked first); 10017 the token belongs to another app
// key; 20002 unknown deviceSerial; 20014 the channel is not one of the device's (1..n).
// APIs:
// - POST /api/lapp/live/address/get, form accessToken, appKey, deviceSerial, channelNo -> {url}:
//   <streamBase>/<deviceSerial>/<channelNo>.
// - POST /api/lapp/cloud/v2/storage/device/info, form accessToken, deviceSerial, channelNo ->
//   data [{cloudStorageServiceRespList:[{aiCapacity}]}], 12 for a channel with AI search, else 0.
// - GET /api/service/open/cloud/intelligent/storage/chat/suggested?accessToken= -> {titleName,
//   messageContent, actionList, searchKeywordList}: a keyword, and an action under "Events", for
//   each distinct keyword of the records.
// - POST /api/service/open/cloud/intelligent/storage/chat/completions?accessToken=, JSON body
//   {deviceSerial, localIndex, relevanceLevel, messages} -> {choices:[{message:{role, content,
//   searchVideoList}}]}: the records of that channel whose keyword's words appear in the last
//   message: one of them for relevance 1, half for 2, all for 3.
// - GET /record/<fileId> -> the record's media (stand-in bytes: "<fileId> <serial>/<channel>
//   <keyword>"), as a download client fetches it.
// - GET /cover/<fileId>?... -> a PNG; an encrypted record's cover needs decodekey=<verify code>
//   (403 otherwise). An encrypted record carries keyChecksum, the lowercase hex MD5 of the code.
package standin;

import com.lc.stl.util.encrypt.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzvizServer implements AutoCloseable {
  public static final String BAD_TOKEN = "10002";
  public static final String BAD_APP_KEY = "10017";
  public static final String UNKNOWN_DEVICE = "20002";
  public static final String UNKNOWN_CHANNEL = "20014";

  private final HttpServer server;
  private final Map<String, String> tokens = new ConcurrentHashMap<>();
  private final Map<String, Device> devices = new ConcurrentHashMap<>();
  private final List<Record> records = new CopyOnWriteArrayList<>();
  private final List<String> liveRequests = new CopyOnWriteArrayList<>();
  private volatile String streamBase = "";

  private static class Device {
    int channels;
    String verifyCode;
    boolean encrypted;
    final Set<Integer> aiChannels = ConcurrentHashMap.newKeySet();
  }

  private static class Record {
    String fileId;
    String serial;
    int channel;
    String keyword;
    long start;
    long length;
  }

  public EzvizServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/api/", this::serveApi);
    server.createContext("/cover/", this::serveCover);
    server.createContext("/record/", this::serveRecord);
    server.start();
  }

  /** The base URL, "http://127.0.0.1:<port>". */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  /** An app key and an access token of it. */
  public void addApp(String appKey, String accessToken) {
    tokens.put(accessToken, appKey);
  }

  /** Where the RTSP camera stand-in serves, e.g. "rtsp://127.0.0.1:8554". */
  public void setStreamBase(String base) {
    streamBase = base;
  }

  /** A device with channels 1..channels; an encrypted one encrypts its records with verifyCode. */
  public void addDevice(String serial, int channels, String verifyCode, boolean encrypted) {
    Device d = new Device();
    d.channels = channels;
    d.verifyCode = verifyCode;
    d.encrypted = encrypted;
    devices.put(serial, d);
  }

  /** Gives the device's channel AI search of its cloud records. */
  public void enableAi(String serial, int channel) {
    devices.get(serial).aiChannels.add(channel);
  }

  /** A cloud record of a device's channel, found by the words of its keyword. */
  public void addRecord(String serial, int channel, String fileId, String keyword, long startMs, long lengthMs) {
    Record r = new Record();
    r.fileId = fileId;
    r.serial = serial;
    r.channel = channel;
    r.keyword = keyword;
    r.start = startMs;
    r.length = lengthMs;
    records.add(r);
  }

  /** "<serial>/<channel>" of each live address asked for, in order. */
  public List<String> liveRequests() {
    return new ArrayList<>(liveRequests);
  }

  private void serveApi(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> p = form(ex.getRequestURI().getRawQuery());
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    JSONObject reply;
    try {
      if (path.startsWith("/api/lapp/")) {
        p.putAll(form(body));
        reply = lapp(path, p);
      } else {
        reply = search(path, p, body);
      }
    } catch (JSONException e) {
      HttpReply.send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
      return;
    }
    if (reply == null) {
      HttpReply.send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
      return;
    }
    HttpReply.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
  }

  private JSONObject lapp(String path, Map<String, String> p) throws JSONException {
    String appKey = tokens.get(p.getOrDefault("accessToken", ""));
    if (appKey == null) return lappError(BAD_TOKEN, "accessToken invalid or expired");
    String serial = p.getOrDefault("deviceSerial", "");
    Device d = devices.get(serial);
    int channel = parseInt(p.get("channelNo"));
    switch (path) {
      case "/api/lapp/live/address/get":
        if (!appKey.equals(p.get("appKey"))) return lappError(BAD_APP_KEY, "appKey does not own the accessToken");
        if (d == null) return lappError(UNKNOWN_DEVICE, "device not found");
        if (channel < 1 || channel > d.channels) return lappError(UNKNOWN_CHANNEL, "channel not found");
        liveRequests.add(serial + "/" + channel);
        return lappOk(new JSONObject().put("url", streamBase + "/" + serial + "/" + channel));
      case "/api/lapp/cloud/v2/storage/device/info":
        if (d == null) return lappError(UNKNOWN_DEVICE, "device not found");
        JSONObject service = new JSONObject().put("aiCapacity", d.aiChannels.contains(channel) ? 12 : 0);
        JSONObject drive = new JSONObject().put("cloudStorageServiceRespList", new JSONArray().put(service));
        return new JSONObject().put("code", "200").put("msg", "ok").put("data", new JSONArray().put(drive));
      default:
        return null;
    }
  }

  private JSONObject search(String path, Map<String, String> p, String body) throws JSONException {
    if (!tokens.containsKey(p.getOrDefault("accessToken", ""))) {
      return new JSONObject().put("meta", new JSONObject().put("code", Integer.parseInt(BAD_TOKEN)).put("message", "accessToken invalid or expired"));
    }
    JSONObject data;
    if (path.endsWith("/chat/suggested")) {
      Set<String> keywords = new LinkedHashSet<>();
      for (Record r : records) keywords.add(r.keyword);
      JSONArray keywordList = new JSONArray();
      JSONArray children = new JSONArray();
      int n = 0;
      for (String k : keywords) {
        n++;
        keywordList.put(new JSONObject().put("sequenceNo", n).put("keyword", k).put("messageContent", k));
        children.put(new JSONObject().put("sequenceNo", n).put("actionName", k).put("actionType", "search").put("messageContent", k));
      }
      JSONArray actions = new JSONArray().put(new JSONObject().put("sequenceNo", 1).put("actionName", "Events")
          .put("actionType", "group").put("children", children));
      data = new JSONObject().put("titleName", "cloud search").put("messageContent", "Ask about your recordings.")
          .put("actionList", actions).put("searchKeywordList", keywordList);
    } else if (path.endsWith("/chat/completions")) {
      JSONObject q = new JSONObject(body);
      String serial = q.optString("deviceSerial");
      int channel = parseInt(q.optString("localIndex"));
      JSONArray messages = q.optJSONArray("messages");
      String question = messages == null || messages.length() == 0 ? "" : messages.getJSONObject(messages.length() - 1).optString("content");
      Device d = devices.get(serial);
      JSONArray found = new JSONArray();
      if (d != null && d.aiChannels.contains(channel)) {
        for (Record r : records) {
          if (r.serial.equals(serial) && r.channel == channel && matches(r.keyword, question, q.optInt("relevanceLevel", 1))) {
            found.put(recordJson(r, d));
          }
        }
      }
      String content = found.length() == 0 ? "No recordings match." : "Found " + found.length() + " recordings.";
      JSONObject message = new JSONObject().put("role", "assistant").put("content", content).put("searchVideoList", found);
      data = new JSONObject().put("choices", new JSONArray().put(new JSONObject().put("message", message)));
    } else {
      return null;
    }
    return new JSONObject().put("meta", new JSONObject().put("code", 200).put("message", "ok")).put("data", data);
  }

  /** Whether enough words of the keyword are in the question: one (1), half (2) or all (3). */
  private static boolean matches(String keyword, String question, int relevance) {
    Set<String> asked = new LinkedHashSet<>(List.of(question.toLowerCase(Locale.ROOT).split("\\W+")));
    String[] words = keyword.toLowerCase(Locale.ROOT).split("\\W+");
    int hits = 0;
    for (String w : words) if (asked.contains(w)) hits++;
    if (hits == 0) return false;
    return relevance <= 1 || (relevance == 2 ? 2 * hits >= words.length : hits == words.length);
  }

  private JSONObject recordJson(Record r, Device d) throws JSONException {
    return new JSONObject().put("fileId", r.fileId).put("deviceSerial", r.serial).put("channelNo", r.channel)
        .put("fileSize", r.length * 100).put("cloudType", 1).put("storageVersion", 2)
        .put("keyChecksum", d.encrypted ? MD5.encrypt(d.verifyCode) : JSONObject.NULL)
        .put("startTime", r.start).put("endTime", r.start + r.length).put("videoKeyword", r.keyword)
        .put("videoLong", r.length).put("coverPic", getUrl() + "/cover/" + r.fileId + "?s=" + r.serial);
  }

  private void serveRecord(HttpExchange ex) throws IOException {
    String fileId = ex.getRequestURI().getPath().substring("/record/".length());
    for (Record r : records) {
      if (r.fileId.equals(fileId)) {
        HttpReply.send(ex, 200, "video/mp4", (r.fileId + " " + r.serial + "/" + r.channel + " " + r.keyword).getBytes(StandardCharsets.UTF_8));
        return;
      }
    }
    HttpReply.send(ex, 404, "text/plain", "no record".getBytes(StandardCharsets.UTF_8));
  }

  private void serveCover(HttpExchange ex) throws IOException {
    String fileId = ex.getRequestURI().getPath().substring("/cover/".length());
    Map<String, String> p = form(ex.getRequestURI().getRawQuery());
    for (Record r : records) {
      if (!r.fileId.equals(fileId)) continue;
      Device d = devices.get(r.serial);
      if (d.encrypted && !d.verifyCode.equals(p.get("decodekey"))) break;
      BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
      for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, 0x3366CC);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      HttpReply.send(ex, 200, "image/png", png.toByteArray());
      return;
    }
    HttpReply.send(ex, 403, "text/plain", "no cover".getBytes(StandardCharsets.UTF_8));
  }

  private static JSONObject lappOk(JSONObject data) throws JSONException {
    return new JSONObject().put("code", "200").put("msg", "ok").put("data", data);
  }

  private static JSONObject lappError(String code, String msg) throws JSONException {
    return new JSONObject().put("code", code).put("msg", msg);
  }

  private static int parseInt(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private static Map<String, String> form(String text) {
    Map<String, String> map = new HashMap<>();
    if (text == null || text.isEmpty()) return map;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0) continue;
      map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return map;
  }

}
