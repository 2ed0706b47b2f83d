// What the player engine stand-ins do in place of streaming: open an RTSP session with a stream
// address over TCP (OPTIONS, then DESCRIBE), as a real player does before it plays, and check its
// decrypt key against the key check of an encrypted camera's SDP (see RtspCamera).
package standin;

import android.net.Uri;
import com.lc.stl.util.encrypt.MD5;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class RtspClient {
  /** What describe returns when the stream is encrypted with another key than the player's. */
  public static final int KEY_MISMATCH = -2;

  private RtspClient() {}

  /**
   * Connects to the url's host and port (554 when none) on the given socket, and returns the status
   * code of the first request that fails, or 200 when the camera describes the stream. Throws when
   * the camera can't be reached.
   */
  public static int describe(Socket s, String url) throws Exception {
    return describe(s, url, null);
  }

  /** As above; KEY_MISMATCH when the SDP has a key check that key (null: none) does not pass. */
  public static int describe(Socket s, String url, String key) throws Exception {
    Uri uri = Uri.parse(url);
    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 554), 5000);
    s.setSoTimeout(5000);
    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
    OutputStream out = s.getOutputStream();
    StringBuilder sdp = new StringBuilder();
    int status = request(in, out, "OPTIONS " + url + " RTSP/1.0\r\nCSeq: 1\r\n\r\n", sdp);
    if (status / 100 != 2) return status;
    status = request(in, out, "DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n", sdp);
    int check = sdp.indexOf("a=x-key-check:");
    if (status / 100 != 2 || check < 0) return status;
    String expected = sdp.substring(check + 14, sdp.indexOf("\r", check));
    return key != null && MD5.encrypt(key).equals(expected) ? status : KEY_MISMATCH;
  }

  /** Sends one request and reads its answer into body; returns its status code. */
  private static int request(BufferedReader in, OutputStream out, String request, StringBuilder body) throws Exception {
    out.write(request.getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
    String status = in.readLine();
    int length = 0;
    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
      if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
    }
    body.setLength(0);
    for (int i = 0; i < length; i++) body.append((char) in.read());
    if (status == null || !status.startsWith("RTSP/1.0 ")) throw new java.io.IOException("No RTSP answer");
    return Integer.parseInt(status.substring(9, 12));
  }
}
