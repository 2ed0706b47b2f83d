/*
 * Exercises the SDK's open API client and its play windows under Robolectric, against a local
 * OpenApiServer and an RtspCamera on loopback. Each test gets a fresh access token. setUp
 * registers that token with the server, points the server's stream base at the camera, and hands
 * host and token to LCOpenSDK_Api.initOpenApi before any window exists. The live, record and
 * local-file windows report through one Events listener whose log the tests poll with await, and
 * the legacy window reports through a reflective proxy. tearDown sends a marker statistics report
 * and waits for it before closing the camera and the server.
 */
package com.lorreno.opensdk

import android.view.View
import android.widget.FrameLayout
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.api.bean.DeviceVersionList
import com.lorreno.opensdk.api.utils.Utils
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.media.IPlayerListener
import com.lorreno.opensdk.media.LCOpenSDK_DeviceOperateApi
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow
import com.lorreno.opensdk.media.PTZControllerInfo
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener
import com.lorreno.opensdk.media.local.LCOpenSDK_PlayLocalWindow
import com.lorreno.opensdk.media.local.listener.LCOpenSDK_PlayLocalListener
import com.lorreno.opensdk.media.playback.LCOpenSDK_PlayBackWindow
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener
import com.lorreno.opensdk.media.rest.RunnableRest
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import java.io.File
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.OpenApiServer
import standin.RtspCamera
import testing.await

@RunWith(RobolectricTestRunner::class)
class OpenSdkTest {
  /**
   * Gives each test its own directory for snapshots, recordings and clip files, and JUnit deletes
   * it once the test ends.
   */
  @get:Rule val tmp = TemporaryFolder()

  /**
   * A getter, so each use reads the application of the running test rather than one captured when
   * the class was built.
   */
  private val app get() = RuntimeEnvironment.getApplication()
  // A fresh access token per test: the SDK keeps each token's play token key for the process.
  private val token = "at-" + UUID.randomUUID()
  /**
   * Set in setUp, which runs before each test, so the tests and tearDown can read them without
   * null checks.
   */
  private lateinit var camera: RtspCamera
  private lateinit var server: OpenApiServer

