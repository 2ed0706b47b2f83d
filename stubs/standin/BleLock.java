// Stand-in for a BLE door lock. It advertises its name prefix with "_B0" (not bound) or "_B1"
// (bound) and its serial number in the manufacturer data, and answers single writes
// [cmdA][cmdB][length][body] on service fff0 (write fff1, notify fff2): bind (0/1) and login
// (0/4) carry the last two characters of the user's uid encrypted with the lock's fixed key;
// login answers with an iv whose last six bytes are a fresh random; unlock (2/1) carries that
// random encrypted with the unlock key, the upper-case MD5 of the login token encrypted with the
// bind token, both provisioned to the lock. The reply [cmdA][cmdB][code][data], encrypted with
// the fixed key, carries 0 or the lock's error code; the lock then ends the link.
package standin;

import com.lorreno.opensdk.utils.BleDataUtil;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BleLock extends BleDevice {
  private static final int BIND_ERROR = 1003;
  private static final int LOGIN_ERROR = 1004;
  private static final int UNLOCK_KEY_ERROR = 3001;

  private final String prefix;
  private final String serial;
  private final byte[] unlockKey;
  private String boundUser;
  private byte[] random;
  private volatile boolean open;

  public BleLock(String prefix, String serial, byte[] bindToken, byte[] loginToken) throws Exception {
    super("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb",
        "0000fff2-0000-1000-8000-00805f9b34fb");
    this.prefix = prefix;
    this.serial = serial;
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(ctr(loginToken, bindToken))) hex.append(String.format("%02X", b));
    unlockKey = hex.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public synchronized String getName() {
    return prefix + (boundUser == null ? "_B0" : "_B1");
  }

  @Override
  protected byte[] getManufacturerData() {
    return field(2, serial);
  }

  /** Whether an unlock command with the right key came. */
  public boolean isOpen() {
    return open;
  }

  @Override
  protected synchronized void onWrite(byte[] payload) {
    byte[] body = Arrays.copyOfRange(payload, 3, 3 + (payload[2] & 0xFF));
    byte[] magic = BleDataUtil.getBleMagic();
    int code = 0;
    byte[] data = new byte[0];
    if (payload[0] == 0 && payload[1] == 1) {
      String user = new String(ctr(magic, body), StandardCharsets.UTF_8);
      if (boundUser != null && !boundUser.equals(user)) code = BIND_ERROR;
      else boundUser = user;
    } else if (payload[0] == 0 && payload[1] == 4) {
      if (!new String(ctr(magic, body), StandardCharsets.UTF_8).equals(boundUser)) {
        code = LOGIN_ERROR;
      } else {
        data = new byte[16];
        new SecureRandom().nextBytes(data);
        random = Arrays.copyOfRange(data, 10, 16);
      }
    } else if (payload[0] == 2 && payload[1] == 1) {
      open = random != null && Arrays.equals(ctr(unlockKey, body), random);
      if (!open) code = UNLOCK_KEY_ERROR;
    }
    byte[] reply = Arrays.copyOf(new byte[] {payload[0], payload[1], (byte) (code >> 8), (byte) code}, 4 + data.length);
    System.arraycopy(data, 0, reply, 4, data.length);
    notifyApp(ctr(magic, reply));
    dropLink();
  }

  /** AES-128/CTR keyed by the key bytes' MD5, from a zero counter; its own inverse. */
  private static byte[] ctr(byte[] key, byte[] data) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"),
          new IvParameterSpec(new byte[16]));
      return cipher.doFinal(data);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
