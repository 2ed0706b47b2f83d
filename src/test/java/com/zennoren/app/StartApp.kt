package com.zennoren.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import expo.modules.vendorplayer.VendorPlayerView
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.RtspCamera

/**
 * The app's start (README): MainApplication, then MainActivity launched with the session JSON in
 * the system property `session`, as a user would open it. An RTSP camera stand-in serves the
 * session's rtspUrl when it points at this machine. Prints the status text on screen and writes
 * a PNG of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
  @Test
  fun start() {
    val session = System.getProperty("session").orEmpty()
    val url = Uri.parse(JSONObject(session.ifBlank { "{}" }).optString("rtspUrl"))
    val camera =
      if (url.host == "127.0.0.1" || url.host == "localhost") RtspCamera(url.port.takeIf { it > 0 } ?: 554, setOf(url.path.orEmpty())) else null
    try {
      val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("sessionJson", session)
      val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
      val end = System.currentTimeMillis() + 3000
      while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
      }
      val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
      println("Status: " + (root.getChildAt(0) as VendorPlayerView).status.text)
      val screen = activity.window.decorView
      val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
      screen.draw(Canvas(bitmap))
      File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("Screen: target/start.png")
    } finally {
      camera?.close()
    }
  }
}
