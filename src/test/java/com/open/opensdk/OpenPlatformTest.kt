/*
 * Tests the developer-platform client OpenSDK_Api against a local DolynkServer. It covers request
 * replies and error codes, host failover and client settings, a live view cancelled early, PTZ
 * routing by source type, the heartbeat, HMAC signing, and the JSON configs of players and
 * talkers. OpenSDK_Api's host settings are static, so each test sets the host it needs before its
 * first call.
 */
package com.open.opensdk

import android.widget.FrameLayout
import com.open.common.play.PlayerParams
import com.open.common.play.RTSPRTCamera
import com.open.common.talk.BaseTalker
import com.open.common.talk.TalkerParams
import com.open.opensdk.api.client.ClientEnvironment
import com.open.opensdk.media.OpenApiRequest
import com.open.opensdk.params.PTZParams
import com.open.opensdk.params.RealTimeParams
import java.net.ServerSocket
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.DolynkServer
import standin.RtspCamera
import testing.await

@RunWith(RobolectricTestRunner::class)
class OpenPlatformTest {
  private lateinit var server: DolynkServer

  /** Device DL1 with two channels; token "t1" accepted. */
  @Before
  fun setUp() {
    server = DolynkServer()
    server.acceptToken("t1")
    // DL1 is registered with a channel count of 2.
    server.addDevice("DL1", 2)
    // Nothing listens on this port; the request tests only read the URL back.
    server.setStreamBase("rtsp://127.0.0.1:554")
  }

  @After
  fun tearDown() {
    server.close()
  }

  /**
   * A synchronous request with 5000 as its last argument; the reply carries apiRetCode and a data
   * object.
   */
  private fun streamUrl(token: String, channel: Int = 1): OpenApiRequest.Response =
    OpenSDK_Api.request(OpenApiRequest("getRealStreamUrl", JSONObject().put("token", token).put("deviceId", "DL1").put("channelId", channel)), 5000)

  /**
   * Binds a free port, reads it, and closes the socket, leaving a port with nothing listening.
   */
  private val closedPort get() = ServerSocket(0).use { it.localPort }

  @Test
  fun requestsAnswerWithTheServersDataOrItsError() {
    OpenSDK_Api.setHost("127.0.0.1:${server.port}", 0)
    val ok = streamUrl("t1")
    // "0" means success, and the URL is the stream base plus /DL1/real/1 for channel 1.
    assertEquals("0" to "rtsp://127.0.0.1:554/DL1/real/1", ok.apiRetCode to ok.data.getString("url"))
    assertEquals(DolynkServer.BAD_TOKEN, streamUrl("t2").apiRetCode)
    assertEquals(DolynkServer.UNKNOWN_CHANNEL, streamUrl("t1", 2).apiRetCode)
  }

  @Test
  fun hostsAndEnvironmentConfigureTheClient() {
    // A primary host that can't be reached leaves the request to the secondary one.
    OpenSDK_Api.setHostEx("127.0.0.1:$closedPort", "127.0.0.1:${server.port}", 0)
    assertEquals("0", streamUrl("t1").apiRetCode)

    OpenSDK_Api.configureWithHost("127.0.0.1", server.port, false)
    assertEquals(listOf<Any>("127.0.0.1", server.port, 0), listOf(OpenSDK_Api.getDeveloperPlatformHost(), OpenSDK_Api.getPort(), OpenSDK_Api.getProtoType()))
    // Stream URL type 1 selects /media/geturls and type 0 selects /media/delivery.
    OpenSDK_Api.setStreamUrlType(1)
    assertEquals("/media/geturls", ClientEnvironment.getMediaUrlPrefix())
    OpenSDK_Api.setStreamUrlType(0)
    assertEquals("/media/delivery", ClientEnvironment.getMediaUrlPrefix())
    OpenSDK_Api.setSystem("android", "15")
    // The UA info joins the system name and its version with a slash.
    assertEquals("android/15", ClientEnvironment.getClientUaInfo())
  }

