// Stand-in for the open API server that com.lorreno.opensdk.api talks to: an HTTP server on a free
// port of 127.0.0.1 answering from the state a caller hands it (accepted access tokens, devices,
// cloud records, the RTSP camera stand-in's address).
//
// Wire format (the client's, see com.lorreno.opensdk.api.client.BaseRequest):
// - POST /openapi/<api> or /openapi/opensdk/<api>. Body: Base64(AES/CBC/PKCS7(plain, key =
//   lowercase hex MD5 of the upper-cased Base64 of PBKDF2WithHmacSHA256(bodyAk, salt = MD5(bodySk),
//   1200 rounds, 256 bits), as 32 ASCII bytes; iv = MD5(bodySk))), with the client's bodyAk = bodySk
//   = "" (nothing sets them); a plain JSON body is read as is. Headers are not checked.
// - plain = {"id":"<n>","params":{...}}; reply (plain JSON, HTTP 200) =
//   {"id":"<n>","code":"0","msg":"...","data":{...}}. HTTP 400 for a body it cannot read, 404 for
//   other paths.
// Codes: "0" success; TK1001 params.token is not an accepted access token (checked first, for
// every api); AP1001 unknown api; DV1001 unknown deviceId; DV1002 the channelId (for
// transferStream the channel of an appendUrl "/real/<channel>/...") is not one of the device's
// (deviceInfo and other appendUrls name no channel); RC1001 no cloud record with that recordRegionId on that device and channel;
// AP1002 getRtspUrl with a requestType other than real / playbackByRecordId / playbackByTime.
// APIs:
// - getPlayTokenKey {token} -> {playTokenKey}: one key per server, the one kitToken encrypts with.
// - deviceInfo {token, deviceId} -> the device record (the fields of kitToken's JSON, plus
//   channelNum, channels[], status 1, port/httpPort/rtspPort).
// - getRtspUrl {token, deviceId, channelId, streamId, requestType, recordId, startTime, endTime}
//   -> {url, tlsUrl}: <streamBase>/<deviceId>/real/<channelId>/<streamId>,
//   <streamBase>/<deviceId>/playback/<recordId> or
//   <streamBase>/<deviceId>/playback/<channelId>/<startTime>-<endTime>; a talk request (talkType
//   set) gets <streamBase>/<deviceId>/talk/<channelId>, or <streamBase>/<deviceId>/talk for the
//   device itself (channelId -1).
// - transferStream {token, deviceId, appendUrl} -> {url, tlsUrl}: <streamBase>/<deviceId><appendUrl>
//   (an appendUrl "/real/<channel>/..." must name a channel of the device).
// - controlMovePTZ {token, deviceId, channelId, operation, duration} -> {}: lastPtzOperation(serial).
// - loginStream {token} -> {}.
// - generateRecordUrlById {token, deviceId, channelId, recordRegionId} -> {url}:
//   http://127.0.0.1:<port>/record/<recordRegionId>.m3u8, which this server serves (GET) as a
//   one-line playlist.
// - clientEventLogReport {token, ...} -> {}: the params are kept, eventReports().
// tlsUrl is the same address as url (the camera stand-in has no TLS).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenApiServer implements AutoCloseable {
  public static final String BAD_TOKEN = "TK1001";
  public static final String UNKNOWN_API = "AP1001";
  public static final String BAD_REQUEST_TYPE = "AP1002";
  public static final String UNKNOWN_DEVICE = "DV1001";
  public static final String UNKNOWN_CHANNEL = "DV1002";
  public static final String UNKNOWN_RECORD = "RC1001";

  private static final Pattern REAL_CHANNEL = Pattern.compile("^/real/(\\d+)(/.*)?$");

  private final HttpServer server;
  private final String playTokenKey = UUID.randomUUID().toString().replace("-", "");
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  private final Map<String, Device> devices = new ConcurrentHashMap<>();
  private final Map<String, String[]> records = new ConcurrentHashMap<>();
  private final Map<String, String> lastPtz = new ConcurrentHashMap<>();
  private final List<JSONObject> reports = new ArrayList<>();
  private volatile String streamBase = "";

  private static class Device {
    String serial;
    int channels;
    String password;
    String productId;
    String ability;
  }

  public OpenApiServer() throws IOException {
    this(0);
  }

  /** Serves on the given port of 127.0.0.1; 0 picks a free one. */
  public OpenApiServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/openapi/", this::serveApi);
    server.createContext("/record/", this::serveRecord);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  /** An access token whose requests are answered. */
  public void acceptToken(String accessToken) {
    tokens.add(accessToken);
  }

  /** Where the RTSP camera stand-in serves, e.g. "rtsp://127.0.0.1:8554". */
  public void setStreamBase(String base) {
    streamBase = base;
  }

  /** A device with channels 0..channels-1; password is its login password (verify code). */
  public void addDevice(String serial, int channels, String password, String productId, String ability) {
    Device d = new Device();
    d.serial = serial;
    d.channels = channels;
    d.password = password;
    d.productId = productId;
    d.ability = ability;
    devices.put(serial, d);
  }

  /** A cloud record of a device's channel, asked for by its recordRegionId. */
  public void addCloudRecord(String serial, int channel, String recordRegionId) {
    records.put(recordRegionId, new String[] {serial, String.valueOf(channel)});
  }

  /** The play token ("kit token") of a device: its record encrypted with the play token key. */
  public String kitToken(String serial) throws Exception {
    byte[] json = deviceJson(devices.get(serial)).toString().getBytes(StandardCharsets.UTF_8);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE,
        new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(playTokenKey.getBytes(StandardCharsets.UTF_8)), "AES"),
        new IvParameterSpec(md5(serial.getBytes(StandardCharsets.UTF_8))));
    return Base64.getEncoder().encodeToString(cipher.doFinal(json));
  }

  /** The operation of the last controlMovePTZ for the device, or null. */
  public String lastPtzOperation(String serial) {
    return lastPtz.get(serial);
  }

  /** The params of every clientEventLogReport, in order. */
  public List<JSONObject> eventReports() {
    synchronized (reports) {
      return new ArrayList<>(reports);
    }
  }

  private void serveApi(HttpExchange ex) throws IOException {
    String api = ex.getRequestURI().getPath().substring("/openapi/".length());
    if (api.startsWith("opensdk/")) api = api.substring("opensdk/".length());
    JSONObject request;
    try {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
      request = new JSONObject(body.startsWith("{") ? body : decrypt(body));
    } catch (Exception e) {
      HttpReply.send(ex, 400, "text/plain", "bad body");
      return;
    }
    JSONObject reply;
    try {
      reply = answer(api, request.optJSONObject("params") == null ? new JSONObject() : request.optJSONObject("params"));
      reply.put("id", request.optString("id"));
    } catch (JSONException e) {
      HttpReply.send(ex, 400, "text/plain", "bad params");
      return;
    }
    HttpReply.send(ex, 200, "application/json", reply.toString());
  }

  private void serveRecord(HttpExchange ex) throws IOException {
    String name = ex.getRequestURI().getPath().substring("/record/".length());
    if (name.endsWith(".m3u8") && records.containsKey(name.substring(0, name.length() - 5))) {
      HttpReply.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n");
    } else {
      HttpReply.send(ex, 404, "text/plain", "no record");
    }
  }

  private JSONObject answer(String api, JSONObject p) throws JSONException {
    if (!tokens.contains(p.optString("token"))) return error(BAD_TOKEN, "access token not accepted");
    switch (api) {
      case "getPlayTokenKey":
        return ok(new JSONObject().put("playTokenKey", playTokenKey));
      case "loginStream":
        return ok(new JSONObject());
      case "clientEventLogReport":
        synchronized (reports) {
          reports.add(p);
        }
        return ok(new JSONObject());
      case "deviceInfo":
      case "getRtspUrl":
      case "transferStream":
      case "controlMovePTZ":
      case "generateRecordUrlById":
        break;
      default:
        return error(UNKNOWN_API, "unknown api " + api);
    }
    Device d = devices.get(p.optString("deviceId"));
    if (d == null) return error(UNKNOWN_DEVICE, "unknown device");
    String channel = p.optString("channelId");
    boolean named = !api.equals("deviceInfo");
    if (api.equals("transferStream")) {
      Matcher m = REAL_CHANNEL.matcher(p.optString("appendUrl"));
      named = m.matches();
      channel = named ? m.group(1) : "";
    }
    boolean deviceTalk = api.equals("getRtspUrl") && !p.optString("talkType").isEmpty() && channel.equals("-1");
    if (named && !deviceTalk && !hasChannel(d, channel)) return error(UNKNOWN_CHANNEL, "unknown channel " + channel);
    String base = streamBase + "/" + d.serial;
    switch (api) {
      case "deviceInfo":
        JSONObject info = deviceJson(d).put("channelNum", d.channels).put("status", 1)
            .put("port", getPort()).put("httpPort", getPort()).put("rtspPort", getPort());
        JSONArray list = new JSONArray();
        for (int i = 0; i < d.channels; i++) {
          list.put(new JSONObject().put("channelId", i).put("channelName", d.serial + "-" + i)
              .put("channelOnline", true).put("channelAbility", d.ability));
        }
        return ok(info.put("channels", list));
      case "getRtspUrl":
        String url;
        if (!p.optString("talkType").isEmpty()) {
          url = base + "/talk" + (deviceTalk ? "" : "/" + channel);
          return ok(new JSONObject().put("url", url).put("tlsUrl", url));
        }
        switch (p.optString("requestType")) {
          case "real": url = base + "/real/" + channel + "/" + p.optString("streamId"); break;
          case "playbackByRecordId": url = base + "/playback/" + p.optString("recordId"); break;
          case "playbackByTime": url = base + "/playback/" + channel + "/" + p.optString("startTime") + "-" + p.optString("endTime"); break;
          default: return error(BAD_REQUEST_TYPE, "unknown requestType");
        }
        return ok(new JSONObject().put("url", url).put("tlsUrl", url));
      case "transferStream":
        String transfer = base + p.optString("appendUrl");
        return ok(new JSONObject().put("url", transfer).put("tlsUrl", transfer));
      case "controlMovePTZ":
        lastPtz.put(d.serial, p.optString("operation"));
        return ok(new JSONObject());
      default:
        String[] record = records.get(p.optString("recordRegionId"));
        if (record == null || !record[0].equals(d.serial) || !record[1].equals(channel)) {
          return error(UNKNOWN_RECORD, "unknown record");
        }
        return ok(new JSONObject().put("url", "http://127.0.0.1:" + getPort() + "/record/" + p.optString("recordRegionId") + ".m3u8"));
    }
  }

  private static boolean hasChannel(Device d, String channel) {
    try {
      int c = Integer.parseInt(channel);
      return c >= 0 && c < d.channels;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /** The device JSON that play tokens carry (what the SDK's play token decoders read). */
  private JSONObject deviceJson(Device d) throws JSONException {
    boolean encrypt = d.ability.contains("HSEncrypt");
    JSONObject stream = new JSONObject().put("videoLimit", 0).put("deviceType", "").put("skipAuth", "")
        .put("rtspToken", "").put("timeLimit", false).put("requestType", "real").put("encrypt", encrypt ? "1" : "0")
        .put("type", "").put("endTime", "").put("owner", "").put("duration", "").put("windowNum", "")
        .put("recordId", "").put("startTime", "").put("ownerType", "").put("channelId", 0).put("streamId", "0")
        .put("streamAddr", "127.0.0.1:" + getPort()).put("project", "");
    return new JSONObject().put("platForm", 3).put("devLoginName", "admin").put("devLoginPassword", d.password)
        .put("ability", d.ability).put("encryptMode", encrypt ? 1 : 0).put("deviceId", d.serial)
        .put("productId", d.productId).put("deviceCatalog", "IPC").put("streamPort", getPort())
        .put("p2pPort", 0).put("tlsEnable", false).put("streamInfo", stream);
  }

  private static JSONObject ok(JSONObject data) throws JSONException {
    return new JSONObject().put("code", "0").put("msg", "ok").put("data", data);
  }

  private static JSONObject error(String code, String msg) throws JSONException {
    return new JSONObject().put("code", code).put("msg", msg);
  }

  private String decrypt(String body) throws Exception {
    byte[] salt = md5("".getBytes());
    byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(new PBEKeySpec("".toCharArray(), salt, 1200, 256)).getEncoded();
    String keyText = hex(md5(Base64.getEncoder().encodeToString(derived).toUpperCase().getBytes(StandardCharsets.UTF_8)));
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyText.getBytes(StandardCharsets.US_ASCII), "AES"), new IvParameterSpec(salt));
    return new String(cipher.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
  }

  private static byte[] md5(byte[] data) throws Exception {
    return MessageDigest.getInstance("MD5").digest(data);
  }

  private static String hex(byte[] bytes) {
    StringBuilder s = new StringBuilder();
    for (byte b : bytes) s.append(String.format("%02x", b));
    return s.toString();
  }
}
