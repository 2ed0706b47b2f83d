package com.lc.media.components

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.drive_recorder.live.LCRDLivePlayPlugin
import com.lc.media.components.drive_recorder.live.observer.LCRDLiveObserver
import com.lc.media.components.drive_recorder.live.source.LCRDLiveSource
import com.lc.media.components.drive_recorder.playback.LCRDVideoPlugin
import com.lc.media.components.drive_recorder.playback.observer.LCRDVideoObserver
import com.lc.media.components.drive_recorder.playback.source.LCRDVideoSource
import com.lc.media.components.local_play.LCLocalPlugin
import com.lc.media.components.local_play.LCLocalPluginEx
import com.lc.media.components.local_play.LCLocalSource
import com.lc.media.components.local_play.LCMultiLocalPlugin
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.openSDK.LCOpenTalkPlugin
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.LCTalkConfig
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_Talk
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.LanDevice
import standin.MediaServer
import standin.OpenApiServer
import standin.RtspCamera
import testing.await

/**
 * The local-file, talk and drive-recorder plugins as an app uses them: created in an activity,
 * given a source, observed through their observers.
 */
@RunWith(RobolectricTestRunner::class)
class LocalTalkRecorderTest {
  @get:Rule val tmp = TemporaryFolder()

  private lateinit var activity: Activity
  private lateinit var container: FrameLayout
  private lateinit var camera: RtspCamera
  private lateinit var server: MediaServer
  /** What each test tears down: plugin destroys, in creation order. */
  private val teardown = ArrayList<() -> Unit>()

