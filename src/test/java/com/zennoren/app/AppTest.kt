/*
 * Launches MainActivity under Robolectric and checks how its VendorPlayerView turns a session JSON
 * into a playing stream or a status message. A session comes from the intent extra sessionJson or
 * from applySession. The player's status TextView is the only output the tests read: playing means
 * visible with empty text, and GONE follows a null session or an imou play. RTSP sessions run
 * against a loopback RtspCamera and the other connectors against local API servers. tearDown
 * closes whichever camera and server a test left in the nullable fields.
 */
package com.zennoren.app

import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lc.stl.util.encrypt.MD5
import com.lorreno.opensdk.media.LCOpenSDK_StatusCode
import com.open.opensdk.OpenSDK_Api
import com.videogo.openapi.EZOpenSDK
import expo.modules.vendorplayer.VendorPlayerView
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.DolynkServer
import standin.EzvizServer
import standin.OpenApiServer
import standin.RtspCamera

@RunWith(RobolectricTestRunner::class)
class AppTest {
  /**
   * Null unless a test needs them; helpers overwrite them, so tests that make several call
   * tearDown between rounds.
   */
  private var camera: RtspCamera? = null
  private var server: OpenApiServer? = null

  @After
  fun tearDown() {
    camera?.close()
    server?.close()
  }

