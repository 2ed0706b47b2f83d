// Stand-in for the open platform's developer server that com.open.opensdk talks to: an HTTP server
// on a free port of 127.0.0.1 answering from the state a caller hands it (accepted tokens, devices
// and their channels, the RTSP camera stand-in's address).
//
// Wire format (the client's, see com.open.opensdk.api.client.BaseRequest): POST /openapi/<api>,
// body {"id":"<n>","params":{...}}; reply (HTTP 200) {"id":"<n>","result":{"code":"0","msg":..,
// "data":{...}}}; HTTP 400 for a body it cannot read. Codes: "0" success; OP1001 params.token is
// not an accepted token (checked first); OP1002 unknown deviceId; OP1003 the channelId is not one
// of the device's (0..n-1); OP1004 unknown api.
// APIs:
// - getRealStreamUrl {token, deviceId, channelId} -> {url}: <streamBase>/<deviceId>/real/<channelId>.
// - controlMovePTZ {token, deviceId, channelId, operation, duration} -> {}: lastPtz(deviceId) is
//   "op <operation>".
// - paasPtzMove {token, deviceId, channelId, h, v, zoom, duration} -> {}: lastPtz(deviceId) is
//   "move <h> <v> <zoom>".
// playInfo() makes a device's encrypted play info as the platform hands it to apps: the JSON
// {sourceType, token, deviceId, streamInfo} as Base64 of AES-128/CBC/PKCS5Padding with key and IV
// the MD5 of the device id (the scheme of the com.open.common.crypt.Decrypter stand-in).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONException;
import org.json.JSONObject;

public class DolynkServer implements AutoCloseable {
  public static final String BAD_TOKEN = "OP1001";
  public static final String UNKNOWN_DEVICE = "OP1002";
  public static final String UNKNOWN_CHANNEL = "OP1003";
  public static final String UNKNOWN_API = "OP1004";

  private final HttpServer server;
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  private final Map<String, Integer> devices = new ConcurrentHashMap<>();
  private final Map<String, String> lastPtz = new ConcurrentHashMap<>();
  private volatile String streamBase = "";

  public DolynkServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/openapi/", this::serve);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  /** A token (an app's safe code, or a play info's token) whose requests are answered. */
  public void acceptToken(String token) {
    tokens.add(token);
  }

  /** Where the RTSP camera stand-in serves, e.g. "rtsp://127.0.0.1:8554". */
  public void setStreamBase(String base) {
    streamBase = base;
  }

  /** A device with channels 0..channels-1. */
  public void addDevice(String deviceId, int channels) {
    devices.put(deviceId, channels);
  }

  /** The last PTZ command of the device, or null. */
  public String lastPtz(String deviceId) {
    return lastPtz.get(deviceId);
  }

  /** The device's encrypted play info (see above). */
  public String playInfo(String deviceId, int sourceType, String token) throws Exception {
    String json = new JSONObject().put("sourceType", sourceType).put("token", token).put("deviceId", deviceId)
        .put("streamInfo", streamBase).toString();
    byte[] key = MessageDigest.getInstance("MD5").digest(deviceId.getBytes(StandardCharsets.UTF_8));
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
    return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
  }

  private void serve(HttpExchange ex) throws IOException {
    String api = ex.getRequestURI().getPath().substring("/openapi/".length());
    JSONObject reply;
    try {
      JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      JSONObject p = request.optJSONObject("params") == null ? new JSONObject() : request.getJSONObject("params");
      reply = new JSONObject().put("id", request.optString("id")).put("result", answer(api, p));
    } catch (JSONException e) {
      HttpReply.send(ex, 400, "application/json", "bad body");
      return;
    }
    HttpReply.send(ex, 200, "application/json", reply.toString());
  }

  private JSONObject answer(String api, JSONObject p) throws JSONException {
    if (!tokens.contains(p.optString("token"))) return result(BAD_TOKEN, "token not accepted", null);
    String deviceId = p.optString("deviceId");
    Integer channels = devices.get(deviceId);
    if (channels == null) return result(UNKNOWN_DEVICE, "device not found", null);
    int channel = p.optInt("channelId", -1);
    if (channel < 0 || channel >= channels) return result(UNKNOWN_CHANNEL, "channel not found", null);
    switch (api) {
      case "getRealStreamUrl":
        return result("0", "ok", new JSONObject().put("url", streamBase + "/" + deviceId + "/real/" + channel));
      case "controlMovePTZ":
        lastPtz.put(deviceId, "op " + p.optString("operation"));
        return result("0", "ok", new JSONObject());
      case "paasPtzMove":
        lastPtz.put(deviceId, "move " + p.optDouble("h") + " " + p.optDouble("v") + " " + p.optDouble("zoom"));
        return result("0", "ok", new JSONObject());
      default:
        return result(UNKNOWN_API, "unknown api", null);
    }
  }

  private static JSONObject result(String code, String msg, JSONObject data) throws JSONException {
    JSONObject r = new JSONObject().put("code", code).put("msg", msg);
    return data == null ? r : r.put("data", data);
  }
}
