// Stand-in for an RTSP camera on the LAN: a server on a loopback port that answers OPTIONS for any
// path, DESCRIBE with an SDP for the paths it serves and 404 for others. A camera that encrypts its
// streams with a key announces the key's lowercase hex MD5 in the SDP ("a=x-key-check:<md5>"), so
// that a player can tell whether its decrypt key fits without the key going over the wire.
package standin;

import com.lc.stl.util.encrypt.MD5;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtspCamera implements AutoCloseable {
  private final ServerSocket server;
  private final Set<String> paths;
  private final String keyCheck;
  private final List<String> described = new CopyOnWriteArrayList<>();

  /** Serves the given paths (such as "/live") on a port of 127.0.0.1; 0 picks a free one. */
  public RtspCamera(int port, Set<String> paths) throws IOException {
    this(port, paths, null);
  }

  /** As above, the streams encrypted with key (none when null). */
  public RtspCamera(int port, Set<String> paths, String key) throws IOException {
    this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    this.paths = paths;
    this.keyCheck = key == null ? null : MD5.encrypt(key);
    Thread t = new Thread(this::acceptLoop, "rtsp-camera");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  /** The paths of the streams described so far, in order. */
  public List<String> described() {
    return new ArrayList<>(described);
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        Thread t = new Thread(() -> serve(s), "rtsp-camera-session");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void serve(Socket s) {
    try (s) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
      OutputStream out = s.getOutputStream();
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (line.isEmpty()) continue;
        String[] request = line.split(" ");
        String cseq = "0";
        for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
          if (h.toLowerCase().startsWith("cseq:")) cseq = h.substring(5).trim();
        }
        String method = request[0];
        String path = request.length > 1 ? URI.create(request[1]).getPath() : "";
        String answer;
        if (method.equals("OPTIONS")) {
          answer = "200 OK\r\nCSeq: " + cseq + "\r\nPublic: OPTIONS, DESCRIBE\r\n\r\n";
        } else if (!method.equals("DESCRIBE")) {
          answer = "405 Method Not Allowed\r\nCSeq: " + cseq + "\r\nAllow: OPTIONS, DESCRIBE\r\n\r\n";
        } else if (paths.contains(path)) {
          described.add(path);
          String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + path + "\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
            + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:trackID=0\r\n"
            + (keyCheck == null ? "" : "a=x-key-check:" + keyCheck + "\r\n");
          answer = "200 OK\r\nCSeq: " + cseq + "\r\nContent-Type: application/sdp\r\nContent-Length: "
            + sdp.length() + "\r\n\r\n" + sdp;
        } else {
          answer = "404 Not Found\r\nCSeq: " + cseq + "\r\n\r\n";
        }
        out.write(("RTSP/1.0 " + answer).getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
      }
    } catch (IOException | IllegalArgumentException ignored) {
      // The client went away, or sent no RTSP request line.
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
  }
}