  private fun launch(session: String?): MainActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    if (session != null) intent.putExtra("sessionJson", session)
    // setup() takes the activity through create, start and resume.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
  }

  /**
   * The player is the first child of the first child of the content view.
   */
  private fun MainActivity.player(): VendorPlayerView =
    findViewById<ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) as VendorPlayerView }

  /** Runs the main looper until the status satisfies [done], for at most [ms] milliseconds. */
  private fun VendorPlayerView.awaitStatus(ms: Long = 5000, done: (TextView) -> Boolean): TextView {
    val end = System.currentTimeMillis() + ms
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      // Returns the status on a timeout without failing, so callers assert on it afterwards.
      if (done(status) || System.currentTimeMillis() > end) return status
      Thread.sleep(10)
    }
  }

  /**
   * A visible status with empty text is what the tests count as playing.
   */
  private fun TextView.playing() = visibility == View.VISIBLE && text.isEmpty()

  private fun rtspUrl(): String {
    // The camera serves /live, and the helper records it for tearDown.
    val cam = RtspCamera(0, setOf("/live"))
    camera = cam
    return "rtsp://127.0.0.1:${cam.port}/live"
  }

  @Test
  fun appStartsAndMountsThePlayerWithTheIntentSession() {
    val activity = launch("""{"connector":"ruision"}""")
    assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
    assertEquals(R.style.AppTheme, activity.themeResId)
    val status = activity.player().awaitStatus { it.text.isNotEmpty() }
    // Without a UID or an IP, the player explains what is missing.
    assertEquals("Ruision needs a UID for P2P or an IP for RTSP.", status.text.toString())
  }

  @Test
  fun rtspSessionsPlayAgainstTheCamera() {
    val url = rtspUrl()
    val player = launch(null).player()
    // Every connector plays straight over RTSP when given an rtspUrl, including hikvision with an
    // empty serial.
    val sessions = listOf("hikvision", "local_ip", "static_ip", "ruision", "abetap", "other", "ezviz", "imou", "dahua")
      .map { """{"connector":"$it","rtspUrl":"$url"}""" } + """{"connector":"hikvision","rtspUrl":"$url","serial":""}"""
    for (session in sessions) {
      // A null session stops the previous play first, so each session starts fresh instead of
      // matching the last one.
      player.applySession(null)
      player.awaitStatus { it.visibility == View.GONE }
      player.applySession(session)
      assertTrue(session, player.awaitStatus { it.playing() }.playing())
    }
  }

  /**
   * An open API server with device SN1 (one channel, verify code SC1234), whose main stream the
   * camera serves encrypted with the key the SDK derives from that code.
   */
  private fun imouSession(connector: String, serial: String, token: String = "at", code: String = "SC1234"): String {
    // The camera always encrypts with the MD5 of SC1234, so a session with another code cannot
    // decrypt the stream.
    val cam = RtspCamera(0, setOf("/SN1/real/0/1"), MD5.encrypt("SC1234"))
    camera = cam
    val api = OpenApiServer()
    server = api
    api.acceptToken("at")
    api.setStreamBase("rtsp://127.0.0.1:${cam.port}")
    api.addDevice("SN1", 1, "SC1234", "pid", "HSEncrypt")
    // The default token "at" is the one the server accepts, and apiHost points at the local
    // server.
    return """{"connector":"$connector","serial":"$serial","verifyCode":"$code",""" +
      """"tokens":{"imou":{"accessToken":"$token","apiHost":"127.0.0.1:${api.port}"}}}"""
  }

  @Test
  fun imouAndDahuaSessionsPlayThroughTheOpenApi() {
    for (connector in listOf("imou", "dahua")) {
      val player = launch(imouSession(connector, "SN1")).player()
      // A successful imou play leaves the status GONE.
      val status = player.awaitStatus { it.visibility == View.GONE }
      assertEquals(connector, View.GONE, status.visibility)
      player.applySession(null)
      shadowOf(Looper.getMainLooper()).idle()
      // Closes this round's camera and server before the next round overwrites the fields.
      tearDown()
    }
  }

  @Test
  fun imouSessionShowsServerAndPlayerErrors() {
    val unknown = launch(imouSession("imou", "SN9")).player().awaitStatus { it.text.startsWith("P2P ") }
    // The player shows "P2P " followed by the server's code.
    assertEquals("P2P " + OpenApiServer.UNKNOWN_DEVICE, unknown.text.toString())
    tearDown()
    val expired = launch(imouSession("imou", "SN1", "old")).player().awaitStatus { it.text.startsWith("P2P ") }
    assertEquals("P2P " + OpenApiServer.BAD_TOKEN, expired.text.toString())
    tearDown()
    // The stream does not decrypt with another code: the player's key mismatch.
    val wrong = launch(imouSession("imou", "SN1", code = "SC0000")).player().awaitStatus { it.text.startsWith("P2P ") }
    assertEquals("P2P " + LCOpenSDK_StatusCode.RTSPCode.STATE_RTSP_KEY_MISMATCH, wrong.text.toString())
  }

  @Test
  fun ezvizSessionPlaysThroughTheOpenApiOrSaysWhatIsMissing() {
    // The camera serves the path the server hands out for EZ1, channel 1.
    val cam = RtspCamera(0, setOf("/EZ1/1"))
    camera = cam
    EzvizServer().use { api ->
      api.addApp("AK1", "ezt")
      api.setStreamBase("rtsp://127.0.0.1:${cam.port}")
      api.addDevice("EZ1", 1, "ABCDEF", false)
      EZOpenSDK.setServerUrl(api.url)
      val player = launch("""{"connector":"ezviz","serial":"EZ1","tokens":{"ezviz":{"appKey":"AK1","accessToken":"ezt"}}}""").player()
      shadowOf(Looper.getMainLooper()).idle()
      // The window system's part: the player's surface comes into being.
      val surface = (player.getChildAt(0) as ViewGroup).getChildAt(0) as SurfaceView
      shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
      assertEquals("EZVIZ P2P", player.status.text.toString())
      val end = System.currentTimeMillis() + 5000
      while (cam.described().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
      // The server got exactly one live request, and the camera one DESCRIBE, for that stream.
      assertEquals(listOf("EZ1/1"), api.liveRequests())
      assertEquals(listOf("/EZ1/1"), cam.described())

      player.applySession("""{"connector":"ezviz","serial":"EZ1","tokens":{"ezviz":{"appKey":"AK1"}}}""")
      // Without an accessToken, the player says what is missing.
      assertEquals("EZVIZ AppKey/token missing on the server.", player.awaitStatus { it.text.startsWith("EZVIZ A") }.text.toString())
      player.applySession("""{"connector":"ezviz","serial":"EZ1","tokens":{"ezviz":{"error":"token expired"}}}""")
      // An error field is shown after "EZVIZ token: ".
      assertEquals("EZVIZ token: token expired", player.awaitStatus { it.text.startsWith("EZVIZ t") }.text.toString())
    }
  }

  @Test
  fun dolynkSessionPlaysThroughTheDeveloperPlatformOrSaysWhatIsMissing() {
    val cam = RtspCamera(0, setOf("/DL1/real/0"))
    camera = cam
    DolynkServer().use { api ->
      api.acceptToken("safe-code")
      api.setStreamBase("rtsp://127.0.0.1:${cam.port}")
      api.addDevice("DL1", 1)
      // What a caller app does: the developer platform's host and its safe code.
      OpenSDK_Api.configureWithHost("127.0.0.1", api.port, false)
      OpenSDK_Api.setClientSafeCode("safe-code")
      val player = launch("""{"connector":"dolynk","serial":"DL1","tokens":{"dolynk":{"configured":true}}}""").player()
      // Waits past the "Opening" text for the status the play settles on.
      assertEquals("DoLynk P2P", player.awaitStatus { it.text.isNotEmpty() && !it.text.startsWith("Opening") }.text.toString())
      val end = System.currentTimeMillis() + 5000
      while (cam.described().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
      // The camera got one DESCRIBE for channel 0.
      assertEquals(listOf("/DL1/real/0"), cam.described())

      player.applySession("""{"connector":"dolynk","serial":"DL1","tokens":{"dolynk":{}}}""")
      // An empty dolynk token object counts as no access key.
      assertEquals("DoLynk AccessKey is not on the server.", player.awaitStatus { it.text.startsWith("DoLynk A") }.text.toString())
      player.applySession("""{"connector":"dolynk"}""")
      // With no serial, the player asks for one.
      assertTrue(player.awaitStatus { it.text.startsWith("DoLynk needs") }.text.startsWith("DoLynk needs the device serial"))
    }
  }

  @Test
  fun rtspFailsWhenNothingListens() {
    // A port with nothing listening.
    val port = ServerSocket(0).use { it.localPort }
    val player = launch("""{"connector":"local_ip","rtspUrl":"rtsp://127.0.0.1:$port/live"}""").player()
    val status = player.awaitStatus { it.text.startsWith("RTSP failed") }
    assertEquals("RTSP failed. Same Wi\u2011Fi as the camera, or forward TCP 554 to this phone.", status.text.toString())
  }

  @Test
  fun sessionsThatCannotPlayExplainWhy() {
    val player = launch(null).player()
    val expected = mapOf(
      """{"connector":"local_ip","rtspUrl":" "}""" to "Enter camera IP, RTSP port (usually 554), and login.",
      """{"connector":"ruision"}""" to "Ruision needs a UID",
      """{"connector":"abetap"}""" to "Abetap live on this build needs a LAN or public IP (RTSP).",
      """{"connector":"other"}""" to "This camera needs a P2P serial or an RTSP IP the phone can reach.",
    )
    for ((session, message) in expected) {
      player.applySession(session)
      val status = player.awaitStatus { it.text.startsWith(message) }
      // Each message must also be visible.
      assertTrue(session, status.text.startsWith(message) && status.visibility == View.VISIBLE)
    }
  }

  @Test
  fun blankSessionStopsAndHidesTheStatus() {
    val player = launch("""{"connector":"local_ip","rtspUrl":"${rtspUrl()}"}""").player()
    player.awaitStatus { it.playing() }
    // A blank session stops the play and hides the status.
    player.applySession(" ")
    val status = player.awaitStatus { it.visibility == View.GONE }
    assertEquals(View.GONE, status.visibility)
    val stage = (0 until player.childCount).map { player.getChildAt(it) }.first { it !== status } as ViewGroup
    // The stage that held the video is left empty.
    assertEquals(0, stage.childCount)
  }

  @Test
  fun identicalSessionDoesNotRestart() {
    val session = """{"connector":"local_ip","rtspUrl":"${rtspUrl()}"}"""
    val player = launch(session).player()
    assertTrue(player.awaitStatus { it.playing() }.playing())
    // With the camera closed, a restart would fail and show an error.
    camera!!.close()
    player.applySession(session)
    // The session is identical, so the status stays playing for the full 500 ms.
    assertTrue(player.awaitStatus(500) { !it.playing() }.playing())
  }

  @Test
  fun reattachingThePlayerRestartsTheNewestSession() {
    val cam = RtspCamera(0, setOf("/a", "/b")).also { camera = it }
    fun session(path: String) = """{"connector":"local_ip","rtspUrl":"rtsp://127.0.0.1:${cam.port}$path"}"""
    val player = launch(session("/a")).player()
    assertTrue(player.awaitStatus { it.playing() }.playing())
    val parent = player.parent as ViewGroup
    parent.removeView(player)
    parent.addView(player)
    // Reattaching the player plays /a again, which is a second DESCRIBE.
    player.awaitStatus { cam.described().size == 2 }
    // A session given while detached is the one that plays on reattaching.
    parent.removeView(player)
    player.applySession(session("/b"))
    parent.addView(player)
    // Waits one second with no condition, so the camera can receive the DESCRIBE.
    player.awaitStatus(1000) { false }
    // Only /b plays after the detach, not /a again.
    assertEquals(listOf("/a", "/a", "/b"), cam.described())
  }

  @Test
  fun malformedJsonShowsTheError() {
    val status = launch("{oops").player().awaitStatus { it.text.isNotEmpty() }
    // The parse error's message mentions "character".
    assertTrue(status.text.toString(), status.text.contains("character"))
  }

  @Test
  fun backPressMovesTheTaskBackUpToAndroid11AndFinishesAfter() {
    val old = Build.VERSION.SDK_INT
    try {
      // SDK_INT is forced to R through reflection and restored in finally, so the other tests see
      // the runner's own level.
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
      val first = launch(null)
      first.onBackPressed()
      // At R the back press moves the task back instead of finishing.
      assertFalse(first.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", old)
    }
    val second = launch(null)
    second.onBackPressed()
    // At the runner's own SDK level, the same press finishes the activity.
    assertTrue(second.isFinishing)
  }
}
