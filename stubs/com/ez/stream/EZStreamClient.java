// Stand-in for the native stream engine's live preview client: in place of streaming it opens an
// RTSP session (OPTIONS, DESCRIBE) with the address it is handed, as a player does before it plays,
// and reports 0 when the camera describes the stream, else the failing status code (-1 when the
// camera can't be reached). No video is decoded or drawn.
package com.ez.stream;

import android.view.Surface;
import java.net.Socket;
import standin.RtspClient;

public class EZStreamClient {
  private final String url;
  private volatile Socket session;

  public EZStreamClient(String url) {
    this.url = url;
  }

  /** Where the video would be drawn. */
  public void setDisplay(Surface surface) {}

  public int startPreview() {
    Socket s = new Socket();
    session = s;
    try {
      int status = RtspClient.describe(s, url);
      return status == 200 ? 0 : status;
    } catch (Exception e) {
      return -1;
    }
  }

  public void stopPreview() {
    Socket s = session;
    session = null;
    try {
      if (s != null) s.close();
    } catch (Exception e) {
      // already closed
    }
  }
}