  /** A recorder serving its live stream, device SN1's talk and live stream, and the cloud that knows SN1. */
  @Before
  fun setUp() {
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    container = FrameLayout(activity)
    activity.setContentView(container)
    camera = RtspCamera(0, setOf("/liveRTSP/av4", "/SN1/talk/0", "/SN1/talk", "/SN1/real/0/0"))
    server = MediaServer()
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 1, "admin", "pwd")
  }

  @After
  fun tearDown() {
    teardown.forEach { it() }
    // LCSDK_Talk is one object for the process: leave no talk or voice change behind.
    LCSDK_Talk.stopTalk()
    LCSDK_Talk.setSpeechChange(false, 0, 0f)
    await { true }
    RequestClient.setDefaultHost(null)
    camera.close()
    server.close()
  }

  /** The number of play windows shown inside [view]. */
  private fun windowsIn(view: View?): Int = when {
    view == null -> 0
    view.id == R.id.play_window -> 1
    view is ViewGroup -> (0 until view.childCount).sumOf { windowsIn(view.getChildAt(it)) }
    else -> 0
  }

  // ---- local files ----

  /** What an app's local-file observer hears, one event a line. */
  private class LocalEvents : LCLocalObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "failure $winId $code" }
    override fun onPlayStop(winId: Int) { log += "stop $winId" }
    override fun onLocalPlayPuase(winId: Int) { log += "pause $winId" }
  }

  private fun file(name: String) = tmp.newFile(name).path
  private val missing get() = File(tmp.root, "missing.mp4").path
  private fun source(path: String?) = LCLocalSource().apply { filePath = path }

  /** An LCLocalPlugin whose window [winId] is shown in the activity. */
  private fun localPlugin(events: LocalEvents, winId: Int) = LCLocalPlugin(activity).also {
    container.addView(it.onCreateView(LayoutInflater.from(activity), container, winId))
    it.addObserver(events)
    teardown += { it.onDestroy() }
  }

  /** An LCLocalPluginEx shown in the activity, its events going to [events]. */
  private fun localPluginEx(events: LocalEvents) = LCLocalPluginEx(activity).also {
    teardown += { it.onDestory() }
    it.onCreateView(container)
    it.addObserver(events)
  }

  // A local file plays, pauses and stops.
  @Test
  fun aLocalFilePlaysPausesAndStops() {
    val events = LocalEvents()
    val plugin = localPlugin(events, 5)
    plugin.playLocalFile(source(file("clip.mp4")))
    assertTrue(events.log.toString(), await { "success 5" in events.log })
    assertEquals("PLAYING", plugin.getPlayState())
    plugin.seekAsync(10)
    plugin.pause()
    assertEquals("PAUSE", plugin.getPlayState())
    plugin.resume()
    assertTrue(await { plugin.getPlayState() == "PLAYING" })
    plugin.pause()
    assertEquals("PAUSE", plugin.getPlayState())
    plugin.playStop(false, true)
    assertEquals(listOf("loading 5", "success 5", "pause 5", "success 5", "pause 5", "stop 5"), events.log)
    assertEquals("STOPPED", plugin.getPlayState())
  }

  // No source or no path is refused with 100004 before any play; a file that is not there
  // is the player's file error; the controls wait for a play.
  @Test
  fun localFileErrorsReachTheAppAsCodesAndControlsWaitForAPlay() {
    val events = LocalEvents()
    val plugin = localPlugin(events, 5)
    plugin.playLocalFile(null)
    plugin.playLocalFile(source(null))
    plugin.playLocalFile(source(missing))
    assertTrue(events.log.toString(), await { events.log.size == 4 })
    plugin.pause()
    plugin.seekAsync(10)
    assertEquals(listOf("failure 5 100004", "failure 5 100004", "loading 5", "failure 5 ${LCMedia_StatusCode.LC_MEDIA_FILE_ERROR}"),
      events.log)
    assertEquals("STOPPED", plugin.getPlayState())
  }

  // A file with two associated files plays in three windows; the app hears one loading
  // and one success, for the main window, once all three play.
  @Test
  fun associatedFilesPlayInThreeWindowsAndSucceedOnce() {
    val events = LocalEvents()
    val plugin = localPluginEx(events)
    val second = source(file("b.mp4")).apply { cid = 1 }
    val third = source(file("c.mp4")).apply { cid = 2 }
    val main = source(file("a.mp4")).apply { associcatChannels += listOf(second, third) }
    plugin.playLocalFile(main)
    assertTrue(events.log.toString(), await { "success 0" in events.log })
    assertEquals(listOf("loading 0", "success 0"), events.log)
    assertEquals(3, windowsIn(container.findViewById(R.id.three_cast_view)))
    assertEquals("PLAYING", plugin.getPlayState())
    assertEquals(listOf(main, second, third), plugin.getPlaySources())
    assertSame(third, plugin.getPlaySource(2))
  }

  // One associated file gives two windows; when one window fails, all stop and the app
  // hears the failure once, for the main window.
  @Test
  fun aFailingAssociatedFileStopsEveryWindowAndIsReportedForTheMainOne() {
    val events = LocalEvents()
    val plugin = localPluginEx(events)
    plugin.playLocalFile(source(file("a.mp4")).apply { associcatChannels += source(missing) })
    assertTrue(events.log.toString(), await { events.log.any { it.startsWith("failure") } })
    assertEquals(2, windowsIn(container.findViewById(R.id.two_cast_view)))
    assertEquals(listOf("loading 0", "failure 0 ${LCMedia_StatusCode.LC_MEDIA_FILE_ERROR}"), events.log)
    assertEquals("STOPPED", plugin.getPlayState())
  }

  // Each play has one window a file: windows for files that the last play had and this one
  // lacks stop and go, new ones are added, and a screen mode set before the three-window
  // layout is built holds in it.
  @Test
  fun eachPlayHasOneWindowForEachOfItsFiles() {
    val events = LocalEvents()
    val plugin = localPluginEx(events)
    plugin.setScreenMode(1)
    var n = 0
    fun play(associated: Int): List<LCLocalSource> {
      events.log.clear()
      val files = (0..associated).map { source(file("${++n}.mp4")).apply { cid = it } }
      files[0].associcatChannels += files.drop(1)
      plugin.playLocalFile(files[0])
      assertTrue(events.log.toString(), await { "success 0" in events.log })
      assertEquals(files, plugin.getPlaySources())
      assertEquals(files.size, windowsIn(container))
      return files
    }
    play(1)
    val three = play(2)
    assertSame(three[2], plugin.getPlaySource(2))
    assertEquals(1, plugin.getScreenMode())
    play(1)
    assertEquals(null, container.findViewById<View>(R.id.three_cast_view))
    play(0)
  }

  // A file and its pair play in two windows; one success, for the main window.
  @Test
  fun aFileAndItsPairPlayInTwoWindows() {
    val events = LocalEvents()
    val plugin = LCMultiLocalPlugin(activity).also { teardown += { it.onDestory() } }
    plugin.onCreateView(container, null, 7)
    plugin.addObserver(events)
    val main = source(file("a.mp4"))
    val pair = source(file("b.mp4"))
    plugin.playLocalStream(main, pair)
    assertTrue(events.log.toString(), await { "success 7" in events.log })
    assertEquals(listOf("loading 7", "success 7"), events.log)
    assertEquals(2, windowsIn(container.findViewById(R.id.cast_play_layout)))
    assertEquals(listOf(main, pair), plugin.getPlaySources())
    assertEquals("PLAYING", plugin.getPlayState())
  }

  // A failing pair stops the main window too; a play without a pair closes the second
  // window and the main window reports alone.
  @Test
  fun aFailingPairStopsBothWindowsAndAPlayWithoutAPairClosesTheSecond() {
    val events = LocalEvents()
    val plugin = LCMultiLocalPlugin(activity).also { teardown += { it.onDestory() } }
    plugin.onCreateView(container, null, 7)
    plugin.addObserver(events)
    plugin.playLocalStream(source(file("a.mp4")), source(missing))
    assertTrue(events.log.toString(), await { events.log.any { it.startsWith("failure") } })
    assertEquals(listOf("loading 7", "stop 7", "failure 7 ${LCMedia_StatusCode.LC_MEDIA_FILE_ERROR}"), events.log)
    assertEquals("STOPPED", plugin.getPlayState())
    events.log.clear()
    val alone = source(file("c.mp4"))
    plugin.playLocalStream(alone, null)
    assertTrue(events.log.toString(), await { "success 7" in events.log })
    assertEquals(listOf("loading 7", "success 7"), events.log)
    assertEquals(1, windowsIn(container.findViewById(R.id.cast_play_layout)))
    assertEquals(listOf(alone), plugin.getPlaySources())
  }

  // ---- talk ----

  /** What an app's talk observer hears. */
  private class TalkEvents : LCTalkObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onTalkStart() { log += "start" }
    override fun onTalkSuccess() { log += "success" }
    override fun onTalkFailure(code: Int) { log += "failure $code" }
    override fun onTalkStop() { log += "stop" }
  }

  private fun talkPlugin(events: TalkEvents) = LCTalkPlugin(LCTalkConfig("LocalTalkRecorderTest")).also {
    it.addObserver(events)
    teardown += { it.onDestory() }
  }

  /** A talk to [did]'s channel 0 as an app describes it: login, the cloud's IoT entry, a sign key. */
  private fun talkSource(did: String = "SN1") = LCTalkSource(did, 0).apply {
    authName = "admin"
    authPassword = "pwd"
    streamUrlV4 = server.host
    signKey = "key-$did"
  }

  // A device talk gets its address from the cloud and reaches the device.
  @Test
  fun deviceTalkReachesTheDeviceAndReportsItsState() {
    val events = TalkEvents()
    val plugin = talkPlugin(events)
    plugin.startTalk(talkSource())
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(listOf("start", "success"), events.log)
    assertEquals(listOf("/SN1/talk/0"), camera.described())
    assertTrue(plugin.isTalking)
    assertEquals(listOf("TALKING", "STOPPED"), listOf(plugin.getTalkState("key-SN1"), plugin.getTalkState("other")))
    // Through the cloud, not P2P.
    assertEquals(-1, plugin.streamMode)
    assertFalse(plugin.isP2PTalk)
    plugin.stopTalk()
    assertTrue(await { "stop" in events.log })
    assertFalse(plugin.isTalking)
    assertEquals("STOPPED", plugin.getTalkState("key-SN1"))
  }

  // A talk to a channel whose live stream plays over a shared link goes over that link.
  @Test
  fun aTalkReusesTheLiveSharedLinkOfItsChannel() {
    val live = LCSDK_MediaPlayWindow()
    teardown += { live.uninit() }
    live.playRTStream("SN1", 0, "admin", "pwd", LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, 0, "psk", 1, false, 1, false, false,
      true, ProxySeverParameter().apply { host = server.host }, "")
    assertTrue(await { LCSDK_Talk.isOptHandleOK("SN1+0") })
    val events = TalkEvents()
    talkPlugin(events).startTalk(talkSource())
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0"), camera.described())
  }

  // The sound, capture, data and voice controls succeed only while a talk runs.
  @Test
  fun talkControlsSucceedOnlyWhileTalking() {
    val events = TalkEvents()
    val plugin = talkPlugin(events)
    fun controls() = listOf(plugin.setSound(true), plugin.setSound(false), plugin.setSampleAudio(true),
      plugin.setSampleAudio(false), plugin.pushMediaData(0, ByteArray(160), false),
      plugin.setSpeechChange(SpeechEntity(true, 1, 1f)), plugin.isShareLink)
    val off = List(7) { false }
    assertEquals(off, controls())
    // Over DH HTTP this time (the talker's HTTP result is its "talking" answer).
    plugin.startTalk(talkSource().apply { protocolMode = 1 })
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(List(6) { true } + false, controls())
    plugin.stopTalk()
    assertTrue(await { "stop" in events.log })
    assertEquals(off, controls())
  }

  // A talk over the NetSDK login: without the device on the LAN the app hears NetSDK's
  // code, with it the talk reaches the device's talk path. It follows a device talk:
  // LCSDK_Talk.startDHTalk reports through the talker, whose listener only an earlier talk of the
  // process has set.
  @Test
  fun netSdkTalkGoesOverTheLanLogin() {
    val events = TalkEvents()
    val plugin = talkPlugin(events)
    plugin.startTalk(talkSource())
    assertTrue(events.log.toString(), await { "success" in events.log })
    events.log.clear()
    plugin.startTalk(LCDHTalkSource("SN1", 0))
    assertTrue(events.log.toString(), await { events.log.size == 2 })
    assertEquals(listOf("start", "failure ${LCMedia_StatusCode.LC_MEDIA_NETSDK_ERROR}"), events.log)
    assertFalse(plugin.isTalking)
    events.log.clear()
    val before = camera.described().size
    LanDevice("SN1", camera.port, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      plugin.startTalk(LCDHTalkSource("SN1", 0))
      assertTrue(events.log.toString(), await { events.log.size == 2 })
    }
    assertEquals(listOf("start", "success"), events.log)
    assertEquals(listOf("/SN1/talk/0"), camera.described().drop(before))
  }

  // An open-platform talk asks the platform for the device-level talk address (channel -1)
  // and reaches the device there.
  @Test
  fun openPlatformTalkReachesTheDeviceThroughThePlatform() {
    val token = "at-talk"
    OpenApiServer().use { open ->
      open.acceptToken(token)
      open.setStreamBase("rtsp://127.0.0.1:${camera.port}")
      open.addDevice("SN1", 1, "SC1234", "pid", "")
      LCOpenSDK_Api.initOpenApi(InitParams(activity.application, "127.0.0.1:${open.port}", token))
      val log = CopyOnWriteArrayList<String>()
      val plugin = LCOpenTalkPlugin().also { teardown += { it.onDestory() } }
      plugin.addTalkObserver(object : LCOpenTalkObserver() {
        override fun onTalkLoading() { log += "loading" }
        override fun onTalkSuccess() { log += "success" }
        override fun onTalkFailure(code: Int) { log += "failure $code" }
      })
      plugin.startTalk(LCOpenTalkSource("SN1", 0).apply {
        accessToken = token
        playToken = open.kitToken("SN1")
        playTokenKey = LCOpenSDK_Api.getPlayTokenKey(token)!!
        pid = "pid"
        talkType = "talk"
      })
      assertTrue(log.toString(), await { log.size == 2 })
      assertEquals(listOf("loading", "success"), log)
      assertEquals(listOf("/SN1/talk"), camera.described())
    }
  }

  // A device the cloud does not know ends the talk before the device; a source the plugin
  // does not take (an open-platform one) is refused with 100005 at once.
  @Test
  fun refusedTalksReachTheAppAsFailures() {
    val events = TalkEvents()
    val plugin = talkPlugin(events)
    plugin.startTalk(talkSource("SN9"))
    assertTrue(events.log.toString(), await { events.log.size == 2 })
    plugin.startTalk(LCOpenTalkSource("SN1", 0))
    assertEquals(listOf("start", "failure ${LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR}", "start", "failure 100005"), events.log)
    assertFalse(plugin.isTalking)
    assertEquals(emptyList<String>(), camera.described())
  }

  // Talk status comes through one listener for the process; a destroyed plugin's
  // observers leave it and hear no later talk.
  @Test
  fun aDestroyedTalkPluginHearsNoLaterTalk() {
    val gone = TalkEvents()
    talkPlugin(gone).onDestory()
    val events = TalkEvents()
    talkPlugin(events).startTalk(talkSource())
    assertTrue(events.log.toString(), await { "success" in events.log })
    assertEquals(emptyList<String>(), gone.log)
  }

  // ---- drive recorder ----

  // The recorder's live stream plays from its address; a new play stops the one running.
  @Test
  fun recorderLiveStreamPlaysFromItsAddress() {
    val log = CopyOnWriteArrayList<String>()
    val plugin = liveRecorder(log)
    val source = LCRDLiveSource().apply { setIpAddress("127.0.0.1:${camera.port}") }
    plugin.playRDStream(source)
    assertTrue(log.toString(), await { "success 3" in log })
    plugin.playRDStream(source)
    assertTrue(log.toString(), await { log.size == 5 })
    assertEquals(listOf("loading 3", "success 3", "stop 3", "loading 3", "success 3"), log)
    assertEquals(listOf("/liveRTSP/av4", "/liveRTSP/av4"), camera.described())
  }

  // A recorder that can't be reached, and one that refuses the stream, give RTSP codes.
  @Test
  fun recorderLiveFailuresGiveRtspCodes() {
    val log = CopyOnWriteArrayList<String>()
    val plugin = liveRecorder(log)
    val closed = java.net.ServerSocket(0).use { it.localPort }
    plugin.playRDStream(LCRDLiveSource().apply { setIpAddress("127.0.0.1:$closed") })
    assertTrue(log.toString(), await { log.size == 2 })
    // This recorder serves no live stream at that address.
    plugin.playRDStream(LCRDLiveSource().apply { setIpAddress("127.0.0.1:${camera.port}/other") })
    assertTrue(log.toString(), await { log.size == 4 })
    assertEquals(listOf("loading 3", "failure 3 ${LCMedia_StatusCode.LC_MEDIA_RTSP_COMPONENT_ERROR}",
      "loading 3", "failure 3 ${LCMedia_StatusCode.LC_MEDIA_RTSP_TEARDOWN_ERROR}"), log)
    assertEquals("STOPPED", plugin.getPlayState())
  }

  private fun liveRecorder(log: MutableList<String>) = LCRDLivePlayPlugin(activity).also {
    container.addView(it.onCreateView(LayoutInflater.from(activity), container, 3))
    it.addObserver(object : LCRDLiveObserver() {
      override fun onPlayLoading(winId: Int) { log += "loading $winId" }
      override fun onPlaySuccess(winId: Int) { log += "success $winId" }
      override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "failure $winId $code" }
      override fun onPlayStop(winId: Int) { log += "stop $winId" }
    })
    teardown += { it.onDestroy() }
  }

  private fun videoRecorder(log: MutableList<String>) = LCRDVideoPlugin(activity).also {
    container.addView(it.onCreateView(LayoutInflater.from(activity), container, 4))
    it.addObserver(object : LCRDVideoObserver() {
      override fun onPlayLoading(winId: Int) { log += "loading $winId" }
      override fun onPlaySuccess(winId: Int) { log += "success $winId" }
      override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "failure $winId $code" }
      override fun onPlayStop(winId: Int) { log += "stop $winId" }
      override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { log += "speed $oSpeed $nSpeed" }
      override fun onRDPlayPause(winId: Int) { log += "pause $winId" }
    })
    teardown += { it.onDestroy() }
  }

  /** A recorded file the recorder at the media server's address serves over HTTP. */
  private fun recording() = LCRDVideoSource().apply { ipAddress = server.host; fileId = "/media/SN1/0/F1" }

  // A recorded file plays over HTTP at its speed, and takes speed, pause and resume.
  @Test
  fun recorderFilePlaysAndTakesSpeedPauseAndResume() {
    val log = CopyOnWriteArrayList<String>()
    val plugin = videoRecorder(log)
    val source = recording()
    plugin.playRDVideoStream(source)
    assertTrue(log.toString(), await { "success 4" in log })
    plugin.setPlaySpeed(2f)
    plugin.setPlaySpeed(2f)
    plugin.setPlaySpeed(-2f)
    assertEquals(-2f, source.speed, 0f)
    plugin.pauseAsync()
    assertEquals("PAUSE", plugin.getPlayState())
    plugin.resumeAsync()
    assertTrue(await { plugin.getPlayState() == "PLAYING" })
    plugin.pauseAsync()
    assertEquals("PAUSE", plugin.getPlayState())
    // The source's speed is applied again once the stream plays.
    assertEquals(listOf("loading 4", "speed 1.0 1.0", "success 4", "speed 1.0 2.0", "speed 2.0 -2.0", "pause 4", "speed -2.0 -2.0", "success 4", "pause 4"), log)
  }

  // Out of a play, pause stops and seek plays the file again at the speed chosen before;
  // within one, seek neither stops nor restarts.
  @Test
  fun recorderFileControlsOutOfAPlayStopOrRestart() {
    val log = CopyOnWriteArrayList<String>()
    val plugin = videoRecorder(log)
    // No source yet: the speed is not taken.
    plugin.setPlaySpeed(3f)
    plugin.playRDVideoStream(recording())
    assertTrue(log.toString(), await { "success 4" in log })
    assertEquals(listOf("loading 4", "speed 1.0 1.0", "success 4"), log)
    plugin.setPlaySpeed(2f)
    plugin.pauseAsync()
    plugin.pauseAsync()
    assertEquals(listOf("pause 4", "stop 4"), log.takeLast(2))
    assertEquals("STOPPED", plugin.getPlayState())
    log.clear()
    plugin.seekAsync(30)
    assertTrue(log.toString(), await { "success 4" in log })
    plugin.seekAsync(30)
    assertEquals(listOf("loading 4", "speed 2.0 2.0", "success 4"), log)
    assertEquals("PLAYING", plugin.getPlayState())
  }
}
