// Stand-in for the open platform's native business layer. initRestApi takes the REST API config as
// JSON {"host": "<name or address>", "port": <int>, "protoType": <1 https, 0 http>}; checkHeartBeat
// opens a TCP connection to that host and port. hmacSha256Base64Encrypt does real HMAC-SHA256 and
// Base64.
package com.open.common.business;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManager {
  private static final int HEARTBEAT_TIMEOUT_MS = 5000;

  private String host;
  private int port;

  public void createBusiness(String name) {}

  /** False when the config is not JSON with a host. */
  public boolean initRestApi(String config) {
    host = null;
    if (config == null) return false;
    try {
      JSONObject o = new JSONObject(config);
      int protoType = o.optInt("protoType", 1);
      host = o.getString("host");
      port = o.optInt("port", protoType == 1 ? 443 : 80);
      return !host.isEmpty();
    } catch (JSONException e) {
      host = null;
      return false;
    }
  }

  /** 0 when the configured host accepts a connection, -1 otherwise. */
  public int checkHeartBeat() {
    if (host == null) return -1;
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress(host, port), HEARTBEAT_TIMEOUT_MS);
      return 0;
    } catch (Exception e) {
      return -1;
    }
  }

  public void uninitRestApi() {
    host = null;
  }

  public void destroyObject() {
    host = null;
  }

  /**
   * Writes Base64(HMAC-SHA256(key, data)) as ASCII into out and its length into outLen[0]. Returns
   * 0, or -1 (outLen[0] = 0) when the key is empty or out is too small.
   */
  public int hmacSha256Base64Encrypt(byte[] key, byte[] data, byte[] out, int[] outLen) {
    outLen[0] = 0;
    if (key == null || key.length == 0 || data == null) return -1;
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      byte[] b64 = Base64.getEncoder().encodeToString(mac.doFinal(data)).getBytes(StandardCharsets.US_ASCII);
      if (out == null || out.length < b64.length) return -1;
      System.arraycopy(b64, 0, out, 0, b64.length);
      outLen[0] = b64.length;
      return 0;
    } catch (Exception e) {
      return -1;
    }
  }
}
