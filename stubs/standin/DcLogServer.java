// Stand-in for the RTC data-collection log server that com.ez.dclog.EZDcLogHttpHelper uploads to:
// an HTTP server on a free port of 127.0.0.1 that keeps every batch it is sent.
//
// Wire format (the helper's): POST /dclog/upload, body a JSON array of log records (JSON objects).
// Reply HTTP 200 with {}; 400 for a body that is not a JSON array of objects, 404 for other paths.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class DcLogServer implements AutoCloseable {
  private final HttpServer server;
  private final List<JSONArray> batches = new ArrayList<>();

  public DcLogServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::serve);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  /** Every batch received, in order. */
  public List<JSONArray> batches() {
    synchronized (batches) {
      return new ArrayList<>(batches);
    }
  }

  private void serve(HttpExchange ex) throws IOException {
    if (!ex.getRequestURI().getPath().equals("/dclog/upload")) {
      HttpReply.send(ex, 404, "text/plain", "no such path");
      return;
    }
    JSONArray batch;
    try {
      batch = new JSONArray(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      for (int i = 0; i < batch.length(); i++) batch.getJSONObject(i);
    } catch (JSONException e) {
      HttpReply.send(ex, 400, "text/plain", "bad body");
      return;
    }
    synchronized (batches) {
      batches.add(batch);
    }
    HttpReply.send(ex, 200, "application/json", "{}");
  }
}
