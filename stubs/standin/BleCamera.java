// Stand-in for a camera that takes its Wi-Fi over BLE. It advertises "DAP" and the last four
// characters of its serial number, with its product id and serial number in the manufacturer
// data, and answers the provisioning exchange of service fdd0 (write fd01, notify fd02): the
// app's P-256 public key gets the camera's own; after that, AES/CBC commands keyed by the ECDH
// secret, with the product id as IV, get the camera's pid, serial number and token, and then
// take the Wi-Fi name and password. Every message goes in frames [type][length][chunk][sum].
package standin;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public class BleCamera extends BleDevice {
  private static final int CHUNK = 17;

  private final String serial;
  private final String productId;
  private final String token;
  private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
  private byte[] secret;
  private volatile String wifiSsid;
  private volatile String wifiPassword;

  public BleCamera(String serial, String productId, String token) {
    super("0000fdd0-0000-1000-8000-00805f9b34fb", "0000fd01-0000-1000-8000-00805f9b34fb",
        "0000fd02-0000-1000-8000-00805f9b34fb");
    this.serial = serial;
    this.productId = productId;
    this.token = token;
  }

  @Override
  public String getName() {
    return "DAP" + serial.substring(Math.max(0, serial.length() - 4));
  }

  @Override
  protected byte[] getManufacturerData() {
    byte[] pid = field(1, productId);
    byte[] sn = field(2, serial);
    byte[] out = Arrays.copyOf(pid, pid.length + sn.length);
    System.arraycopy(sn, 0, out, pid.length, sn.length);
    return out;
  }

  /** The Wi-Fi name the app sent, or null. */
  public String getWifiSsid() {
    return wifiSsid;
  }

  public String getWifiPassword() {
    return wifiPassword;
  }

  @Override
  protected void onConnected() {
    secret = null;
    incoming.reset();
  }

  @Override
  protected void onWrite(byte[] frame) {
    int type = frame[0] & 0xFF;
    int length = frame[1] & 0xFF;
    int sum = type + length;
    for (int i = 2; i < 2 + length; i++) sum += frame[i] & 0xFF;
    if (frame.length != length + 3 || (sum & 0xFF) != (frame[length + 2] & 0xFF)) {
      incoming.reset();
      return;
    }
    if (type == 1 || type == 5) incoming.reset();
    incoming.write(frame, 2, length);
    if (type == 4 || type == 5) {
      try {
        handle(incoming.toByteArray());
      } catch (Exception e) {
        // A message the camera can't read gets no answer.
      }
      incoming.reset();
    }
  }

  private void handle(byte[] message) throws Exception {
    if (secret == null) {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
      generator.initialize(new ECGenParameterSpec("secp256r1"));
      KeyPair own = generator.generateKeyPair();
      ECPublicKey ownPublic = (ECPublicKey) own.getPublic();
      ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(message, 0, 32)),
          new BigInteger(1, Arrays.copyOfRange(message, 32, 64)));
      KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
      agreement.init(own.getPrivate());
      agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, ownPublic.getParams())), true);
      secret = agreement.generateSecret();
      byte[] key = new byte[64];
      put(ownPublic.getW().getAffineX(), key, 0);
      put(ownPublic.getW().getAffineY(), key, 32);
      send(concat(new byte[] {0x00, 0x00, 0x02, 64}, key));
      return;
    }
    JSONObject command = new JSONObject(new String(cipher(Cipher.DECRYPT_MODE,
        Base64.getMimeDecoder().decode(message)), StandardCharsets.UTF_8));
    String cmd = command.getString("cmdH_cmdL");
    if (cmd.equals("00_10")) {
      byte[] reply = concat(new byte[] {0x00, 0x10}, field(3, productId));
      reply = concat(concat(reply, field(4, serial)), field(5, token));
      send(Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE, reply)));
    } else if (cmd.equals("00_11")) {
      String ssid = command.optString("ssid");
      boolean ok = !ssid.isEmpty();
      if (ok) {
        wifiSsid = ssid;
        wifiPassword = command.optString("password");
      }
      byte[] reply = {0x00, 0x11, 0x01, 0x01, (byte) (ok ? 0x00 : 0x01)};
      send(Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE, reply)));
    }
  }

  private byte[] cipher(int mode, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    byte[] iv = Arrays.copyOf(productId.getBytes(StandardCharsets.UTF_8), 16);
    cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
    return cipher.doFinal(data);
  }

  /** Sends the message in frames of at most 17 bytes. */
  private void send(byte[] message) {
    int count = (message.length + CHUNK - 1) / CHUNK;
    for (int i = 0; i < count; i++) {
      int type = count == 1 ? 5 : i == 0 ? 1 : i == count - 1 ? 4 : 2;
      byte[] chunk = Arrays.copyOfRange(message, i * CHUNK, Math.min(message.length, (i + 1) * CHUNK));
      byte[] frame = new byte[chunk.length + 3];
      frame[0] = (byte) type;
      frame[1] = (byte) chunk.length;
      System.arraycopy(chunk, 0, frame, 2, chunk.length);
      int sum = type + chunk.length;
      for (byte b : chunk) sum += b & 0xFF;
      frame[chunk.length + 2] = (byte) sum;
      notifyApp(frame);
    }
  }

  private static void put(BigInteger value, byte[] out, int offset) {
    byte[] b = value.toByteArray();
    int n = Math.min(b.length, 32);
    System.arraycopy(b, b.length - n, out, offset + 32 - n, n);
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] out = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    return out;
  }
}
