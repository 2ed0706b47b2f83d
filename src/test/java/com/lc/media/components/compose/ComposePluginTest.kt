package com.lc.media.components.compose

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.R
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.openSDK.LCOpenMediaRecordPlugin
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The compose plugins as an app uses them: one plugin for cloud or device records (LCComPlugin),
 * open-platform records, the synchronized multi-window playback (LCMultiComPlugin,
 * LCOpenMediaRecordPlugin) and the deprecated cloud/device switcher (LCComposePlugin), against the
 * media server, the open API server and the camera stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class ComposePluginTest {
  @get:Rule val tmp = TemporaryFolder()

  private lateinit var camera: RtspCamera
  private lateinit var server: MediaServer
  private lateinit var activity: Activity
  private lateinit var container: FrameLayout

  /**
   * Devices SN1 (two channels) and SN2 (one), login admin/pwd, device record F1 and cloud record 7;
   * the camera serves F1 and the time range of SN1's channels and of SN2.
   */
  @Before
  fun setUp() {
    camera = RtspCamera(0, setOf("/SN1/playback/F1", span("SN1", 0), span("SN1", 1), span("SN2", 0)))
    server = MediaServer()
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 2, "admin", "pwd")
    server.addDevice("SN2", 1, "admin", "pwd")
    server.addRecord("F1")
    server.addRecord("7")
    server.setEncryptIv(IV)
    // What an app configures at start: the API server and the IV of the device logins it sends.
    RequestClient.setDefaultHost(server.host)
    LCSDK_Utils.setEncryptIV(IV)
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    container = FrameLayout(activity)
    activity.setContentView(container)
  }

  @After
  fun tearDown() {
    RequestClient.setDefaultHost(null)
    LCSDK_Utils.setEncryptIV("")
    camera.close()
    server.close()
  }

  /** What an app's observer hears, one event a line. */
  private class Events : LCComObserver() {
    val log = CopyOnWriteArrayList<String>()
    val fails get() = log.filter { it.startsWith("fail") }
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayStop(winId: Int) { log += "stop $winId" }
    override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "fail $winId $code" }
    override fun onPlayFailure(winId: Int, code: String?, type: Int, info: String?) { log += "failRaw $winId $code $type" }
    override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { log += "speed $winId $oSpeed $nSpeed" }
    override fun onComPlayPause(winId: Int) { log += "pause $winId" }
    override fun onSeekSuccess(winId: Int) { log += "seek $winId" }
    override fun onStreamInfo(winId: Int, code: Int, info: String?) { log += "info $winId $code" }
    override fun onSnapPicSuccess(winId: Int, filePath: String) { log += "snap $winId ${File(filePath).name}" }
  }

  /** What an app's open-platform record observer hears. */
  private class OpenEvents : LCOpenRecordObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayFailure(winId: Int, code: String, type: Int) { log += "fail $winId $code $type" }
    override fun onSnapPicSuccess(winId: Int, filePath: String) { log += "snap $winId ${File(filePath).name}" }
  }

  /** Clears the log, starts a play with [play] and waits until the observer hears it began. */
  private fun Events.played(play: () -> Unit) {
    log.clear()
    play()
    assertTrue(log.toString(), await { "success 0" in log || fails.isNotEmpty() })
    assertEquals(listOf("loading 0", "success 0"), log.filter { !it.startsWith("stop") })
  }

  /** A plugin of window 0 in the activity, reporting to [events]. */
  private fun plugin(events: Events) = LCComPlugin(activity).also {
    container.addView(it.onCreateView(activity.layoutInflater, container, 0))
    it.addObserver(events)
  }

  private fun file() = LCFileDevSource().apply {
    did = "SN1"; pid = "pid"; psk = "psk"; authName = "admin"; authPassword = "pwd"; fileName = "F1"
  }

  private fun time(device: String = "SN1", channel: Int = 0) = LCTimeDevSource().apply {
    did = device; cid = channel; pid = "pid"; psk = "psk"; authName = "admin"; authPassword = "pwd"
    startPlayTime = START; endPlayTime = END
  }

  private fun cloud() = LCCloudSource().apply {
    did = "SN1"; pid = "pid"; psk = "psk"; region = ""; recordPath = ""; recordId = 7; cloudRecordType = "1"
  }

  /**
   * The open platform serving SN1 (two channels, cloud record R1) and SN2 from the camera; [test]
   * gets a source maker giving the tokens of an accepted access token.
   */
  private fun openPlatform(test: (open: OpenTokens) -> Unit) {
    val token = "at-" + UUID.randomUUID()
    OpenApiServer().use { open ->
      open.acceptToken(token)
      open.setStreamBase("rtsp://127.0.0.1:${camera.port}")
      open.addDevice("SN1", 2, "SC1234", "pid", "")
      open.addDevice("SN2", 1, "SC1234", "pid", "")
      open.addCloudRecord("SN1", 0, "R1")
      LCOpenSDK_Api.initOpenApi(InitParams(activity.application, "127.0.0.1:${open.port}", token))
      test(OpenTokens(token, LCOpenSDK_Api.getPlayTokenKey(token)!!) { open.kitToken(it) })
    }
  }

  private class OpenTokens(val token: String, val key: String, val playToken: (String) -> String) {
    fun <T : LCOpenRecordSource> of(source: T, device: String = "SN1", channel: Int = 0) = source.apply {
      did = device; cid = channel; pid = "pid"; psk = "SC1234"
      accessToken = token; playTokenKey = key; playToken = playToken(device)
    }

    fun time(device: String = "SN1", channel: Int = 0) =
      of(LCOpenDevTimeSource().apply { startTime = START; endTime = END }, device, channel)
  }

  // One plugin plays device records by file and by time and cloud records; a new source
  // stops the one playing.
  @Test
  fun oneComPluginPlaysDeviceRecordsByFileAndTimeAndCloudRecords() {
    val events = Events()
    val plugin = plugin(events)
    events.played { plugin.playDeviceRecordStream(file()) }
    events.played { plugin.playDeviceRecordStream(time()) }
    assertEquals(listOf("stop 0", "loading 0", "success 0"), events.log)
    // The cloud record plays from the server's playlist, not from the camera.
    events.played { plugin.playCloudRecordStream(cloud()) }
    assertEquals(listOf("/SN1/playback/F1", span("SN1", 0)), camera.described())
    assertEquals("PLAYING", plugin.getPlayState())
    plugin.onDestroy()
  }

  // Open-platform cloud records and device records by file and by time.
  @Test
  fun comPluginPlaysOpenPlatformRecordsFromTheCloudAndTheDevice() = openPlatform { open ->
    val events = Events()
    val plugin = plugin(events)
    events.played { plugin.playOpenRecordStream(open.of(LCOpenCloudSource().apply { recordRegionId = "R1" })) }
    events.played { plugin.playOpenRecordStream(open.of(LCOpenDevFileSource().apply { fileId = "F1" })) }
    events.played { plugin.playOpenRecordStream(open.time()) }
    assertEquals(listOf("/SN1/playback/F1", span("SN1", 0)), camera.described())
    plugin.onDestroy()
  }

  // The main channel and its associated channel play side by side; the page hears one
  // success, once both windows play.
  @Test
  fun multiComPluginReportsOneSuccessWhenTheMainAndAssociatedWindowsPlay() {
    val events = Events()
    val multi = LCMultiComPlugin(activity)
    multi.onCreateView(container)
    multi.addObserver(events)
    multi.playRecordStream(time().apply { associcatChannels += time(channel = 1) })
    assertTrue(events.log.toString(), await { "success 0" in events.log })
    assertFalse(await(300) { events.log.size > 2 })
    assertEquals(listOf("loading 0", "success 0"), events.log)
    assertEquals(setOf(span("SN1", 0), span("SN1", 1)), camera.described().toSet())
    // Two-window layout, the associated channel (window 1) in the small window.
    assertEquals(1, multi.getSmallWinId())
    assertEquals("PLAYING", multi.getPlayState())
    multi.onDestory()
  }

  // The main channel and its associated channel on the open platform.
  @Test
  fun openMediaRecordPluginPlaysTheAssociatedChannelsInStep() = openPlatform { open ->
    val events = OpenEvents()
    val multi = LCOpenMediaRecordPlugin(activity)
    multi.onCreateView(container)
    multi.addRecordObserver(events)
    multi.playRecordStream(open.time().apply { associcatChannels = mutableListOf(open.time(channel = 1)) })
    assertTrue(events.log.toString(), await { "success 0" in events.log })
    assertFalse(await(300) { events.log.size > 2 })
    assertEquals(listOf("loading 0", "success 0"), events.log)
    assertEquals(setOf(span("SN1", 0), span("SN1", 1)), camera.described().toSet())
    assertEquals("PLAYING", multi.playState)
    multi.uninitPlayWindow()
  }

  // The switcher shows the window of the source's kind and plays through that plugin.
  @Test
  fun composePluginShowsAndPlaysThroughThePluginOfTheSourceKind() {
    val events = Events()
    val compose = LCComposePlugin(activity)
    val view = compose.onCreateView(activity.layoutInflater, container)!!
    container.addView(view)
    compose.addObserver(events)
    val windows = view.findViewById<ViewGroup>(R.id.play_containor)
    val (devView, cloudView) = windows.getChildAt(0) to windows.getChildAt(1)
    events.played { compose.playRecordStream(cloud()) }
    assertEquals(listOf(View.GONE, View.VISIBLE), listOf(devView.visibility, cloudView.visibility))
    assertEquals("PLAYING", compose.getPlayState())
    events.played { compose.playRecordStream(file()) }
    assertEquals(listOf(View.VISIBLE, View.GONE), listOf(devView.visibility, cloudView.visibility))
    assertEquals(listOf("/SN1/playback/F1"), camera.described())
    // Controls go to the plugin now shown.
    events.log.clear()
    compose.pauseAsync()
    assertEquals(listOf("pause 0"), events.log)
    assertEquals("PAUSE", compose.getPlayState())
    compose.onDestory()
  }

  @Test
  fun playsWithoutASourceOrWithoutARequiredFieldFailAtOnce() {
    val events = Events()
    val plugin = plugin(events)
    // Nothing to replay yet.
    plugin.playCloudRecordStream()
    plugin.playDeviceRecordStream()
    plugin.playOpenRecordStream()
    plugin.playCloudRecordStream(cloud().apply { region = null })
    for (source in listOf(
      file().apply { fileName = null },
      time().apply { streamType = null },
      LCNetDevSource().apply { did = "SN1"; authPassword = "pwd" },
      LCIPDevSource().apply { did = "SN1"; authName = "admin" },
      // A device source of no playable kind.
      BaseDevSource().apply { did = "SN1"; authName = "admin"; authPassword = "pwd" },
    )) plugin.playDeviceRecordStream(source)
    for (source in listOf(
      LCOpenCloudSource().apply { did = "SN1"; playToken = "pt" },
      LCOpenDevFileSource().apply { did = "SN1"; accessToken = "at" },
      LCOpenDevTimeSource().apply { playToken = "pt"; accessToken = "at" },
    )) plugin.playOpenRecordStream(source)
    assertTrue(await { events.fails.size >= 12 })
    val invalidSource = "fail 0 ${LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID}"
    val invalidParams = "fail 0 ${LCMedia_StatusCode.LC_MEDIA_PARAMS_INVALID}"
    assertEquals(List(3) { invalidSource } + List(9) { invalidParams }, events.fails)
    assertEquals(emptyList<String>(), camera.described())
    plugin.onDestroy()
  }

  @Test
  fun controlsActOnlyWhilePlayingAndTheSpeedIsKeptOnTheSource() {
    val events = Events()
    val plugin = plugin(events)
    // No source and no play yet: nothing to pause, and the speed stays at its default.
    plugin.pauseAsync()
    plugin.playSpeed = 2f
    assertEquals(1f, plugin.playSpeed, 0f)
    assertEquals(emptyList<String>(), events.log)
    val source = file()
    events.played { plugin.playDeviceRecordStream(source) }
    events.log.clear()
    // -2 is half speed; the observer and the getter keep the caller's signed form.
    plugin.playSpeed = -2f
    plugin.playSpeed = -2f
    plugin.pauseAsync()
    plugin.pauseAsync()
    assertEquals(listOf("speed 0 1.0 -2.0", "pause 0"), events.log)
    assertEquals(-2f, plugin.playSpeed, 0f)
    assertEquals(-2f, source.speed, 0f)
    assertEquals("PAUSE", plugin.getPlayState())
    // Thumbnails and the stream handle belong to cloud records only.
    assertFalse(plugin.showThumbFrameByTime(START))
    assertEquals(listOf(0L, 0L), plugin.getStreamHandle().toList())
    plugin.onDestroy()
  }

  @Test
  fun aStoppedPluginRestartsItsLastSourceOnSeekResumeOrContinue() {
    val events = Events()
    val plugin = plugin(events)
    events.played { plugin.playDeviceRecordStream(time()) }
    plugin.playSpeed = 2f
    for (restart in listOf<() -> Unit>({ plugin.seekAsync(30) }, { plugin.resumeAsync() }, { plugin.continuePlay() })) {
      plugin.playStop()
      events.played(restart)
    }
    // The restarted stream keeps the speed set before the stops.
    assertEquals(2f, plugin.playSpeed, 0f)
    // While a restart is loading, a second one is not started.
    plugin.playStop()
    events.log.clear()
    plugin.continuePlay()
    plugin.seekAsync(30)
    assertTrue(await { "success 0" in events.log })
    assertEquals(List(5) { span("SN1", 0) }, camera.described())
    // A cross-file seek of the playing record: its preparation runs, and its success is heard.
    events.log.clear()
    assertTrue(plugin.corssSeek({ events.log += "prepared" }, START + 10_000, END))
    assertTrue(await { "seek 0" in events.log })
    assertEquals(listOf("prepared", "seek 0"), events.log)
    plugin.onDestroy()
  }

  // A playing cloud record's stream handle plays in another plugin; a NetSDK record plays from the
  // device on the LAN over its login.
  @Test
  fun aStreamHandleAndALanDevicePlay() {
    val (events, others) = Events() to Events()
    val (first, second) = plugin(events) to plugin(others)
    first.playCloudRecordStream(cloud())
    assertTrue(await { "success 0" in events.log })
    second.playCloudRecordStream(cloud().apply { handle = first.getStreamHandle()[1] })
    assertTrue(others.log.toString(), await { "success 0" in others.log })
    RtspCamera(0, setOf("/SN1/playback/0/$START-$END")).use { device ->
      LanDevice("SN1", device.port, "aa:bb:cc:00:00:01", 1).use { lan ->
        lan.start()
        others.log.clear()
        second.playDeviceRecordStream(LCNetDevSource().apply {
          did = "SN1"; authName = "admin"; authPassword = "pwd"; startPlayTime = START; endPlayTime = END
        })
        assertTrue(others.log.toString(), await { "success 0" in others.log })
      }
      assertEquals(listOf("/SN1/playback/0/$START-$END"), device.described())
    }
    first.onDestroy()
    second.onDestroy()
  }

  @Test
  fun serverPlayerAndLoginFailuresReachTheObserverAsMediaAndRawCodes() {
    val events = Events()
    val plugin = plugin(events)
    val cases = listOf<Pair<() -> Unit, List<String>>>(
      // The server knows no record 9.
      { plugin.playCloudRecordStream(cloud().apply { recordId = 9 }) } to
        listOf("fail 0 ${LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR}", "failRaw 0 40403 99"),
      // The camera does not serve this time range (RTSP 404, player code 1).
      { plugin.playDeviceRecordStream(time().apply { endPlayTime = END + 1000 }) } to
        listOf("fail 0 ${LCMedia_StatusCode.LC_MEDIA_RTSP_TEARDOWN_ERROR}", "failRaw 0 1 0"),
      // NetSDK plays (a stream handle no session plays, a NetSDK login to a device not on the LAN,
      // a device on the LAN at no port): the login's error number replaces the player's code.
      { plugin.playCloudRecordStream(cloud().apply { handle = 5 }) } to netSdkFailure,
      { plugin.playDeviceRecordStream(LCNetDevSource().apply { did = "SN1"; authName = "admin"; authPassword = "pwd" }) } to netSdkFailure,
      { plugin.playDeviceRecordStream(LCIPDevSource().apply { did = "SN1"; authName = "admin"; authPassword = "pwd"; localIP = "127.0.0.1" }) } to
        netSdkFailure,
    )
    for ((play, failure) in cases) {
      events.log.clear()
      play()
      assertTrue(await { events.fails.size == 2 })
      assertEquals(failure, events.fails)
      assertEquals("STOPPED", plugin.getPlayState())
    }
    plugin.onDestroy()
  }

  @Test
  fun theListenerSortsPlayerResultsIntoFailuresSpeedSeekAndStreamInfo() {
    val events = Events()
    val listener = object : ComPlayListener(Handler(Looper.getMainLooper())) {
      override fun getNETSDKError() = "77"
    }
    listener.winId = 4
    listener.addObserver(events)
    for ((code, type) in listOf(
      "13" to 1, // HLS extract failure: told as a speed change from 1 to 1
      "4" to 0, // RTSP play ready: no event
      "7000" to 5, // seek done
      "16392" to 5, // the device sleeps soon: stream info
      "2000" to 6, // no event
      "9" to 6,
      "5" to 3, // NetSDK: the login's error text replaces the code
      "-3" to 1, // any negative code fails
    )) listener.onPlayerResult(0, code, type, "")
    assertEquals(listOf(
      "speed 4 1.0 1.0", "seek 4", "info 4 ${LCMedia_StatusCode.LC_MEDIA_DHHTTP_LIVE_COUNTDOWN}",
      "fail 4 ${LCMedia_StatusCode.LC_MEDIA_UNKNOWN}", "failRaw 4 9 6",
      "fail 4 ${LCMedia_StatusCode.LC_MEDIA_NETSDK_UNKNOWN_ERROR}", "failRaw 4 77 3",
      "fail 4 ${LCMedia_StatusCode.LC_MEDIA_HLS_UNKNOWN_ERROR}", "failRaw 4 -3 1",
    ), events.log)
  }

  @Test
  fun multiComPluginGrowsToThreeWindowsAndStopsEveryWindowWhenOneFails() {
    val events = Events()
    val multi = LCMultiComPlugin(activity) { path, cid -> "$path.$cid" }
    multi.onCreateView(container)
    multi.addObserver(events)
    multi.playRecordStream(time().apply { associcatChannels += time(channel = 1) })
    assertTrue(await { "success 0" in events.log })
    events.log.clear()
    multi.playRecordStream(time().apply { associcatChannels += time(channel = 1); associcatChannels += time("SN2") })
    assertTrue(events.log.toString(), await { "success 0" in events.log })
    // One window per source, numbered in the sources' order, in the three-window layout.
    assertEquals(listOf("SN1 0", "SN1 1", "SN2 0"), multi.getPlaySources().map { "${it?.did} ${it?.cid}" })
    assertEquals("SN2", multi.getPlaySource(2)?.did)
    assertEquals(-1, multi.getSmallWinId())
    // Each window's picture is reported under its own window; speed and pause once, for the page.
    events.log.clear()
    multi.snapPic(File(tmp.root, "snap.jpg").path)
    multi.setPlaySpeed(2f)
    multi.pauseAsync()
    assertEquals(listOf("snap 1 snap.jpg.1", "snap 2 snap.jpg.0", "snap 0 snap.jpg", "speed 0 1.0 2.0", "pause 0"), events.log)
    // A window whose device the server does not know fails: every window stops, and the page
    // hears the failure once, under the main window.
    events.log.clear()
    multi.playRecordStream(time().apply { associcatChannels += time(channel = 1); associcatChannels += time("SN9") })
    assertTrue(await { events.fails.isNotEmpty() })
    assertFalse(await(300) { events.fails.size > 1 || "success 0" in events.log })
    assertEquals(listOf("fail 0 ${LCMedia_StatusCode.LC_MEDIA_REST_UNKNOWN_ERROR}"), events.fails)
    assertEquals("STOPPED", multi.getPlayState())
    multi.onDestory()
  }

  @Test
  fun openMediaRecordPluginGrowsToThreeWindowsAndStopsEveryWindowWhenOneFails() = openPlatform { open ->
    val events = OpenEvents()
    val multi = LCOpenMediaRecordPlugin(activity, { did, cid -> File(tmp.root, "$did-$cid.jpg").path })
    multi.onCreateView(container)
    multi.addRecordObserver(events)
    multi.playRecordStream(open.time().apply { associcatChannels = mutableListOf(open.time(channel = 1)) })
    assertTrue(await { "success 0" in events.log })
    events.log.clear()
    multi.playRecordStream(open.time().apply { associcatChannels = mutableListOf(open.time(channel = 1), open.time("SN2")) })
    assertTrue(events.log.toString(), await { "success 0" in events.log })
    assertEquals(setOf(span("SN1", 0), span("SN1", 1), span("SN2", 0)), camera.described().toSet())
    // Each window's picture is reported under its own window.
    events.log.clear()
    assertTrue(multi.snapShot())
    assertEquals(listOf("snap 1 SN1-1.jpg", "snap 2 SN2-0.jpg", "snap 0 SN1-0.jpg"), events.log)
    // SN1 has no channel 5: every window stops, and the page hears the failure once.
    events.log.clear()
    multi.playRecordStream(open.time().apply { associcatChannels = mutableListOf(open.time(channel = 1), open.time(channel = 5)) })
    assertTrue(await { events.log.any { it.startsWith("fail") } })
    assertFalse(await(300) { events.log.count { it.startsWith("fail") } > 1 || "success 0" in events.log })
    assertEquals(listOf("loading 0", "fail 0 ${OpenApiServer.UNKNOWN_CHANNEL} 99"), events.log)
    assertEquals("STOPPED", multi.playState)
    multi.uninitPlayWindow()
  }

  private companion object {
    /** The SDK's encrypt IV ("0123456789abcdef"). */
    const val IV = "MDEyMzQ1Njc4OWFiY2RlZg=="
    const val START = 1_700_000_000_000L
    const val END = START + 60_000L

    /** The camera path of [device]'s [channel] from START to END, as the SDK asks for it. */
    fun span(device: String, channel: Int): String =
      SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).let { "/$device/playback/$channel/${it.format(Date(START))}-${it.format(Date(END))}" }

    /** The failure of a NetSDK play, with the login stand-in's error number "-1". */
    val netSdkFailure = listOf("fail 0 ${LCMedia_StatusCode.LC_MEDIA_NETSDK_ERROR}", "failRaw 0 -1 3")
  }
}
