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
import standin.OpenApiServer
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
    val o = JSONObject(session.ifBlank { "{}" })
    val url = Uri.parse(o.optString("rtspUrl"))
    val local = listOf("127.0.0.1", "localhost")
    val camera =
      if (url.host in local) RtspCamera(url.port.takeIf { it > 0 } ?: 554, setOf(url.path.orEmpty())) else null
    val imou = o.optJSONObject("tokens")?.optJSONObject("imou") ?: JSONObject()
    val api = Uri.parse("http://" + imou.optString("apiHost").substringAfter("://"))
    val serial = o.optString("serial")
    val stream = "/$serial/real/${o.optInt("channel", 0)}/${o.optInt("stream", 1)}"
    val deviceCamera = if (api.host in local && serial.isNotBlank()) RtspCamera(0, setOf(stream)) else null
    val server = deviceCamera?.let { cam ->
      OpenApiServer(api.port).apply {
        acceptToken(imou.optString("accessToken"))
        setStreamBase("rtsp://127.0.0.1:${cam.port}")
        addDevice(serial, o.optInt("channel", 0) + 1, o.optString("verifyCode"), "", "")
      }
    }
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
      deviceCamera?.close()
      server?.close()
    }
  }
}
