// Stand-in for the camera cloud's media servers that com.lorreno.lcsdk talks to (through the
// RequestClient and IotManager stand-ins, whose headers give the envelopes): an HTTP server on a
// free port of 127.0.0.1 answering from the state a caller hands it (devices with their channels
// and login, cloud records, the RTSP camera stand-in's address).
//
// REST: POST /pcs/v1/<method>, body {"id":..,"data":{...}}; IoT: POST /iot/v1/<service>, body
// {"deviceId":..,"channelId":..,"input":{...}}; both answer {"code":0,"desc":..,"data":{...}}.
// Codes: 0 success; 40401 unknown deviceId; 40402 the channelId is not one of the device's
// (0..n-1); 40403 unknown record; 40400 unknown method.
// Methods and services:
// - things.media.GetRealTransferStreamUrl / cm_getRealTransferStreamUrl -> resource
//   <streamBase>/<deviceId>/real/<channelId>/<streamId>.
// - things.media.GetTalkTransferStreamUrl / cm_getTalkTransferStreamUrl -> <streamBase>/<deviceId>/talk/<channelId>.
// - things.media.GetPlaybackTransferStreamUrlByTime / cm_getPlaybackTransferStreamUrlByTime ->
//   <streamBase>/<deviceId>/playback/<channelId>/<startTime>-<endTime>.
// - things.media.GetPlaybackTransferStreamUrlByFile / cm_getPlaybackTransferStreamUrlByFile ->
//   <streamBase>/<deviceId>/playback/<recordId> (a record of the device).
// - things.media.GetDownloadStreamUrlByTime / ByFile, cm_getDownloadStreamUrlBy* -> an http address
//   on this server, /media/<deviceId>/<channelId>/<recordId or startTime-endTime>, that serves the
//   media bytes ("<deviceId> <channelId> <what>").
// - cloud.record.GenerateRecordUrlById, cloud.record.GetCloudDiskUrlById -> {url, token}:
//   /cloud/<recordId>.m3u8 on this server, a one-line playlist.
// - common.service.GetServerConfig -> services of the type asked ("p2p", "pss", or "all" for
//   both): this server as each.
// - iot.control.DevicePasswordGet -> the device's user name and password, each AES/CBC/PKCS5 with
//   key the lower-case MD5 hex of the upper-case deviceId + "SALT_PLACEHOLDER" and the SDK's
//   encrypt IV (LCSDK_Utils.setEncryptIV), as Base64 text.
// - things.media.LoginStream -> {} for a request that HsviewClient_inside signed (x-pcs headers)
//   with a user and password of addLogin, else HTTP status 401.
// Every resource is also given as tls_resource (the camera stand-in has no TLS).
package standin;

