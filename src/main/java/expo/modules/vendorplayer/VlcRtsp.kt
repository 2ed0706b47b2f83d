/*
 * Plays an RTSP stream with libVLC inside a given FrameLayout and shows connection progress in a
 * status TextView. start tears down any earlier player and library, swaps a new video layout into
 * the stage, and wires player events to the status text. Attaching the views and starting playback
 * are posted to the layout's queue. stop releases the player before the library.
 */
package expo.modules.vendorplayer

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class VlcRtsp(
  private val context: Context,
  private val stage: FrameLayout,
  private val status: TextView,
) {
  private var lib: LibVLC? = null
  private var player: MediaPlayer? = null

  fun start(url: String) {
    // VLC options: RTSP over TCP, short caching, no audio.
    val opts = arrayListOf(
      "--rtsp-tcp",
      "--network-caching=400",
      "--live-caching=400",
      "--no-audio",
    )

    // Releasing the old player and library first stops two native instances from living at once.
    stop()
    val vlc = LibVLC(context, opts)
    lib = vlc

    val videoLayout = VLCVideoLayout(context).apply {
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
      )
    }
    stage.removeAllViews()
    stage.addView(videoLayout)
    // addView puts the video on top, so the status text is raised back above it.
    status.bringToFront()

    val p = MediaPlayer(vlc)
    player = p

    // Update the status text from player events.
    p.setEventListener { event ->
      when (event.type) {
        MediaPlayer.Event.Playing -> {
          status.text = ""
        }
        MediaPlayer.Event.Buffering -> {
          // For example, buffering at 40 while not playing shows "Connecting"; buffering at 100
          // clears the text.
          if (!p.isPlaying && event.buffering < 100f) {
            status.text = "Connecting RTSP…"
          } else if (p.isPlaying || event.buffering >= 100f) {
            status.text = ""
          }
        }
        MediaPlayer.Event.EncounteredError -> {
          status.text = "RTSP failed. Same Wi‑Fi as the camera, or forward TCP 554 to this phone."
        }
        else -> {}
      }
    }

    status.text = "Connecting RTSP…"

    videoLayout.post {
      // Skip if this player was replaced before the layout was ready.
      if (player !== p) return@post
      p.attachViews(videoLayout, null, false, false)

      val media = Media(vlc, Uri.parse(url))
      media.addOption(":rtsp-tcp")
      media.addOption(":network-caching=400")
      p.media = media
      media.release()
      p.play()
    }
  }

  fun stop() {
    try {
      player?.stop()
      player?.detachViews()
      player?.release()
    } catch (_: Throwable) {}
    player = null
    try {
      lib?.release()
    } catch (_: Throwable) {}
    lib = null
  }
}
