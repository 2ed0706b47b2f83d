// Stand-in for libvlc's MediaPlayer (native decoding). play() does what the real player does
// first: it opens an RTSP session with the media's address over TCP (OPTIONS, then DESCRIBE). It
// reports Buffering (100%) and Playing on the main thread when the camera describes the stream,
// or EncounteredError when it can't be reached or refuses. No video is decoded.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import java.net.Socket;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;
import standin.RtspClient;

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
    Socket s = new Socket();
    socket = s;
    new Thread(() -> {
      boolean described;
      try {
        described = RtspClient.describe(s, url) / 100 == 2;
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
