// Stand-in for libvlc's MediaPlayer (native decoding). play() does what the real player does
// first: it opens an RTSP session with the media's address over TCP (OPTIONS, then DESCRIBE). It
// reports Buffering (100%) and Playing on the main thread when the camera describes the stream,
// or EncounteredError when it can't be reached or refuses. No video is decoded.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
  public static class Event {
    public static final int Buffering = 0x103;
    public static final int Playing = 0x104;
    public static final int EncounteredError = 0x10a;

    public final int type;
    private final float buffering;

    public Event(int type, float buffering) {
      this.type = type;
      this.buffering = buffering;
    }

    public float getBuffering() {
      return buffering;
    }
  }

  public interface EventListener {
    void onEvent(Event event);
  }

  private final Handler main = new Handler(Looper.getMainLooper());
  private EventListener listener;
  private Media media;
  private volatile boolean playing;
  private Socket socket;
  // Bumped by stop(), so that a session still connecting reports nothing.
  private int run;

  public MediaPlayer(LibVLC lib) {}

  public void setEventListener(EventListener listener) {
    this.listener = listener;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void attachViews(VLCVideoLayout layout, DisplayManager dm, boolean subtitles, boolean textureView) {}

  public void detachViews() {}

  public Media getMedia() {
    return media;
  }

  public void setMedia(Media media) {
    this.media = media;
  }

  public synchronized void play() {
    if (media == null) return;
    int mine = ++run;
    String url = media.uri.toString();
    String host = media.uri.getHost();
    int port = media.uri.getPort() > 0 ? media.uri.getPort() : 554;
    Socket s = new Socket();
    socket = s;
    new Thread(() -> {
      boolean described;
      try {
        s.connect(new InetSocketAddress(host, port), 5000);
        s.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = s.getOutputStream();
        described = request(in, out, "OPTIONS " + url + " RTSP/1.0\r\nCSeq: 1\r\n\r\n")
          && request(in, out, "DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n");
      } catch (Exception e) {
        described = false;
      }
      boolean ok = described;
      main.post(() -> {
        synchronized (this) {
          if (mine != run) return;
        }
        if (ok) {
          emit(new Event(Event.Buffering, 100f));
          playing = true;
          emit(new Event(Event.Playing, 0f));
        } else {
          emit(new Event(Event.EncounteredError, 0f));
        }
      });
    }, "vlc-rtsp").start();
  }

  /** Sends one request and reads its answer; true for a 2xx status. */
  private static boolean request(BufferedReader in, OutputStream out, String request) throws Exception {
    out.write(request.getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
    String status = in.readLine();
    int length = 0;
    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
      if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
    }
    for (int i = 0; i < length; i++) in.read();
    return status != null && status.matches("RTSP/1\\.0 2\\d\\d.*");
  }

  private void emit(Event event) {
    if (listener != null) listener.onEvent(event);
  }

  public synchronized void stop() {
    run++;
    playing = false;
    try {
      if (socket != null) socket.close();
    } catch (Exception ignored) {
    }
    socket = null;
  }

  public void release() {
    stop();
    listener = null;
  }
}
