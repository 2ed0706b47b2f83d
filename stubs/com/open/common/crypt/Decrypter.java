// Stand-in for the open platform's native decrypter of play info. Scheme: the play info is the
// standard Base64 text of AES-128/CBC/PKCS5Padding ciphertext of the UTF-8 plain text, with
// key = MD5(key1) and IV = MD5(key2) (MD5 of the keys' UTF-8 bytes). The plain text is never
// longer than the Base64 text.
package com.open.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decrypter {
  private boolean initialised;

  /** The type selects nothing here; decrypting needs this call first, as with the native object. */
  public void initDecrypter(int type) {
    initialised = true;
  }

  /**
   * Writes the plain text into out and its length into len[0], and returns 0; returns -1 with
   * len[0] = 0 when the input does not decrypt with these keys or out is too small.
   */
  public int decryptIOTPlayInfo(String in, String key1, String key2, byte[] out, int[] len) {
    len[0] = 0;
    if (!initialised || in == null || key1 == null || key2 == null) return -1;
    try {
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key1), "AES"), new IvParameterSpec(md5(key2)));
      byte[] plain = c.doFinal(Base64.getDecoder().decode(in.trim()));
      if (out == null || out.length < plain.length) return -1;
      System.arraycopy(plain, 0, out, 0, plain.length);
      len[0] = plain.length;
      return 0;
    } catch (Exception e) {
      return -1;
    }
  }

  private static byte[] md5(String s) throws Exception {
    return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
  }
}
