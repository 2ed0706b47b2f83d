package com.lorreno.lcsdk

import com.lc.lib.http.bean.IotManager
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.lcsdk.Data.LCTalkConfig
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.LanDevice
import standin.MediaServer
import standin.RtspCamera
import testing.await

@RunWith(RobolectricTestRunner::class)
class TalkTest {
  private lateinit var camera: RtspCamera
  private lateinit var server: MediaServer
  private val events = Events()

  /** Device SN1 (one channel) on the media server; the camera serves SN1's talk path and live stream. */
  @Before
  fun setUp() {
    camera = RtspCamera(0, setOf("/SN1/talk/0", "/SN1/real/0/0"))
    server = MediaServer()
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 1, "admin", "pw1")
    server.addDevice("SN2", 1, "admin", "pw2")
    LCSDK_Talk.addListener(events)
  }

  @After
  fun tearDown() {
    // LCSDK_Talk is one object for the process: end its talk and leave its listener as found.
    LCSDK_Talk.stopTalk()
    LCSDK_Talk.setSpeechChange(false, 0, 0f)
    LCSDK_Talk.setSoftwareAecEnable(false)
    await { true }
    LCSDK_Talk.deleteListener(events)
    camera.close()
    server.close()
  }

  /** What an app's talk observer hears: outcomes, and the type of each talk log message. */
  private class Events : LCTalkObserver() {
    val log = CopyOnWriteArrayList<String>()
    val steps = CopyOnWriteArrayList<String>()
    override fun onTalkSuccess() { log += "success" }
    override fun onTalkFailure(code: Int) { log += "failure $code" }
    override fun onTalkStop() { log += "stop" }
    override fun onTalkLogMessage(logMessage: String) { steps += JSONObject(logMessage).optString("type") }
  }

  /** The server entry as an app hands it: REST at the host, or IoT at the MQTT host. */
  private fun entry(iot: Boolean) = ProxySeverParameter().apply {
    if (iot) {
      mqttHost = "127.0.0.1"
      mqttPort = server.host.substringAfter(':').toInt()
    } else {
      host = server.host
    }
  }

  /** startMediaTalk as LCTalkPresenter calls it: P2P first (forceMts false), device-level talk. */
  private fun mediaTalk(device: String = "SN1", isOPT: Int = 0, iot: Boolean = false, mode1: Int = 0, mode2: Int = 0,
                        user: String? = "admin", video: VideoSampleCfg? = null): String {
    val streamParam = LCSDK_TalkStreamParam().apply {
      encryptMode_1 = mode1
      encryptMode_2 = mode2
      devicePid = "pid"
    }
    return LCSDK_Talk.startMediaTalk(streamParam, device, 0, user, "pw", 0, "psk", false, "device", "talk",
      isOPT, 0, false, false, entry(iot), "", false, if (iot) IotManager("TalkTest", false) else null, "0",
      LCTalkConfig("TalkTest"), video)
  }

  // RTSP talk through the server path (no P2P here) over REST.
  @Test
  fun mediaTalkFallsBackFromP2PToTheServersRtspTalkAddress() {
    assertEquals("0", mediaTalk())
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(listOf("/SN1/talk/0"), camera.described())
    assertEquals(listOf("Start", "getP2PPortBegin", "getP2PPortFail", "getMTSUrlBegin", "getMTSUrlOK"), events.steps)
    assertEquals(-1, LCSDK_Talk.curStreamMode)
    LCSDK_Talk.stopTalk()
    assertTrue(await { "stop" in events.log })
  }

  // A talk stopped before its address arrives is not started by the address.
  @Test
  fun aTalkStoppedBeforeItsAddressArrivesDoesNotStart() {
    assertEquals("0", mediaTalk())
    LCSDK_Talk.stopTalk()
    assertFalse(await(1000) { "success" in events.log })
    assertTrue(camera.described().isEmpty())
  }

  // DH HTTP talk (isOPT 1) through the IoT service.
  @Test
  fun mediaTalkOverDhHttpTakesItsAddressFromTheIotService() {
    assertEquals("0", mediaTalk(isOPT = 1, iot = true))
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(listOf("/SN1/talk/0"), camera.described())
  }

  // The 17-argument startTalk (server over REST only), RTSP and DH HTTP.
  @Test
  fun legacyStartTalkReachesTheDeviceOverBothProtocols() {
    for (isOPT in listOf(0, 1)) {
      events.log.clear()
      assertEquals("0", LCSDK_Talk.startTalk("SN1", 0, "admin", "pw", 0, 0, "psk", true, "device", "talk", isOPT, 0,
        false, false, entry(false), "", false))
      assertTrue("$isOPT ${events.log}", await { "success" in events.log })
    }
    assertEquals(listOf("/SN1/talk/0", "/SN1/talk/0"), camera.described())
  }

  // Server-side errors reach the app as REST failures and no talk is attempted.
  @Test
  fun serverErrorsEndTheTalkBeforeTheDevice() {
    assertEquals("0", mediaTalk(device = "SN9"))
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR}"), events.log)
    events.log.clear()
    assertEquals("0", mediaTalk(device = "SN9", isOPT = 1, iot = true))
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR}"), events.log)
    assertTrue(camera.described().isEmpty())
  }

  // A null login is refused at once.
  @Test
  fun missingCredentialsAreRefused() {
    assertEquals("-2", mediaTalk(user = null))
    assertFalse(await(300) { events.log.isNotEmpty() })
  }

  // A DH HTTP talk in encrypt mode 4 that the device refuses (404) is asked for once more
  // in the secondary mode; only that second refusal reaches the app.
  @Test
  fun encryptMode4IsRetriedOnceWithTheSecondaryMode() {
    assertEquals("0", mediaTalk(device = "SN2", isOPT = 1, iot = true, mode1 = 4, mode2 = 1))
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_DHHTTP_NOTFOUND}"), events.log)
    assertEquals(2, events.steps.count { it == "getMTSUrlOK" })
    assertEquals(1, LCSDK_Talk.getCurrentEncryptMode())
    // The 17-argument startTalk has no secondary mode: its retry is in mode 0.
    events.log.clear()
    assertEquals("0", LCSDK_Talk.startTalk("SN2", 0, "admin", "pw", 0, 4, "psk", true, "device", "talk", 1, 0,
      false, false, entry(false), "", false))
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_DHHTTP_NOTFOUND}"), events.log)
    assertEquals(0, LCSDK_Talk.getCurrentEncryptMode())
  }

  @Test
  fun aQuoteInTheUserNameStillTalksOverBothProtocols() {
    assertEquals("0", mediaTalk(user = "ad\"min"))
    assertTrue(events.log.toString(), await { "success" in events.log })
    LCSDK_Talk.stopTalk()
    assertTrue(await { "stop" in events.log })
    events.log.clear()
    assertEquals("0", mediaTalk(isOPT = 1, iot = true, user = "ad\"min"))
    assertTrue(events.log.toString(), await { "success" in events.log })
  }

  // A ready talk URL.
  @Test
  fun readyUrlTalkReachesTheDevice() {
    assertEquals("0", LCSDK_Talk.startTalk("rtsp://127.0.0.1:${camera.port}/SN1/talk/0", 0, ""))
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(listOf("/SN1/talk/0"), camera.described())
    events.log.clear()
    assertEquals("0", LCSDK_Talk.startTalk("rtsp://127.0.0.1:${camera.port}/SN2/talk/0", 0, ""))
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_RTSP_TEARDOWN_ERROR}"), events.log)
  }

  // NetSDK talk; it fails without a device on the LAN and reaches SN1's talk path over
  // the login when SN1 is there.
  @Test
  fun netSdkTalkGoesOverTheLanLogin() {
    assertEquals("0", LCSDK_Talk.startDHTalk("SN1", 0, true, true))
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_NETSDK_ERROR}"), events.log)
    events.log.clear()
    LanDevice("SN1", camera.port, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      assertEquals("0", LCSDK_Talk.startDHTalk("SN1", 0, true, true))
      assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    }
    assertEquals(listOf("success"), events.log)
    assertEquals(listOf("/SN1/talk/0"), camera.described())
  }

  // Open platform; a play token that can't be read (here: no play token key for the
  // access token) is reported to the app.
  @Test
  fun openPlatformTalkWithoutAPlayTokenKeyFails() {
    LCSDK_Talk.startOPSDTalk("SN1", -1, "pid", "at-" + UUID.randomUUID(), "playToken", "", "psk", "talk", null)
    assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR}"), events.log)
  }

  // Talk over a handle key: none given is refused; a given one talks over the live shared
  // link that a DHHTTP play of SN1's channel 0 opened, and fails without one.
  @Test
  fun handleKeyTalk() {
    assertEquals("-1", LCSDK_Talk.startTalkByHandleKey("", "talk", "SN1", "0", "pid", LCTalkConfig("TalkTest"), "", null))
    assertTrue(await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_DHHTTP_COMPONENT_ERROR}"), events.log)
    events.log.clear()
    val live = LCSDK_MediaPlayWindow()
    live.playRTStream("SN1", 0, "admin", "pw1", LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, 0, "psk", 1, false, 1, false, false, true,
      entry(false), "")
    assertTrue(await { LCSDK_Talk.isOptHandleOK("SN1+0") })
    val video = VideoSampleCfg(640, 360, 50, 2, 25, true)
    assertEquals("0", LCSDK_Talk.startTalkByHandleKey("SN1+0", "talk", "SN1", "0", "pid", LCTalkConfig("TalkTest"), "", video))
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertTrue(LCSDK_Talk.isShareLink())
    assertTrue(LCSDK_Talk.enableTalkVideo(true))
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0"), camera.described())
    live.uninit()
    LCSDK_Talk.stopTalk(false)
    events.log.clear()
    assertFalse(LCSDK_Talk.isOptHandleOK("SN1+0"))
    assertEquals("0", LCSDK_Talk.startTalkByHandleKey("SN1+0", "talk", "SN1", "0", "pid", LCTalkConfig("TalkTest"), "", null))
    assertTrue(await { events.log.isNotEmpty() })
    assertEquals(listOf("failure ${LCMedia_StatusCode.LC_MEDIA_DHHTTP_COMPONENT_ERROR}"), events.log)
  }

  // The media controls act on the live talker only.
  @Test
  fun mediaControlsActOnTheLiveTalkerOnly() {
    fun controls() = listOf(LCSDK_Talk.playSound(), LCSDK_Talk.stopSound(), LCSDK_Talk.startSampleAudio(), LCSDK_Talk.stopSampleAudio()).toString() +
      listOf(LCSDK_Talk.pushMediaData(0, ByteArray(160), false), LCSDK_Talk.setSpeechChange(true, 1, 1f),
        LCSDK_Talk.setSoftwareAecEnable(true), LCSDK_Talk.enableTalkVideo(true), LCSDK_Talk.enableTalkVideo(false), LCSDK_Talk.isShareLink())
    LCSDK_Talk.stopTalk(false)
    assertEquals("[-1, -1, -1, -1][false, false, false, false, false, false]", controls())
    assertEquals("0", LCSDK_Talk.startTalk("rtsp://127.0.0.1:${camera.port}/SN1/talk/0", 0, ""))
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals("[1, 1, 1, 1][true, true, true, false, true, false]", controls())
    LCSDK_Talk.stopTalk()
    assertTrue(await { "stop" in events.log })
    assertEquals("[-1, -1, -1, -1][false, false, false, false, false, false]", controls())
  }
}