  @Test
  fun aLiveViewStoppedBeforeItsAddressArrivesDoesNotPlay() {
    RtspCamera(0, setOf("/DL1/real/0")).use { cam ->
      server.setStreamBase("rtsp://127.0.0.1:${cam.port}")
      OpenSDK_Api.configureWithHost("127.0.0.1", server.port, false)
      // The safe code is the token the server accepts.
      OpenSDK_Api.setClientSafeCode("t1")
      val app = RuntimeEnvironment.getApplication()
      val win = OpenSDK_PlayWindow()
      win.initPlayWindow(app, FrameLayout(app), 0)
      // 0 only means the request was accepted; the stream address arrives later.
      assertEquals(0, win.playRealTime(RealTimeParams().apply { deviceId = "DL1"; channelId = 0 }))
      win.stopPlay()
      // Waits one second to show that the camera never receives a DESCRIBE after the early stop.
      assertFalse(await(1000) { cam.described().isNotEmpty() })
      win.uninitPlayWindow()
    }
  }

  @Test
  fun ptzMovesGoToTheDeveloperPlatformBySourceType() {
    OpenSDK_Api.configureWithHost("127.0.0.1", server.port, false)
    fun move(sourceType: Int, operation: String) = OpenSDK_Api.controlMovePtz(PTZParams().apply {
      deviceId = "DL1"
      channelId = 1
      this.operation = operation
      // The server builds the play info for the given source type; source 1 leads to a move vector
      // and source 3 to a raw op code.
      playInfo = server.playInfo("DL1", sourceType, "t1")
    })
    assertEquals(0, move(1, "4"))
    assertEquals("move -0.5 0.5 0.0", server.lastPtz("DL1"))
    assertEquals(0, move(3, "8"))
    assertEquals("op 8", server.lastPtz("DL1"))
    // Without an operation or play info, the call returns -1.
    assertEquals(-1, OpenSDK_Api.controlMovePtz(PTZParams().apply { deviceId = "DL1" }))
  }

  @Test
  fun heartbeatReachesTheConfiguredHostAndSigningIsHmacSha256() {
    OpenSDK_Api.configureWithHost("127.0.0.1", server.port, false)
    assertEquals(0, OpenSDK_Api.checkHeartBeat())
    OpenSDK_Api.configureWithHost("127.0.0.1", closedPort, false)
    // With nothing listening on the host, the heartbeat returns -1.
    assertEquals(-1, OpenSDK_Api.checkHeartBeat())

    // 64 bytes holds the Base64 of a 32-byte HMAC-SHA256, which is 44 characters; length[0]
    // receives the count written.
    val out = ByteArray(64)
    val length = IntArray(1)
    OpenSDK_Api.hmacSha256Base64Encrypt("key".toByteArray(), "data".toByteArray(), out, length)
    val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("key".toByteArray(), "HmacSHA256")) }
    assertEquals(Base64.getEncoder().encodeToString(mac.doFinal("data".toByteArray())), String(out, 0, length[0]))
  }

  @Test
  fun playerAndTalkerConfigsAreJsonWithTheSourceNested() {
    val player = PlayerParams().apply {
      className = PlayerParams.RTSPRTCamera
      token = "t1"
      camera = RTSPRTCamera("rtsp://127.0.0.1/DL1")
    }
    val p = JSONObject(player.toJson())
    assertEquals("rtsp://127.0.0.1/DL1", p.getJSONObject("RTSPRTCamera").getString("url"))
    // hasAbsoluteTime is never set here, so true is the default the params write.
    assertEquals(true, p.getBoolean("hasAbsoluteTime"))

    val talker = TalkerParams().apply {
      className = TalkerParams.RTSPTalk
      setTalker(object : BaseTalker() {
        // The talker's toString is the JSON nested under the class name key.
        override fun toString() = """{"url":"rtsp://127.0.0.1/talk"}"""
      })
    }
    val t = JSONObject(talker.toString())
    // encodeType 22 and sampleRate 8000 are not set here, so they come from TalkerParams'
    // defaults.
    assertEquals(listOf<Any>(22, 8000, "rtsp://127.0.0.1/talk"), listOf(t.getInt("encodeType"), t.getInt("sampleRate"), t.getJSONObject("RTSPTalk").getString("url")))
  }
}
