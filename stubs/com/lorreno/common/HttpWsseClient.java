// Stand-in for the vendor's HTTP client with WSSE authentication (com.lorreno.common.HttpWsseClient):
// posts a device upgrade request, or a query of its progress, to the cloud address the caller
// gives, signed with a WSSE UsernameToken (user: the device serial, password: the session), and
// returns the answer's body.
package com.lorreno.common;

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class HttpWsseClient {
  private HttpWsseClient() {}

  public static final class ClientInterface {
    private ClientInterface() {}

    public static String upgradeDevice(String cloudIp, int port, boolean https, String deviceSn, String session, String deviceIp) {
      return post(cloudIp, port, https, "/upgradeDevice", deviceSn, session, deviceIp);
    }

    public static String queryUpgradeProcess(String cloudIp, int port, boolean https, String deviceSn, String session, String deviceIp) {
      return post(cloudIp, port, https, "/queryUpgradeProcess", deviceSn, session, deviceIp);
    }
  }

  /** Returns the body of a 2xx answer, or null when the server can't be reached or refuses. */
  private static String post(String host, int port, boolean https, String path, String deviceSn, String session, String deviceIp) {
    try {
      JsonObject body = new JsonObject();
      body.addProperty("deviceSn", deviceSn);
      body.addProperty("deviceIp", deviceIp);
      HttpURLConnection c = (HttpURLConnection) new URL((https ? "https" : "http") + "://" + host + ":" + port + path).openConnection();
      c.setConnectTimeout(15000);
      c.setReadTimeout(15000);
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      c.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
      c.setRequestProperty("X-WSSE", wsse(deviceSn, session));
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      if (c.getResponseCode() / 100 != 2) return null;
      try (InputStream in = c.getInputStream()) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        in.transferTo(text);
        return text.toString(StandardCharsets.UTF_8);
      } finally {
        c.disconnect();
      }
    } catch (Exception e) {
      return null;
    }
  }

  /** UsernameToken header: PasswordDigest = Base64(SHA-1(nonce + created + password)). */
  private static String wsse(String user, String password) throws Exception {
    byte[] nonce = new byte[16];
    new SecureRandom().nextBytes(nonce);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String created = format.format(new Date());
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    sha1.update(nonce);
    sha1.update(created.getBytes(StandardCharsets.UTF_8));
    sha1.update(password.getBytes(StandardCharsets.UTF_8));
    Base64.Encoder b64 = Base64.getEncoder();
    return "UsernameToken Username=\"" + user + "\", PasswordDigest=\"" + b64.encodeToString(sha1.digest())
        + "\", Nonce=\"" + b64.encodeToString(nonce) + "\", Created=\"" + created + "\"";
  }
}