  /** Device SN1 (one channel, verify code SC1234); the camera serves its main stream and two records. */
  @Before
  fun setUp() {
    // Port 0 lets the camera take a free port, which is read back as camera.port. It serves the
    // live main stream of channel 0, the record F1 by file, and the by-time record whose path ends
    // in SPAN. F2 and the sub stream are left out so that tests can watch them fail.
    camera = RtspCamera(0, setOf("/SN1/real/0/1", "/SN1/playback/F1", "/SN1/playback/0/$SPAN"))
    server = OpenApiServer()
    server.acceptToken(token)
    // Stream addresses handed out by the server start with this base, so the SDK's RTSP requests
    // reach the camera.
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 1, "SC1234", "pid", "")
    // Must run before any SDK call that asks the server; it binds the server's host and this
    // test's token.
    LCOpenSDK_Api.initOpenApi(InitParams(app, "127.0.0.1:${server.port}", token))
  }

  @After
  fun tearDown() {
    // Statistics reports go out one after another: once a last one has arrived, none is still on
    // its way to this server when it closes.
    RunnableRest.ReportDataList.getInstance().saveData("end")
    // The report's content field holds the saved value JSON-encoded, so the marker is read back
    // with its quotes, as "\"end\"".
    await { server.eventReports().any { it.optString("content") == "\"end\"" } }
    camera.close()
    server.close()
  }

  /** What the typed listeners (live, playback, local file) hear, one line an event. */
  private class Events : LCOpenSDK_PlayRealListener, LCOpenSDK_PlayBackListener, LCOpenSDK_PlayLocalListener {
    /**
     * Callbacks append from SDK threads while the test thread reads and clears the list, so the
     * list must tolerate concurrent access.
     */
    val log = CopyOnWriteArrayList<String>()
    override fun onPlayLoading(index: Int) {}
    /**
     * Logged as "fail index code source", for example "fail 1 1 0" for an RTSP 404 or "fail 5
     * <code> 99" for a server refusal.
     */
    override fun onPlayFail(index: Int, code: String?, msg: String?, resultSource: Int) { log += "fail $index $code $resultSource" }
    override fun onPlayBegin(index: Int, context: String?) { log += "begin $index" }
    override fun onPlayFinished(index: Int, context: String?) {}
    override fun onPlayTime(index: Int, context: String?, time: Long) {}
    override fun onResolutionChanged(index: Int, width: Int, height: Int) {}
    /**
     * The record test waits for error 0 here after stopRecord.
     */
    override fun onRecordStop(index: Int, context: String?, error: Int) { log += "recordStop $error" }
    override fun onReceiveData(index: Int, context: String?, len: Int) {}
    override fun onStreamCallback(index: Int, context: String?, data: ByteArray?, len: Int) {}
    override fun onProgressStatus(index: Int, context: String?, status: String?) {}
    override fun onStreamLogInfo(index: Int, context: String?, message: String?) {}
    override fun onConnectInfoConfig(index: Int, context: String?, requestId: String?, ip: String?, localPort: Int, remotePort: Int) {}
    override fun onAssistFrameInfo(index: Int, info: String?) {}
  }

  /** The legacy window's IPlayerListener, logging "method arg arg...". */
  private fun legacyListener(log: MutableList<String>): IPlayerListener =
    Proxy.newProxyInstance(IPlayerListener::class.java.classLoader, arrayOf(IPlayerListener::class.java)) { _, m, args ->
      when (m.name) {
        "hashCode" -> 0
        "equals" -> false
        "toString" -> "listener"
        else -> { log += (listOf(m.name) + args.orEmpty()).joinToString(" "); null }
      }
    } as IPlayerListener

  /**
   * The defaults make a valid live request for SN1, channel 0, stream 1, with the right verify
   * code; tests override one argument to force a failure. An empty playToken makes the SDK ask the
   * server for the device record, while a kit token carries the device itself.
   */
  private fun liveParam(accessToken: String = token, device: String = "SN1", playToken: String = "", stream: Int = 1) =
    LCOpenSDK_ParamReal(accessToken, device, 0, "SC1234", playToken, stream, false, false, -1)

  /** A live window at index 3 in a 1000x500 parent, playing SN1's main stream. */
  private fun playingRealWindow(events: Events, parent: FrameLayout = FrameLayout(app)): LCOpenSDK_PlayRealWindow {
    val win = LCOpenSDK_PlayRealWindow()
    // Index 3 comes back in every callback, so "begin 3" identifies this window's start.
    win.initPlayWindow(app, parent, 3, true)
    win.setPlayRealListener(events)
    win.playRtspReal(liveParam())
    // playRtspReal only starts the play and the begin event arrives later, so the test polls; on a
    // timeout the message prints the log.
    assertTrue(events.log.toString(), await { "begin 3" in events.log })
    return win
  }

  @Test
  fun openApiAnswersWithTheDeviceRecordAndThePlayTokenKey() {
    // A synchronous server query with token and serial; the verify code given to addDevice comes
    // back as devLoginPassword.
    val status = LCOpenSDK_DeviceInfo_Util.getDeviceStatus(token, "SN1")
    assertEquals("SC1234", status.devLoginPassword)
    assertEquals(3, status.platForm)
    // A key exists only for a token the server accepted; for an unknown token it is null, as the
    // bad-token test shows.
    val key = LCOpenSDK_Api.getPlayTokenKey(token)!!
    // Decodes the server's kit token for SN1 with that key; the stream address inside it is the
    // server's own host and port.
    val fromToken = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(server.kitToken("SN1"), "SN1", key)
    assertEquals("SN1", fromToken.deviceId)
    assertEquals("SC1234", fromToken.devLoginPassword)
    assertEquals("127.0.0.1:${server.port}", fromToken.streamInfo.streamAddr)
  }

  // A part of a reply that can't be read is null, not filled in part.
  @Test
  fun aReplyPartThatCannotBeReadIsNull() {
    // The second element of the list is a bare string where an object is expected.
    val json = JSONObject("""{"count":2,"deviceVersionList":[{"deviceId":"SN1"},"SN2"]}""")
    val data = Utils.toBeanByJSON(json, DeviceVersionList.ResponseData::class.java)
    assertEquals("SN1", data.deviceVersionList[0].deviceId)
    // The first element still maps, so one unreadable element does not fail the whole list.
    assertNull(data.deviceVersionList[1])
  }

  @Test
  fun realWindowPlaysTheLiveStreamFromTheDeviceRecordAndFromAPlayToken() {
    val events = Events()
    val parent = FrameLayout(app)
    val win = playingRealWindow(events, parent)
    assertEquals("PLAYING", win.getPlayState())
    assertEquals("SN1", win.getDeviceId())
    assertEquals(0, win.getChannelId())
    assertFalse(win.isP2P())
    // The stop is synchronous, so the state reads STOPPED at once.
    win.stopRtspReal(false)
    assertEquals("STOPPED", win.getPlayState())
    // Cleared so that the second wait can only match the begin event of the replay.
    events.log.clear()
    win.playRtspReal(liveParam(playToken = server.kitToken("SN1")))
    assertTrue(events.log.toString(), await { "begin 3" in events.log })
    // Across the stop and the replay, the window keeps its one child view in the parent.
    assertEquals(1, parent.childCount)
    win.uninitPlayWindow()
    // uninitPlayWindow may take the view away after it returns, hence the poll.
    assertTrue(await { parent.childCount == 0 })
    // The calls counted while the window lived reach the server as an event log report.
    assertTrue(await { server.eventReports().any { it.optString("content").contains("playRtspReal") } })
  }

  @Test
  fun playingWindowSnapsRecordsPlaysAudioAndZooms() {
    val events = Events()
    val parent = FrameLayout(app)
    val win = playingRealWindow(events, parent)
    val snap = File(tmp.root, "snap.jpg")
    // Returns true once the current frame is written to the path; the next line checks that the
    // file exists.
    assertTrue(win.snapShot(snap.path))
    assertTrue(snap.isFile)
    val record = File(tmp.root, "record.mp4")
    assertTrue(win.startRecord(record.path, 1, 1L shl 20))
    assertTrue(record.isFile && win.isRecording())
    // A second recording is refused while one is running.
    assertFalse(win.startRecord(File(tmp.root, "second.mp4").path, 1, 1L shl 20))
    assertTrue(win.stopRecord())
    // The stop is confirmed asynchronously through onRecordStop with error 0.
    assertTrue(events.log.toString(), await { "recordStop 0" in events.log })
    // Once the recording has stopped, the window is no longer recording, and another stopRecord
    // returns false.
    assertFalse(win.isRecording() || win.stopRecord())
    assertTrue(win.playAudio() && win.stopAudio())
    win.doScale(2f)
    assertEquals(2f, win.getScale(), 0f)
    // Panning is allowed only while the view is zoomed above scale 1.
    assertTrue(win.doTranslateBegin())
    win.doScale(0.4f)
    // A factor that would take the scale below 1 leaves it at 1, and panning is then refused.
    assertEquals(1f, win.getScale(), 0f)
    assertFalse(win.doTranslateBegin())
    win.stopRtspReal(false)
    // A stopped window refuses snapshots; polled because the stop may take effect after the call.
    assertTrue(await { !win.snapShot(File(tmp.root, "after.jpg").path) })
    assertFalse(win.playAudio())
    // Stopping hides the render view as INVISIBLE rather than removing it from the parent.
    assertEquals(View.INVISIBLE, parent.getChildAt(0).visibility)
  }

  @Test
  fun ptzCommandsReachTheServerFromTheWindowAndTheOperateApi() {
    val win = LCOpenSDK_PlayRealWindow()
    win.initPlayWindow(app, FrameLayout(app), 0, true)
    win.playRtspReal(liveParam())
    // The window sends the PTZ command with its own device and token; the server keeps the last
    // operation string for each device.
    win.controlMovePTZ(PTZControllerInfo().apply { data.operation = "0"; data.duration = 500 })
    assertTrue(await { server.lastPtzOperation("SN1") == "0" })
    val info = PTZControllerInfo().apply { data.token = token; data.operation = "9" }
    // The operate API needs no window: device, channel "0", kit token and access token are passed
    // directly.
    LCOpenSDK_DeviceOperateApi.controlMovePTZ(info, "SN1", "0", server.kitToken("SN1"), token)
    assertTrue(await { server.lastPtzOperation("SN1") == "9" })
    win.uninitPlayWindow()
  }

  /** A record window at index [index] in a new parent, with [events] as its listener. */
  private fun backWindow(events: Events, index: Int) = LCOpenSDK_PlayBackWindow().apply {
    // The index tells apart the events of the two record tests.
    initPlayWindow(app, FrameLayout(app), index, true)
    setPlayBackListener(events)
  }

  @Test
  fun deviceRecordsPlayByFileAndByTimeWithPauseSeekSpeedAndStop() {
    val events = Events()
    val win = backWindow(events, 1)
    fun play(fileId: String, multiFlag: Boolean) {
      events.log.clear()
      // Clears the log, starts a device record, and waits for its first event. An empty fileId
      // with multiFlag true plays by time from START to END, whose path the camera serves under
      // SPAN.
      win.playRecordStream(LCOpenSDK_ParamDeviceRecord(token, "SN1", 0, "SC1234", "", fileId, START, END, 0, 0, false,
        "pid", false, multiFlag))
      assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    }
    play("F1", false)
    assertEquals(listOf("begin 1"), events.log)
    assertEquals(listOf<Any?>("SN1", 0, false), listOf(win.getDeviceId(), win.getChannelId(), win.isP2P()))
    // Pausing changes the state at once, with no event.
    win.pauseAsync()
    assertEquals("PAUSE", win.getPlayState())
    win.seek(30)
    win.setPlaySpeed(2f)
    // The seek and the speed were set while paused; resuming plays with them.
    win.resumeAsync()
    // The engine reports a resumed play as begun: the window plays again and takes a second pause.
    assertTrue(await { win.getPlayState() == "PLAYING" })
    win.pauseAsync()
    assertEquals("PAUSE", win.getPlayState())
    assertTrue(win.snapShot(File(tmp.root, "paused.jpg").path))
    win.stopRecordStream(false)
    assertEquals("STOPPED", win.getPlayState())
    assertTrue(await { !win.snapShot(File(tmp.root, "stopped.jpg").path) })
    // Each public call is counted by name in this process-wide map; seek is counted under
    // "seekAsync", and pauseAsync twice.
    val calls = InterfaceStatisticsData.getInstance().getMap()
    for ((name, count) in mapOf("playRecordStream" to 1, "pauseAsync" to 2, "seekAsync" to 1, "setPlaySpeed" to 1, "resumeAsync" to 1)) {
      assertEquals(name, count, calls[name])
    }
    play("", true)
    assertEquals(listOf("begin 1"), events.log)
    // A record the camera does not serve: its RTSP failure (404 -> "1", source 0) reaches the listener.
    play("F2", false)
    assertEquals(listOf("fail 1 1 0"), events.log)
    win.uninitPlayWindow()
  }

  @Test
  fun cloudRecordsPlayFromTheServersRecordAddress() {
    // R1 is channel 0's cloud record; the window learns its address from the server, not from the
    // camera's paths.
    server.addCloudRecord("SN1", 0, "R1")
    val events = Events()
    val win = backWindow(events, 2)
    fun play(record: String) {
      events.log.clear()
      win.playRecordStream(LCOpenSDK_ParamCloudRecord(token, "SN1", 0, "SC1234", "", record, 1, 0, 10, "pid"))
      assertTrue(events.log.toString(), await { events.log.isNotEmpty() })
    }
    play("R1")
    assertEquals(listOf("begin 2"), events.log)
    assertEquals(listOf<Any?>("PLAYING", "SN1", 0, false), listOf(win.getPlayState(), win.getDeviceId(), win.getChannelId(), win.isP2P()))
    win.pauseAsync()
    win.resumeAsync()
    assertTrue(await { win.getPlayState() == "PLAYING" })
    win.stopRecordStream(false)
    assertEquals("STOPPED", win.getPlayState())
    play("R9")
    // An unknown record fails with the server's code and source 99, the same source that server
    // refusals carry in the bad-token test.
    assertEquals(listOf("fail 2 ${OpenApiServer.UNKNOWN_RECORD} 99"), events.log)
    win.uninitPlayWindow()
  }

  @Test
  fun localFilesPlayAndAMissingFileFails() {
    val events = Events()
    val win = LCOpenSDK_PlayLocalWindow()
    win.initPlayWindow(app, FrameLayout(app), 4, true)
    win.setPlayLocalListener(events)
    // newFile creates an empty clip.mp4, and the window still begins playing it.
    win.playFile(tmp.newFile("clip.mp4").path)
    assertTrue(await { "begin 4" in events.log })
    assertEquals("PLAYING", win.getPlayState())
    win.seek(5)
    win.pauseAsync()
    assertEquals("PAUSE", win.getPlayState())
    win.resumeAsync()
    assertTrue(await { win.getPlayState() == "PLAYING" })
    win.stopFilePlay(false)
    assertEquals("STOPPED", win.getPlayState())
    win.playFile(File(tmp.root, "missing.mp4").path)
    // A path with no file fails with code -1 and source 2.
    assertTrue(events.log.toString(), await { "fail 4 -1 2" in events.log })
    win.uninitPlayWindow()
  }

  @Test
  fun serverCodesForABadTokenOrAnUnknownDeviceReachTheListeners() {
    // The SDK has never seen the token "old", so it holds no play token key for it.
    assertNull(LCOpenSDK_Api.getPlayTokenKey("old"))
    // Each case fails with a server code: an unknown token with or without a play token, and an
    // unknown device.
    val cases = mapOf(
      liveParam(accessToken = "old") to OpenApiServer.BAD_TOKEN,
      liveParam(accessToken = "old", playToken = server.kitToken("SN1")) to OpenApiServer.BAD_TOKEN,
      liveParam(device = "SN9") to OpenApiServer.UNKNOWN_DEVICE,
    )
    for ((param, code) in cases) {
      // A fresh listener and window for each case, so that one case's log lines cannot satisfy the
      // next.
      val events = Events()
      val win = LCOpenSDK_PlayRealWindow()
      win.initPlayWindow(app, FrameLayout(app), 5, true)
      win.setPlayRealListener(events)
      win.playRtspReal(param)
      assertTrue(events.log.toString(), await { "fail 5 $code 99" in events.log })
      // After the failure the window is back in STOPPED.
      assertEquals("STOPPED", win.getPlayState())
    }
    val log = CopyOnWriteArrayList<String>()
    val legacy = LCOpenSDK_PlayWindow()
    legacy.initPlayWindow(app, FrameLayout(app), 0, true)
    legacy.setEventListener(legacyListener(log))
    legacy.playRtspReal(liveParam(accessToken = "old"))
    // Callbacks of the legacy listener carry the native window handle instead of the index, read
    // as an Int to match the logged text.
    val handle = legacy.playWindow.handle.toInt()
    assertTrue(log.toString(), await { "onPlayerResult $handle ${OpenApiServer.BAD_TOKEN} 99" in log })
  }

  @Test
  fun legacyWindowReportsRelayFailuresInsteadOfReplayingThem() {
    val log = CopyOnWriteArrayList<String>()
    val legacy = LCOpenSDK_PlayWindow()
    legacy.initPlayWindow(app, FrameLayout(app), 0, true)
    legacy.setEventListener(legacyListener(log))
    val handle = legacy.playWindow.handle.toInt()
    legacy.playRtspReal(liveParam())
    assertTrue(log.toString(), await { "onPlayBegan $handle" in log })
    // Even while this play runs, neither replay check answers true for code "3".
    assertFalse(legacy.isReplayWithLorreno("3") || legacy.isReplayWithEasy4ip("3"))
    // The sub stream is not served (404 -> "1"): the relay play is reported, not replayed.
    legacy.stopRtspReal()
    legacy.playRtspReal(liveParam(stream = 0))
    assertTrue(log.toString(), await { "onPlayerResult $handle 1 0" in log })
    // None of these codes, including "1" from the 404 just seen, makes either check ask for a
    // replay.
    for (code in listOf("1", "3", "99", "401000", "503007")) {
      assertFalse(code, legacy.isReplayWithLorreno(code) || legacy.isReplayWithEasy4ip(code))
    }
    legacy.uninitPlayWindow()
  }

  @Test
  fun windowsRefuseEveryCallBeforeInitPlayWindow() {
    val events = Events()
    val win = LCOpenSDK_PlayRealWindow()
    // Before initPlayWindow, each of these calls returns without effect and without throwing.
    win.setPlayRealListener(events)
    win.playRtspReal(liveParam())
    win.controlMovePTZ(PTZControllerInfo().apply { data.operation = "0" })
    win.stopRtspReal(false)
    win.uninitPlayWindow()
    val path = File(tmp.root, "none.jpg").path
    assertFalse(win.snapShot(path) || win.startRecord(path, 1, 1L) || win.stopRecord() || win.isRecording())
    assertFalse(win.playAudio() || win.stopAudio() || win.doTranslateBegin() || win.doTranslateEnd() || win.isP2P())
    assertEquals("STOPPED", win.getPlayState())
    // Before init the scale is 0, unlike the 1 of an initialised window.
    assertEquals(0f, win.getScale(), 0f)
    assertNull(win.getDeviceId())
    assertNull(win.getChannelId())
    val back = LCOpenSDK_PlayBackWindow()
    back.setPlayBackListener(events)
    back.playRecordStream(LCOpenSDK_ParamCloudRecord(token, "SN1", 0, "SC1234", "", "R1", 1, 0, 10, "pid"))
    back.pauseAsync()
    back.stopRecordStream(false)
    back.uninitPlayWindow()
    val local = LCOpenSDK_PlayLocalWindow()
    local.setPlayLocalListener(events)
    local.playFile(tmp.newFile("clip.mp4").path)
    for (window in listOf(back, local)) {
      assertFalse(window.snapShot(path) || window.startRecord(path, 1, 1L) || window.playAudio())
      assertEquals("STOPPED", window.getPlayState())
    }
    assertNull(back.getDeviceId())
    val log = CopyOnWriteArrayList<String>()
    val legacy = LCOpenSDK_PlayWindow()
    legacy.setEventListener(legacyListener(log))
    legacy.playRtspReal(liveParam())
    legacy.stopRtspReal()
    legacy.uninitPlayWindow()
    // The legacy window builds its inner playWindow only in initPlayWindow.
    assertNull(legacy.playWindow)
    // Waits the full 300 ms; a false result means no event, callback or PTZ command arrived from
    // any of the calls above.
    assertFalse(await(300) { events.log.isNotEmpty() || log.isNotEmpty() || server.lastPtzOperation("SN1") != null })
    // The refused snapshot wrote no file.
    assertFalse(File(path).exists())
  }

  private companion object {
    /**
     * END is one minute after START. SPAN formats both in the default locale and time zone and
     * joins them with a dash, giving the path segment the camera serves under /SN1/playback/0/.
     */
    const val START = 1_700_000_000_000L
    const val END = START + 60_000L
    /** The time span of a by-time playback as the SDK writes it in the play path. */
    val SPAN: String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).let { "${it.format(Date(START))}-${it.format(Date(END))}" }
  }
}
