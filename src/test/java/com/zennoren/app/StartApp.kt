package com.zennoren.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.open.opensdk.OpenSDK_Api
import com.videogo.openapi.EZOpenSDK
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
import standin.DolynkServer
import standin.EzvizServer
import standin.OpenApiServer
import standin.RtspCamera

/**
 * The app's start (README): MainApplication, then MainActivity launched with the session JSON in
 * the system property `session`, as a user would open it. An RTSP camera stand-in serves the
 * session's rtspUrl when it points at this machine. Prints the status text on screen and writes
 * a PNG of the screen to target/start.png. For an ezviz session the EZVIZ open API server stand-in
 * serves the session's app key, token and device, and the app points the SDK at it; the start
 * does the window system's part for the player's surfaces. For a dolynk session the developer
 * platform stand-in serves the device, and the app configures its host and safe code.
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
    val ezviz = o.optJSONObject("tokens")?.optJSONObject("ezviz") ?: JSONObject()
    val ezChannel = o.optInt("channel", 1).coerceAtLeast(1)
    val ezCamera = if (o.optString("connector") == "ezviz" && serial.isNotBlank()) RtspCamera(0, setOf("/$serial/$ezChannel")) else null
    val ezServer = ezCamera?.let { cam ->
      EzvizServer().apply {
        addApp(ezviz.optString("appKey"), ezviz.optString("accessToken"))
        setStreamBase("rtsp://127.0.0.1:${cam.port}")
        addDevice(serial, ezChannel, o.optString("verifyCode"), false)
        EZOpenSDK.setServerUrl(this.url)
      }
    }
    val dlCamera = if (o.optString("connector") == "dolynk" && serial.isNotBlank()) {
      RtspCamera(0, setOf("/$serial/real/${o.optInt("channel", 0)}"))
    } else null
    val dlServer = dlCamera?.let { cam ->
      DolynkServer().apply {
        acceptToken("start-safe-code")
        setStreamBase("rtsp://127.0.0.1:${cam.port}")
        addDevice(serial, o.optInt("channel", 0) + 1)
        OpenSDK_Api.configureWithHost("127.0.0.1", port, false)
        OpenSDK_Api.setClientSafeCode("start-safe-code")
      }
    }
    try {
      val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("sessionJson", session)
      val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
      val end = System.currentTimeMillis() + 3000
      val surfaces = mutableSetOf<SurfaceView>()
      while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        createSurfaces(activity.window.decorView, surfaces)
        Thread.sleep(20)
      }
      val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
      println("Status: " + (root.getChildAt(0) as VendorPlayerView).status.text)
      (ezCamera ?: dlCamera)?.let { println("Streams described by the camera: " + it.described()) }
      val screen = activity.window.decorView
      val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
      screen.draw(Canvas(bitmap))
      File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("Screen: target/start.png")
    } finally {
      camera?.close()
      deviceCamera?.close()
      server?.close()
      ezCamera?.close()
      ezServer?.close()
      dlCamera?.close()
      dlServer?.close()
    }
  }

  /** As the window system does, creates the surface of each new SurfaceView under view. */
  private fun createSurfaces(view: View, done: MutableSet<SurfaceView>) {
    if (view is SurfaceView && done.add(view)) shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(view.holder) }
    if (view is ViewGroup) for (i in 0 until view.childCount) createSurfaces(view.getChildAt(i), done)
  }
}