import com.lc.stl.util.encrypt.MD5;
import com.lorreno.lc_common.rest.signature.HttpHsSignature_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaServer implements AutoCloseable {
  public static final int UNKNOWN_METHOD = 40400;
  public static final int UNKNOWN_DEVICE = 40401;
  public static final int UNKNOWN_CHANNEL = 40402;
  public static final int UNKNOWN_RECORD = 40403;

  private final HttpServer server;
  private final Map<String, String[]> devices = new ConcurrentHashMap<>();
  private final Set<String> records = ConcurrentHashMap.newKeySet();
  private final Map<String, String> logins = new ConcurrentHashMap<>();
  private volatile String streamBase = "";
  private volatile byte[] encryptIv = new byte[16];

  private static final class ApiError extends Exception {
    final int code;

    ApiError(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  public MediaServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/pcs/v1/", ex -> serveApi(ex, "/pcs/v1/"));
    server.createContext("/iot/v1/", ex -> serveApi(ex, "/iot/v1/"));
    server.createContext("/media/", ex -> HttpReply.send(ex, 200, "video/mp4", ex.getRequestURI().getPath().substring(7).replace('/', ' ')));
    server.createContext("/cloud/", this::serveCloud);
    server.start();
  }

  /** "127.0.0.1:<port>". */
  public String getHost() {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  /** Where the RTSP camera stand-in serves, e.g. "rtsp://127.0.0.1:8554". */
  public void setStreamBase(String base) {
    streamBase = base;
  }

  /** The SDK's encrypt IV (Base64), with which device logins are encrypted. */
  public void setEncryptIv(String base64Iv) {
    encryptIv = Base64.getMimeDecoder().decode(base64Iv);
  }

  /** A device with channels 0..channels-1 and its login. */
  public void addDevice(String deviceId, int channels, String userName, String password) {
    devices.put(deviceId, new String[] {String.valueOf(channels), userName, password});
  }

  /** A record (device file or cloud record) by its id. */
  public void addRecord(String recordId) {
    records.add(recordId);
  }

  /** A user whose keep-alive logins the server takes. */
  public void addLogin(String userName, String password) {
    logins.put(userName, password);
  }

  private void serveApi(HttpExchange ex, String prefix) throws IOException {
    String method = ex.getRequestURI().getPath().substring(prefix.length());
    JSONObject reply;
    try {
      JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      JSONObject p = prefix.equals("/pcs/v1/") ? body.optJSONObject("data") : body.optJSONObject("input");
      if (p == null) p = new JSONObject();
      if (!p.has("deviceId")) p.put("deviceId", body.optString("deviceId"));
      if (!p.has("channelId")) p.put("channelId", body.optString("channelId"));
      if (method.equals("things.media.LoginStream") && !signedByLogin(ex)) {
        HttpReply.send(ex, 401, "text/plain", "unknown user or password");
        return;
      }
      try {
        reply = new JSONObject().put("code", 0).put("desc", "").put("data", answer(method, p));
      } catch (ApiError e) {
        reply = new JSONObject().put("code", e.code).put("desc", e.getMessage());
      }
    } catch (JSONException e) {
      HttpReply.send(ex, 400, "text/plain", "bad body");
      return;
    }
    HttpReply.send(ex, 200, "application/json", reply.toString());
  }

  private JSONObject answer(String method, JSONObject p) throws JSONException, ApiError {
    String base = "http://" + getHost();
    switch (method) {
      case "common.service.GetServerConfig":
        String type = p.optString("type", "all");
        JSONArray services = new JSONArray();
        for (String t : new String[] {"p2p", "pss"}) {
          if (type.equals("all") || type.equals(t)) {
            services.put(new JSONObject().put("host", "127.0.0.1").put("port", server.getAddress().getPort()).put("type", t));
          }
        }
        return new JSONObject().put("services", services);
      case "things.media.LoginStream":
        return new JSONObject();
      default:
        break;
    }
    String did = p.optString("deviceId");
    String[] device = devices.get(did);
    if (device == null) throw new ApiError(UNKNOWN_DEVICE, "device not found");
    int channel;
    try {
      channel = Integer.parseInt(p.optString("channelId", "0"));
    } catch (NumberFormatException e) {
      channel = -1;
    }
    if (channel < 0 || channel >= Integer.parseInt(device[0])) throw new ApiError(UNKNOWN_CHANNEL, "channel not found");
    String record = p.optString("recordId");
    switch (method) {
      case "things.media.GetRealTransferStreamUrl":
      case "cm_getRealTransferStreamUrl":
        return resource(streamBase + "/" + did + "/real/" + channel + "/" + p.optString("streamId", "0"));
      case "things.media.GetTalkTransferStreamUrl":
      case "cm_getTalkTransferStreamUrl":
        return resource(streamBase + "/" + did + "/talk/" + channel);
      case "things.media.GetPlaybackTransferStreamUrlByTime":
      case "cm_getPlaybackTransferStreamUrlByTime":
        return resource(streamBase + "/" + did + "/playback/" + channel + "/" + p.optString("startTime") + "-" + p.optString("endTime"));
      case "things.media.GetPlaybackTransferStreamUrlByFile":
      case "cm_getPlaybackTransferStreamUrlByFile":
        knownRecord(record);
        return resource(streamBase + "/" + did + "/playback/" + record);
      case "things.media.GetDownloadStreamUrlByTime":
      case "cm_getDownloadStreamUrlByTime":
        return resource(base + "/media/" + did + "/" + channel + "/" + p.optString("startTime") + "-" + p.optString("endTime"));
      case "things.media.GetDownloadStreamUrlByFile":
      case "cm_getDownloadStreamUrlByFile":
        knownRecord(record);
        return resource(base + "/media/" + did + "/" + channel + "/" + record);
      case "cloud.record.GenerateRecordUrlById":
      case "cloud.record.GetCloudDiskUrlById":
        knownRecord(record);
        return new JSONObject().put("url", base + "/cloud/" + record + ".m3u8").put("token", "");
      case "iot.control.DevicePasswordGet":
        return new JSONObject().put("deviceUsername", encrypt(did, device[1])).put("devicePassword", encrypt(did, device[2]));
      default:
        throw new ApiError(UNKNOWN_METHOD, "unknown method " + method);
    }
  }

  /** Whether the x-pcs signature is the one a handed-in user's password gives (HsviewClient_inside's rules). */
  private boolean signedByLogin(HttpExchange ex) {
    Headers h = ex.getRequestHeaders();
    String user = header(h, "x-pcs-username");
    String password = logins.get(user);
    if (password == null) return false;
    HttpHsSignature_inside signature = new HttpHsSignature_inside();
    signature.setMethod(ex.getRequestMethod());
    signature.setUri(ex.getRequestURI().getPath());
    signature.setContentMd5(header(h, "Content-MD5"));
    signature.setContentType(header(h, "Content-Type"));
    signature.setSvnRev(header(h, "x-pcs-apiver"));
    signature.setClientUaInfo(header(h, "x-pcs-client-ua"));
    signature.setDateString(header(h, "x-pcs-date"));
    signature.setNonceCode(header(h, "x-pcs-nonce"));
    if (h.containsKey("x-pcs-session-id")) signature.setSessionId(header(h, "x-pcs-session-id"));
    signature.setUsername(user);
    try {
      return signature.signSaas(Utils_inside.md5hex(password)).equals(header(h, "x-pcs-signature"));
    } catch (Exception e) {
      return false;
    }
  }

  private static String header(Headers h, String name) {
    String value = h.getFirst(name);
    return value == null ? "" : value;
  }

  private void knownRecord(String record) throws ApiError {
    if (!records.contains(record)) throw new ApiError(UNKNOWN_RECORD, "record not found");
  }

  private static JSONObject resource(String url) throws JSONException {
    return new JSONObject().put("resource", url).put("tls_resource", url).put("tlsResource", url);
  }

  private String encrypt(String did, String text) {
    try {
      String key = MD5.encrypt(did.toUpperCase() + "SALT_PLACEHOLDER").toLowerCase();
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(encryptIv));
      return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private void serveCloud(HttpExchange ex) throws IOException {
    String name = ex.getRequestURI().getPath().substring("/cloud/".length());
    if (name.endsWith(".m3u8") && records.contains(name.substring(0, name.length() - 5))) {
      HttpReply.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n");
    } else {
      HttpReply.send(ex, 404, "text/plain", "no record");
    }
  }
}
