// What the player engine stand-ins do in place of streaming: open an RTSP session with a stream
// address over TCP (OPTIONS, then DESCRIBE), as a real player does before it plays.
package standin;

import android.net.Uri;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class RtspClient {
  private RtspClient() {}

  /**
   * Connects to the url's host and port (554 when none) on the given socket, and returns the status
   * code of the first request that fails, or 200 when the camera describes the stream. Throws when
   * the camera can't be reached.
   */
  public static int describe(Socket s, String url) throws Exception {
    Uri uri = Uri.parse(url);
    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 554), 5000);
    s.setSoTimeout(5000);
    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
    OutputStream out = s.getOutputStream();
    int status = request(in, out, "OPTIONS " + url + " RTSP/1.0\r\nCSeq: 1\r\n\r\n");
    if (status / 100 != 2) return status;
    return request(in, out, "DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n");
  }

  /** Sends one request and reads its answer; returns its status code. */
  private static int request(BufferedReader in, OutputStream out, String request) throws Exception {
    out.write(request.getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
    String status = in.readLine();
    int length = 0;
    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
      if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
    }
    for (int i = 0; i < length; i++) in.read();
    if (status == null || !status.startsWith("RTSP/1.0 ")) throw new java.io.IOException("No RTSP answer");
    return Integer.parseInt(status.substring(9, 12));
  }
}
