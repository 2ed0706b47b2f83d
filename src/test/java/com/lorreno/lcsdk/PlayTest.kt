package com.lorreno.lcsdk

import com.lc.lib.http.client.RequestClient
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.CloudExtraInfo
import com.lorreno.lcsdk.LCSDK_StatusCode.STREAMMODE
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.LanDevice
import standin.MediaServer
import standin.OpenApiServer
import standin.RtspCamera
import testing.await

@RunWith(RobolectricTestRunner::class)
class PlayTest {
  @get:Rule val tmp = TemporaryFolder()

  private val app get() = RuntimeEnvironment.getApplication()

  /** The paths the camera serves; a test may add one while a play is under way. */
  private val paths: MutableSet<String> = ConcurrentHashMap.newKeySet()
  private lateinit var camera: RtspCamera
  private lateinit var server: MediaServer

  /**
   * Device SN1 (two channels, login admin/pwd) with record F1; the camera serves channel 0's main
   * stream, channel 1's sub stream and the record by file and by time.
   */
  @Before
  fun setUp() {
    paths += listOf("/SN1/real/0/0", "/SN1/real/1/1", "/SN1/playback/F1", "/SN1/playback/0/$SPAN")
    camera = RtspCamera(0, paths)
    server = MediaServer()
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 2, "admin", "pwd")
    server.addRecord("F1")
    server.setEncryptIv(IV)
    // What an app configures at start: the API server and the IV of the device logins it sends.
    RequestClient.setDefaultHost(server.host)
    LCSDK_Utils.setEncryptIV(IV)
  }

  @After
  fun tearDown() {
    RequestClient.setDefaultHost(null)
    LCSDK_Utils.setEncryptIV("")
    camera.close()
    server.close()
  }

  /** What an app's play listener hears: events one a line, progress event types, analysis reports. */
  private class Events : LCSDK_PlayListener {
    val log = CopyOnWriteArrayList<String>()
    val progress = CopyOnWriteArrayList<String>()
    val reports = CopyOnWriteArrayList<JSONObject>()
    /** Runs on each report as it is made, before the window goes on. */
    var onReport: (JSONObject) -> Unit = {}
    fun clear() { log.clear(); progress.clear(); reports.clear() }
    override fun onPlayerResult(funcType: Int, errCode: String?, what: Int, msg: String?) { log += "result $funcType $errCode $what" }
    override fun onRecordStop(funcType: Int, stopType: Int) { log += "recordStop $funcType $stopType" }
    override fun onResolutionChanged(funcType: Int, width: Int, height: Int) {}
    override fun onNetworkDisconnected(funcType: Int) {}
    override fun onReceiveData(funcType: Int, bytes: Int) {}
    override fun onPlayBegan(funcType: Int) { log += "began $funcType" }
    override fun onBadFile(funcType: Int) {}
    override fun onFrameLost(funcType: Int) {}
    override fun onPlayFinished(funcType: Int) {}
    override fun onProgressStatus(funcType: Int, dp5000: String?) { progress += JSONObject(dp5000!!).optString("type") }
    override fun onPlayerTime(funcType: Int, position: Long) {}
    override fun onStreamLogInfo(funcType: Int, streamRtspLog: String?) {}
    override fun onNetStatus(ip: String?, errCode: Int) {}
    override fun onDevPasswordStart(funcType: Int) { log += "passwordStart $funcType" }
    override fun onDevPassword(funcType: Int, password: String?, userName: String?) { log += "password $funcType $userName $password" }
    override fun onIVSInfo(handleid: Int, deviceId: String?, streamPlayPos: Long, streamStartTime: Long, streamEndTime: Long) {}
    override fun onFishEyeInfo(funcType: Int, fishEyeInfo: String?) {}
    override fun onAutoTrackInfo(deviceID: String?, autoTrackingStatus: Boolean) {}
    override fun onIVSRawInfo(funcType: Int, AIInfo: String?, streamPlayPos: Long, streamStartTime: Long, streamEndTime: Long) {}
    override fun onFileTime(funcType: Int, getStartTime: Long, getEndTime: Long) {}
    override fun onAssistFrameInfo(funcType: Int, AssistFrameInfo: String?) {}
    override fun onDataAnalysis(funcType: Int, analysisInfo: String?) {
      val report = JSONObject(analysisInfo!!)
      reports += report
      onReport(report)
    }
  }

  /** A play window at index 3 reporting to [events]. */
  private fun window(events: Events) = LCSDK_MediaPlayWindow().apply { setListener(events); setIndex(3) }

  /** The server's REST entry. */
  private fun rest() = ProxySeverParameter().apply { host = server.host }

  /** The server's IoT entry, or one at [port]. */
  private fun iot(port: Int = server.host.substringAfter(':').toInt()) =
    ProxySeverParameter().apply { mqttHost = "127.0.0.1"; mqttPort = port }

  private fun rtParam() = LCSDK_StreamRTParam().apply { devicePid = "pid" }

  /** SN1's [stream] of [channel], as the components' live presenter asks for it; [opt] 1: over DHHTTP. */
  private fun live(win: LCSDK_MediaPlayWindow, channel: Int, server: ProxySeverParameter = rest(), psk: String = "psk",
    param: LCSDK_StreamRTParam = rtParam(), stream: STREAMMODE = STREAMMODE.STREAM_MAIN, opt: Int = 0) =
    win.playRealTimeStream(param, "SN1", channel, LCBindDeviceInfo(), "SN1", "admin", "pwd", stream, 0, false, false,
      psk, opt, false, 0, false, false, true, server, "", null, null, null)

  private fun byTime(win: LCSDK_MediaPlayWindow, server: ProxySeverParameter = rest()) =
    win.playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam().apply { devicePid = "pid" }, "SN1", 0, LCBindDeviceInfo(), "SN1", "0",
      "admin", "pwd", START, END, "psk", 0, 0, false, false, true, 1f, server, "", null, 1)

  private fun byFile(win: LCSDK_MediaPlayWindow, file: String = "F1", server: ProxySeverParameter = rest(), opt: Int = 0) =
    win.playDevRecordStreamByFile(LCSDK_DevStreamByFileParam().apply { devicePid = "pid" }, "SN1", 0, LCBindDeviceInfo(), "SN1", file,
      "admin", "pwd", "psk", 0, opt, false, 0L, false, true, 1f, server, "", null)

  /** Starts a play with [play] and waits until the listener hears that it began. */
  private fun Events.began(play: () -> String) {
    clear()
    assertEquals("0", play())
    assertTrue(log.toString(), await { "began 3" in log })
  }

  /**
   * The open platform serving SN1 (one channel, verify code SC1234, cloud record R1) from the
   * camera; [test] gets an accepted access token, the play token key and SN1's play token.
   */
  private fun openPlatform(test: (String, String, String) -> Unit) {
    val token = "at-" + UUID.randomUUID()
    OpenApiServer().use { open ->
      open.acceptToken(token)
      open.setStreamBase("rtsp://127.0.0.1:${camera.port}")
      open.addDevice("SN1", 1, "SC1234", "pid", "")
      open.addCloudRecord("SN1", 0, "R1")
      LCOpenSDK_Api.initOpenApi(InitParams(app, "127.0.0.1:${open.port}", token))
      test(token, LCOpenSDK_Api.getPlayTokenKey(token)!!, open.kitToken("SN1"))
    }
  }

  @Test
  fun liveViewTakesTheServerPathAndSwitchesOnceOnAFailureCode() {
    val events = Events()
    val win = window(events)
    events.began { win.playRTStream("SN1", 0, "admin", "pwd", STREAMMODE.STREAM_MAIN, 0, "psk", 0, false, 0, false, false, true, rest(), "") }
    assertEquals(listOf("/SN1/real/0/0"), camera.described())
    assertEquals(listOf("Start", "getP2PPortBegin", "getP2PPortFail", "getMTSUrlBegin", "getMTSUrlOK"), events.progress)
    win.stopAsync()
    events.clear()
    // Channel 1 is not served at first (RTSP 404, code "1" from a stream on this machine, which the
    // window takes for P2P). The camera serves it from the moment the window reports the switch;
    // the window then asks for the address once more, now without P2P, and plays it.
    events.onReport = { if (it.getString("res") == "retry2mts") paths += "/SN1/real/1/0" }
    assertEquals("0", live(win, 1))
    assertTrue(events.log.toString(), await { "began 3" in events.log })
    assertEquals(listOf("retry2mts"), events.reports.map { it.getString("res") })
    assertEquals(listOf("began 3"), events.log)
    assertEquals("/SN1/real/1/0", camera.described().last())
    assertEquals(listOf("Start", "getP2PPortBegin", "getP2PPortFail", "getMTSUrlBegin", "getMTSUrlOK", "getMTSUrlBegin", "getMTSUrlOK"),
      events.progress)
    win.uninit()
  }

  @Test
  fun aPlayWithoutTheDevicePasswordGetsTheLoginFromTheServer() {
    val events = Events()
    val win = window(events)
    events.began { win.playRTStream("SN1", 0, "admin", "", STREAMMODE.STREAM_MAIN, 0, "psk", 0, false, 0, false, false, true, rest(), "") }
    assertEquals(listOf("passwordStart 3", "password 3 admin pwd", "began 3"), events.log)
    win.uninit()
  }

  @Test
  fun deviceRecordPlaysByTimeRange() {
    val events = Events()
    val win = window(events)
    events.began { byTime(win) }
    assertEquals(listOf("/SN1/playback/0/$SPAN"), camera.described())
    win.uninit()
  }

  @Test
  fun deviceRecordPlaysByFile() {
    val events = Events()
    val win = window(events)
    events.began { byFile(win) }
    assertEquals(listOf("/SN1/playback/F1"), camera.described())
    win.uninit()
  }

  @Test
  fun liveAndRecordAddressesComeOverIotWhenTheServerHasAnMqttEntry() {
    val events = Events()
    val win = window(events)
    // The server parameter names no REST host: each address can only come from the IoT service.
    events.began { live(win, 1, iot(), stream = STREAMMODE.STREAM_SUB1) }
    win.stopAsync()
    events.began { byTime(win, iot()) }
    win.stopAsync()
    events.began { byFile(win, "F1", iot()) }
    assertEquals(listOf("/SN1/real/1/1", "/SN1/playback/0/$SPAN", "/SN1/playback/F1"), camera.described())
    win.uninit()
  }

  @Test
  fun serverErrorsAndUnreachableServersReachTheListenerAsCodes() {
    val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    val cases = listOf<Pair<String, (LCSDK_MediaPlayWindow) -> String>>(
      "40401" to { it.playRTStream("SN9", 0, "admin", "pwd", STREAMMODE.STREAM_MAIN, 0, "psk", 0, false, 0, false, false, true, rest(), "") },
      "40402" to { live(it, 2) },
      "40403" to { byFile(it, "F9") },
      "-1" to { live(it, 0, ProxySeverParameter().apply { host = "127.0.0.1:$closed" }) },
      "-2" to { live(it, 0, iot(closed)) },
    )
    for ((code, play) in cases) {
      val events = Events()
      val win = window(events)
      assertEquals("0", play(win))
      assertTrue(code, await { events.log.isNotEmpty() })
      assertEquals(listOf("result 3 $code 99"), events.log)
      assertEquals(code, "getMTSUrlFail", events.progress.last())
      win.stopAsync()
      // One report: the failure, not the stop after it.
      assertEquals(code, listOf("fail"), events.reports.map { it.getString("res") })
      win.uninit()
    }
    // Without the device password the window asks the server for it first; a failed answer ends
    // the play there.
    val events = Events()
    val win = window(events)
    assertEquals("0", win.playRTStream("SN9", 0, "admin", "", STREAMMODE.STREAM_MAIN, 0, "psk", 0, false, 0, false, false, true, rest(), ""))
    assertTrue(await { events.log.size == 2 })
    assertEquals(listOf("passwordStart 3", "result 3 -1001 99"), events.log)
    assertFalse("getP2PPortBegin" in events.progress)
    win.uninit()
    assertEquals(emptyList<String>(), camera.described())
  }

  @Test
  fun cloudAndCloudDiskRecordsPlayByTheirIds() {
    server.addRecord("7")
    server.addRecord("8")
    val events = Events()
    val win = window(events)
    // Without the stream key the window fetches the device login for the cloud record too.
    events.began { win.playCloudRecordStream("SN1", 0, 7L, "1", "", "", 0, 0, 1, "", 10, 1, "admin", "pwd", CloudExtraInfo()) }
    assertEquals(listOf("passwordStart 3", "password 3 admin pwd", "began 3"), events.log)
    win.stopAsync()
    events.began { win.playCloudDiskRecordStream("SN1", "", 0, 8L, "1", "", "", 0, 0, 1, "psk", 10, 1f, "admin", "pwd", CloudExtraInfo()) }
    win.stopAsync()
    assertEquals(listOf("success"), events.reports.map { it.getString("res") })
    events.clear()
    win.playCloudRecordStream("SN1", 0, 9L, "1", "", "", 0, 0, 1, "psk", 10, 1, "admin", "pwd", CloudExtraInfo())
    assertTrue(await { events.log.isNotEmpty() })
    assertEquals(listOf("result 3 40403 99"), events.log)
    win.uninit()
  }

  @Test
  fun readyAddressesHlsStreamsRecorderStreamsAndLocalFilesPlay() {
    server.addRecord("R1")
    val hls = "http://${server.host}/cloud/R1.m3u8"
    val rtsp = "rtsp://127.0.0.1:${camera.port}/SN1"
    val events = Events()
    val win = window(events)
    for (play in listOf<() -> String>(
      { win.playLiveStream(hls, 0) },
      { win.playCloudStreamEx(hls, 0, 0, "", 2, 10) },
      { win.playRecorderLiveStream("$rtsp/real/0/0") },
      { win.playDevRecordStream("$rtsp/playback/F1", 0, "psk", 0f, "admin", "pwd", "SN1") },
      { win.playLocalFile(tmp.newFile("clip.mp4").path, 0) },
    )) {
      events.began(play)
      win.stopAsync()
    }
    // The view window is the one that takes a ready live address.
    val view = LCSDK_PlayWindow(app, true)
    view.setListener(events)
    view.setIndex(3)
    events.began { view.playRTStream("$rtsp/real/0/0", 0, "psk", "admin", "pwd", "SN1") }
    view.stopAsync()
    view.uninit()
    assertEquals(listOf("/SN1/real/0/0", "/SN1/playback/F1", "/SN1/real/0/0"), camera.described())
    events.clear()
    win.playLocalFile(File(tmp.root, "missing.mp4").path, 0)
    assertTrue(await { events.log.isNotEmpty() })
    assertEquals(listOf("result 3 -1 2"), events.log)
    win.uninit()
  }

  // A live DHHTTP play that opens a shared link lends it to plays by its handle key while it plays.
  @Test
  fun aHandleKeyPlayReusesALiveSharedLink() {
    val events = Events()
    val win = window(events)
    events.began { win.playRTStream("SN1", 0, "admin", "pwd", STREAMMODE.STREAM_MAIN, 0, "psk", 1, false, 1, false, false, true, rest(), "") }
    assertTrue(LCSDK_MediaPlayWindow.isOptHandleOK("SN1+0"))
    val other = Events()
    val second = window(other)
    other.began { second.playRTStreamByHandleKey("SN1+0", "admin", "pwd", false) }
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0"), camera.described())
    second.stopAsync()
    win.stopAsync()
    assertFalse(LCSDK_MediaPlayWindow.isOptHandleOK("SN1+0"))
    other.clear()
    second.playRTStreamByHandleKey("SN1+0", "admin", "pwd", false)
    assertTrue(await { other.log.isNotEmpty() })
    assertEquals(listOf("result 3 -1 5"), other.log)
    win.uninit()
    second.uninit()
  }

  @Test
  fun netSdkHandlePlaysGoToTheLanDeviceWithoutAnalysis() {
    val events = Events()
    val win = window(events)
    // No device on the LAN: the login's error number comes back with result source 3 (without a
    // password the login is fetched from the server first). No handle or handle key is refused.
    assertEquals("0", win.playDHRTStream("SN1", 0, STREAMMODE.STREAM_MAIN, "admin", "", "", ""))
    assertTrue(await { events.log.size == 3 })
    assertEquals("-1", win.PlayStreamByHandle(0L, 0L, "", "SN1", 0, "pid", false))
    assertEquals("-1", win.playRTStreamByHandleKey("", "admin", "pwd", false))
    assertEquals(listOf("passwordStart 3", "password 3 admin pwd", "result 3 -1 3", "result 3 -1 99", "result 3 -1 99"), events.log)
    // SN1 on the LAN: its live stream and records play over the login, and a playing stream's
    // handle plays in another window.
    LanDevice("SN1", camera.port, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      paths += "/SN1/playback/0/$START-$END"
      events.began { win.playDHRTStream("SN1", 0, STREAMMODE.STREAM_MAIN, "admin", "pwd", "", "") }
      events.began { win.playDHDevRecordStream("SN1", 0, STREAMMODE.STREAM_MAIN, START, END, 0, "admin", "pwd", "", "") }
      val other = Events()
      other.began { window(other).PlayStreamByHandle(win.getStreamHandle(longArrayOf(0)), 0L, "", "SN1", 0, "pid", false) }
    }
    assertEquals(listOf("/SN1/real/0/0", "/SN1/playback/0/$START-$END", "/SN1/playback/0/$START-$END"), camera.described())
    win.stopAsync()
    assertEquals(emptyList<JSONObject>(), events.reports)
    win.uninit()
  }

  @Test
  fun openPlatformPlaysFollowThePlayToken() = openPlatform { token, key, playToken ->
    val events = Events()
    val win = window(events)
    fun began(play: () -> Unit) {
      events.clear()
      play()
      assertTrue(events.log.toString(), await { "began 3" in events.log })
      win.stopAsync()
    }
    began { win.playOPSDStream("SN1", 0, "pid", token, playToken, key, "SC1234", -1, false, true, "", null, null, 0) }
    began { win.playOPSDFileRecordStream("SN1", 0, "pid", 0, token, playToken, key, "SC1234", false, "F1", 0, 10, "", 1f, 0) }
    began { win.playOPSDTimeRecordStream("SN1", 0, "pid", 0, token, playToken, key, "SC1234", true, false, START, END, 10, "", 1f, 0) }
    began { win.playOPSDCloudRecordStream("SN1", 0, "pid", token, playToken, key, "", "R1", "", 25, 0, 1, 0, 1f, 10, null) }
    assertEquals(listOf("/SN1/real/0/0", "/SN1/playback/F1", "/SN1/playback/0/$SPAN"), camera.described())
    // A play token that the key does not open, and an access token the platform refuses.
    for ((args, code) in listOf(Pair(token, "wrong") to "-1003", Pair("old", key) to OpenApiServer.BAD_TOKEN)) {
      events.clear()
      win.playOPSDStream("SN1", 0, "pid", args.first, playToken, args.second, "SC1234", -1, false, true, "", null, null, 0)
      assertTrue(code, await { events.log.isNotEmpty() })
      assertEquals(listOf("result 3 $code 99"), events.log)
    }
    win.uninit()
  }

  @Test
  fun anOpenPlatformReplayKeepsItsSwitchCount() = openPlatform { token, key, playToken ->
    val events = Events()
    val win = window(events)
    // The sub stream is not served: one switch (the play is rebuilt from its parameters), then the
    // failure reaches the listener.
    win.playOPSDStream("SN1", 0, "pid", token, playToken, key, "SC1234", -1, false, false, "", null, null, 0)
    assertTrue(events.reports.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("result 3 1 0"), events.log)
    assertEquals(listOf("retry2mts", "fail"), events.reports.map { it.getString("res") })
    win.uninit()
  }

  @Test
  fun playerControlsActOnThePlayingRecord() {
    val events = Events()
    val win = window(events)
    events.began { byFile(win) }
    assertEquals(1, win.playerStatus)
    assertEquals(0, win.pause())
    assertEquals(2, win.playerStatus)
    assertEquals(0, win.resume())
    // The engine reports a resumed play as begun again.
    assertTrue(events.log.toString(), await { events.log == listOf("began 3", "began 3") })
    assertEquals(0, win.seek(30))
    assertEquals(30L, win.curTime)
    assertEquals(-1, win.seek(0))
    win.setPlaySpeed(2f)
    assertEquals(2f, win.playSpeed, 0f)
    assertEquals(0, win.playAudio())
    assertEquals(0, win.stopAudio())
    val snap = File(tmp.root, "snap.jpg")
    assertEquals(0, win.snapPic(snap.path))
    assertTrue(snap.isFile)
    val record = File(tmp.root, "record.mp4")
    assertEquals(0, win.startRecord(record.path, 1))
    assertTrue(win.isRecording && record.isFile)
    assertEquals(-1, win.startRecord(File(tmp.root, "second.mp4").path, 1))
    assertEquals(0, win.stopRecord())
    assertEquals(listOf("began 3", "began 3", "recordStop 3 0"), events.log)
    win.scale(2f)
    win.translate(-0.5f, 1f)
    assertEquals(-50f, win.getTranslatePercentX(0), 0f)
    assertEquals(100f, win.getTranslatePercentY(0), 0f)
    assertTrue(win.doTranslateBegin())
    win.setIdentity()
    assertEquals(0f, win.getTranslatePercentX(0), 0f)
    // A stop ends a recording first, and the listener hears that.
    assertEquals(0, win.startRecord(record.path, 1))
    win.stopAsync()
    assertEquals(listOf("began 3", "began 3", "recordStop 3 0", "recordStop 3 0"), events.log)
    assertEquals(-1, win.snapPic(File(tmp.root, "after.jpg").path))
    assertEquals(-1, win.pause())
    win.uninit()
    assertEquals(-1, win.playerStatus)
  }

  @Test
  fun uninitEndsARecordingFirst() {
    val events = Events()
    val win = window(events)
    events.began { byFile(win) }
    assertEquals(0, win.startRecord(File(tmp.root, "record.mp4").path, 1))
    win.uninit()
    assertEquals(listOf("began 3", "recordStop 3 0"), events.log)
  }

  @Test
  fun optStreamsPlayThroughTheHttpPlayerAndSwitchOnlyOnce() {
    val events = Events()
    val win = window(events)
    events.began { live(win, 0, opt = 1) }
    win.stopAsync()
    events.began { byFile(win, opt = 1) }
    win.stopAsync()
    events.clear()
    // Channel 1's main stream is not served (the HTTP player's "404000"): one switch, then the
    // second failure reaches the listener.
    assertEquals("0", live(win, 1, opt = 1))
    assertTrue(events.reports.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("result 3 404000 5"), events.log)
    assertEquals(listOf("retry2mts", "fail"), events.reports.map { it.getString("res") })
    // P2P was asked only before the switch.
    assertEquals(1, events.progress.count { it == "getP2PPortBegin" })
    assertEquals(2, events.progress.count { it == "getMTSUrlBegin" })
    assertEquals(listOf("/SN1/real/0/0", "/SN1/playback/F1"), camera.described())
    win.uninit()
  }

  @Test
  fun aFailedRelayStreamIsRetriedOnceThroughP2P() {
    // "127.1" is this machine, but not the P2P tunnel's address: the window takes the stream for
    // the server's relay.
    server.setStreamBase("rtsp://127.1:${camera.port}")
    val events = Events()
    val win = window(events)
    assertEquals("0", live(win, 1))
    assertTrue(events.reports.toString(), await { events.log.isNotEmpty() })
    assertEquals(listOf("result 3 1 0"), events.log)
    assertEquals(listOf("retry2p2p", "fail"), events.reports.map { it.getString("res") })
    assertEquals(2, events.progress.count { it == "getP2PPortBegin" })
    win.uninit()
  }

  @Test
  fun streamKeysReachThePlayerAndAWrongKeyIsReportedNotRetried() {
    RtspCamera(0, setOf("/SN1/real/0/0"), "K1").use { locked ->
      server.setStreamBase("rtsp://127.0.0.1:${locked.port}")
      val events = Events()
      val win = window(events)
      // Mode 4 needs the AH encryption service, which is not up: the play takes the second mode.
      val param = rtParam().apply { encryptMode_1 = 4; encryptMode_2 = 1 }
      events.began { live(win, 0, rest(), "K1", param) }
      assertEquals(1, param.encryptMode_1)
      assertEquals(1, win.currentEncryptMode)
      win.stopAsync()
      events.clear()
      assertEquals("0", live(win, 0, rest(), "K2", rtParam().apply { encryptMode_1 = 1 }))
      assertTrue(await { events.log.isNotEmpty() })
      assertEquals(listOf("result 3 7 0"), events.log)
      assertEquals(1, events.progress.count { it == "getMTSUrlBegin" })
      assertEquals(listOf("fail"), events.reports.map { it.getString("res") })
      // The camera described the stream to each play; the wrong key was not tried again.
      assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0"), locked.described())
      win.uninit()
    }
  }

  @Test
  fun aKeyFailureUnderModeThreeFetchesTheDeviceLoginOnce() {
    RtspCamera(0, setOf("/SN1/real/0/0"), "K1").use { locked ->
      server.setStreamBase("rtsp://127.0.0.1:${locked.port}")
      val events = Events()
      val win = window(events)
      assertEquals("0", live(win, 0, rest(), "K2", rtParam().apply { encryptMode_1 = 3 }))
      assertTrue(events.log.toString(), await { events.log.any { it.startsWith("result") } })
      assertEquals(listOf("passwordStart 3", "password 3 admin pwd", "result 3 7 0"), events.log)
      assertEquals(listOf("retryPwd", "fail"), events.reports.map { it.getString("res") })
      assertEquals(2, locked.described().size)
      win.uninit()
    }
  }

  @Test
  fun anAddressThatArrivesAfterAStopIsDropped() {
    val events = Events()
    val win = window(events)
    assertEquals("0", live(win, 0))
    // Stopped before the main looper has run the address reply.
    win.stopAsync()
    assertEquals(listOf("canceled"), events.reports.map { it.getString("res") })
    assertTrue(await { "getMTSUrlOK" in events.progress })
    assertFalse(await(300) { events.log.isNotEmpty() || camera.described().isNotEmpty() })
    win.uninit()
  }

  @Test
  fun eachViewIsReportedOnceWhenItEndsAndASeekStartsANewOne() {
    val events = Events()
    val win = window(events)
    events.began { byFile(win) }
    assertEquals(emptyList<JSONObject>(), events.reports)
    assertTrue(win.corssfileSeekPlay(START, END))
    win.stopAsync()
    win.stopAsync()
    assertEquals(listOf("success" to 0, "success" to 1), events.reports.map { it.getString("res") to it.getInt("is_seek") })
    assertEquals(listOf("SN1", "SN1"), events.reports.map { it.getString("did") })
    win.uninit()
    // A local file's view is never reported.
    val files = Events()
    val other = window(files)
    files.began { other.playLocalFile(tmp.newFile("clip.mp4").path, 1) }
    other.stopAsync()
    assertEquals(emptyList<JSONObject>(), files.reports)
    other.uninit()
  }

  private companion object {
    /** The SDK's encrypt IV ("0123456789abcdef"). */
    const val IV = "MDEyMzQ1Njc4OWFiY2RlZg=="
    const val START = 1_700_000_000_000L
    const val END = START + 60_000L
    /** The time span of a by-time record as the SDK writes it into its request. */
    val SPAN: String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).let { "${it.format(Date(START))}-${it.format(Date(END))}" }
  }
}
