package com.lc.media.components

import android.app.Activity
import android.widget.FrameLayout
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.cloud.LCCloudPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.cloud.observer.LCCloudObserver
import com.lc.media.components.dev.LCDevPlugin
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.utils.LCMediaConfig
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow
import com.lorreno.lcsdk.LCSDK_Utils
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.LanDevice
import standin.MediaServer
import standin.RtspCamera
import testing.await

/**
 * The cloud and device recording plugins as an app uses them: a plugin created in an activity,
 * its window made with onCreateView, a source played, the observer listening. Records come from
 * the media server stand-in and are played from the camera stand-in (device records) or the
 * server's playlists (cloud records).
 */
@RunWith(RobolectricTestRunner::class)
class RecordPluginTest {
  private val paths: MutableSet<String> = ConcurrentHashMap.newKeySet()
  private lateinit var camera: RtspCamera
  private lateinit var server: MediaServer
  private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
  private val plugins = mutableListOf<BasePlayPlugin<*, *, *>>()

  /** Device SN1 (two channels, login admin/pwd) with file F1 and cloud record 7. */
  @Before
  fun setUp() {
    paths += listOf("/SN1/playback/F1", "/SN1/playback/0/$SPAN")
    camera = RtspCamera(0, paths)
    server = MediaServer()
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 2, "admin", "pwd")
    server.addRecord("F1")
    server.addRecord("7")
    server.setEncryptIv(IV)
    RequestClient.setDefaultHost(server.host)
    LCSDK_Utils.setEncryptIV(IV)
  }

  @After
  fun tearDown() {
    plugins.forEach { it.onDestroy() }
    RequestClient.setDefaultHost(null)
    LCSDK_Utils.setEncryptIV("")
    LCMediaConfig.setEasy4ip(false)
    camera.close()
    server.close()
  }

  /** What the app's observer hears, one event a line. */
  private interface Events {
    val log: MutableList<String>

    fun take(): List<String> = log.toList().also { log.clear() }
  }

  /** Waits for the play's outcome (success or failure) and returns the events so far. */
  private fun Events.outcome(): List<String> {
    await { log.any { it.startsWith("success") || it.startsWith("failure") } }
    return log.toList()
  }

  private class CloudEvents : LCCloudObserver(), Events {
    override val log: MutableList<String> = CopyOnWriteArrayList()
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "failure $winId $code" }
    override fun onPlayStop(winId: Int) { log += "stop $winId" }
    override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { log += "speed $winId $oSpeed $nSpeed" }
    override fun onCloudPlayPause(winId: Int) { log += "pause $winId" }
    override fun onCloudPlayFinished(winId: Int) { log += "finished $winId" }
  }

  private class DevEvents : LCDevObserver(), Events {
    override val log: MutableList<String> = CopyOnWriteArrayList()
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "failure $winId $code" }
    override fun onPlayStop(winId: Int) { log += "stop $winId" }
    override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { log += "speed $winId $oSpeed $nSpeed" }
    override fun onDevPlayPause(winId: Int) { log += "pause $winId" }
    override fun onSeekSuccess(winId: Int) { log += "seek $winId" }
    override fun onStreamInfo(winId: Int, code: Int, info: String?) { log += "info $winId $code" }
  }

  /** A cloud plugin in window 5 of the activity. */
  private fun cloud(events: CloudEvents, window: Boolean = true) = LCCloudPlugin(activity).apply {
    if (window) onCreateView(activity.layoutInflater, FrameLayout(activity), 5)
    addObserver(events)
    plugins += this
  }

  /** A device-record plugin in window 6 of the activity. */
  private fun dev(events: DevEvents) = LCDevPlugin(activity).apply {
    onCreateView(activity.layoutInflater, FrameLayout(activity), 6)
    addObserver(events)
    plugins += this
  }

  /** The player behind a plugin, for what the stand-in engine was told (position, status, speed). */
  private val BasePlayPlugin<*, *, *>.player: LCSDK_MediaPlayWindow
    get() = BasePlayPresenter::class.java.getDeclaredField("playManager").apply { isAccessible = true }.get(presenter)
      as LCSDK_MediaPlayWindow

  private fun cloudRecord(id: Long = 7) =
    LCCloudSource().apply { did = "SN1"; region = "region"; recordPath = "path"; psk = "psk"; recordId = id }

  private fun byTime(f: LCTimeDevSource.() -> Unit = {}) = LCTimeDevSource().apply {
    did = "SN1"; pid = "pid"; authName = "admin"; authPassword = "pwd"; psk = "psk"; startPlayTime = START; endPlayTime = END; f()
  }

  private fun byFile(file: String = "F1") = LCFileDevSource().apply {
    did = "SN1"; pid = "pid"; authName = "admin"; authPassword = "pwd"; psk = "psk"; fileName = file
  }

  // ---- in use ----

  @Test
  fun aCloudRecordPlaysAndASourceWithoutItsFieldsFailsWith100004() {
    val events = CloudEvents()
    val plugin = cloud(events)
    plugin.playCloudRecordStream(cloudRecord())
    assertEquals(listOf("loading 5", "success 5"), events.outcome())
    assertEquals("PLAYING", plugin.getPlayState())
    events.log.clear()
    // No record path: the playing record is stopped first, then the source is refused.
    plugin.playCloudRecordStream(cloudRecord().apply { recordPath = null })
    assertEquals(listOf("stop 5", "failure 5 100004"), events.outcome())
    assertEquals("PLAY_ERROR", plugin.getPlayState())
    assertEquals(0, plugin.player.playerStatus)
  }

  @Test
  fun cloudPlaybackPausesResumesSeeksAndChangesSpeed() {
    val events = CloudEvents()
    val plugin = cloud(events)
    plugin.playCloudRecordStream(cloudRecord())
    events.outcome()
    events.log.clear()
    plugin.seekAsync(30)
    assertEquals(30L, plugin.player.curTime)
    // A negative speed is slow play: -4 reaches the player as a quarter; observers get the raw values.
    plugin.setPlaySpeed(-4f)
    assertEquals(0.25f, plugin.player.playSpeed, 0f)
    assertEquals(-4f, plugin.getPlaySpeed(), 0f)
    plugin.pauseAsync()
    assertEquals(2, plugin.player.playerStatus)
    assertEquals("PAUSE", plugin.getPlayState())
    // A cloud record seeks only while it plays.
    plugin.seekAsync(40)
    assertEquals(30L, plugin.player.curTime)
    plugin.resumeAsync()
    assertEquals(1, plugin.player.playerStatus)
    assertTrue(await { plugin.getPlayState() == "PLAYING" })
    plugin.pauseAsync()
    assertEquals("PAUSE", plugin.getPlayState())
    // Resumed in place: no new load.
    assertEquals(listOf("speed 5 1.0 -4.0", "pause 5", "success 5", "pause 5"), events.log)
  }

  @Test
  fun aGatewaysCloudRecordPlaysFromItsStreamAddressAndPlaylistPath() {
    val events = CloudEvents()
    val plugin = cloud(events)
    fun gateway(path: String) = cloudRecord().apply {
      streamAddr = "http://${server.host}"; m3uPath = path; uid = "u1"; ak = "k1"; fileToken = "t1"
    }
    plugin.playCloudRecordStream(gateway("/cloud/7.m3u8"))
    assertEquals(listOf("loading 5", "success 5"), events.outcome())
    events.log.clear()
    plugin.playCloudRecordStream(gateway("/cloud/9.m3u8"))
    assertEquals(listOf("stop 5", "loading 5", "failure 5 4001"), events.outcome())
  }

  @Test
  fun cloudThumbnailsAndTheStreamHandle() {
    val events = CloudEvents()
    val plugin = cloud(events)
    // Not playing: the single element 2.
    assertArrayEquals(longArrayOf(2), plugin.getStreamHandle())
    plugin.playCloudRecordStream(cloudRecord())
    events.outcome()
    // Playing: the result (the seed 1 kept) and the playing stream's handle.
    val (seed, handle) = plugin.getStreamHandle().toList()
    assertEquals(1L, seed)
    assertNotEquals(0L, handle)
    // The engine stand-in decodes no pictures: no thumbnail is shown, and the play goes on.
    plugin.showThumbFrameBegin(null, 320, 180, 4)
    assertFalse(plugin.showThumbFrameByTime(START))
    plugin.showThumbFrameEnd()
    assertEquals("PLAYING", plugin.getPlayState())
  }

  @Test
  fun aDeviceRecordPlaysByTime() {
    val events = DevEvents()
    val plugin = dev(events)
    plugin.playDeviceRecordStream(byTime())
    assertEquals(listOf("loading 6", "success 6"), events.outcome())
    assertEquals(listOf("/SN1/playback/0/$SPAN"), camera.described())
  }

  @Test
  fun aDeviceRecordPlaysByFile() {
    val events = DevEvents()
    val plugin = dev(events)
    plugin.playDeviceRecordStream(byFile())
    assertEquals(listOf("loading 6", "success 6"), events.outcome())
    assertEquals(listOf("/SN1/playback/F1"), camera.described())
  }

  @Test
  fun aNetSdkRecordPlaysOverTheLanLogin() {
    val events = DevEvents()
    val plugin = dev(events)
    val source = LCNetDevSource().apply {
      did = "SN1"; authName = "admin"; authPassword = "pwd"; startPlayTime = START; endPlayTime = END
    }
    // SN1 not on the LAN: the login's error (-1) reaches the app as the NetSDK network failure.
    plugin.playDeviceRecordStream(source)
    assertEquals(listOf("loading 6", "failure 6 5001"), events.outcome())
    assertEquals("PLAY_ERROR", plugin.getPlayState())
    // On the LAN, the record plays from the device over the login.
    paths += "/SN1/playback/0/$START-$END"
    LanDevice("SN1", camera.port, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      events.take()
      plugin.playDeviceRecordStream(source)
      assertEquals(listOf("loading 6", "success 6"), events.outcome())
    }
    assertEquals(listOf("/SN1/playback/0/$START-$END"), camera.described())
  }

  @Test
  fun anIpDeviceRecordPlaysFromTheDevice() {
    val events = DevEvents()
    val plugin = dev(events)
    // The device is opened by its IP and port.
    paths += "/SN1/playback/0/$START-$END"
    plugin.playDeviceRecordStream(LCIPDevSource().apply {
      did = "SN1"; authName = "admin"; authPassword = "pwd"; localIP = "127.0.0.1"; localRtspPort = camera.port
      startTime = START; endTime = END
    })
    assertEquals(listOf("loading 6", "success 6"), events.outcome())
    assertEquals(listOf("/SN1/playback/0/$START-$END"), camera.described())
  }

  @Test
  fun deviceRecordPlaybackIsControlled() {
    val events = DevEvents()
    val plugin = dev(events)
    plugin.playDeviceRecordStream(byTime())
    events.outcome()
    events.log.clear()
    plugin.pauseAsync()
    assertEquals(2, plugin.player.playerStatus)
    // A device record seeks while paused too.
    plugin.seekAsync(30)
    assertEquals(30L, plugin.player.curTime)
    plugin.resumeAsync()
    assertEquals(1, plugin.player.playerStatus)
    assertTrue(await { plugin.getPlayState() == "PLAYING" })
    plugin.setPlaySpeed(-4f)
    assertEquals(0.25f, plugin.player.playSpeed, 0f)
    // continuePlay on a playing record goes on in place.
    plugin.continuePlay()
    // A cross-file seek; one asked for while it runs waits for it, and runs after it.
    assertTrue(plugin.corssSeek(START + 10_000, END))
    assertTrue(plugin.corssSeek(START + 20_000, 0))
    assertEquals(START + 10_000, plugin.player.curTime)
    assertTrue(events.log.toString(), await { events.log.count { it == "seek 6" } == 2 })
    assertEquals(START + 20_000, plugin.player.curTime)
    assertEquals(listOf("pause 6", "success 6", "speed 6 1.0 -4.0", "seek 6", "seek 6"), events.log)
    plugin.pauseAsync()
    assertEquals("PAUSE", plugin.getPlayState())
    assertEquals(1, camera.described().size)
  }

  // ---- Rules and error paths ----

  @Test
  fun cloudPlaysNeedASourceReplayTheLastOneAndReportServerFailures() {
    val events = CloudEvents()
    val plugin = cloud(events)
    plugin.playCloudRecordStream(null)
    assertEquals(listOf("failure 5 100005"), events.outcome())
    events.log.clear()
    // A cloud disk record comes by its own server method.
    plugin.playCloudRecordStream(cloudRecord().apply { isCloudDiskRecord = true })
    assertEquals(listOf("loading 5", "success 5"), events.outcome())
    plugin.playStop()
    events.log.clear()
    // No source: the last one again; resume of a stopped plugin does the same.
    plugin.playCloudRecordStream()
    assertEquals(listOf("loading 5", "success 5"), events.outcome())
    plugin.playStop()
    events.log.clear()
    plugin.resumeAsync()
    assertEquals(listOf("loading 5", "success 5"), events.outcome())
    events.log.clear()
    // A record the server does not know: the REST failure, and the window is left in error.
    plugin.playCloudRecordStream(cloudRecord(9))
    assertEquals(listOf("stop 5", "loading 5", "failure 5 19999"), events.outcome())
    assertEquals("PLAY_ERROR", plugin.getPlayState())
  }

  @Test
  fun cloudSpeedIsKeptInTheSourceAndChangedOnlyWhenItDiffers() {
    val events = CloudEvents()
    // Without a window nothing is changed, and normal speed is reported.
    val bare = cloud(CloudEvents(), window = false)
    bare.playSource = cloudRecord()
    bare.setPlaySpeed(4f)
    assertEquals(1f, bare.getPlaySpeed(), 0f)
    assertEquals(1f, bare.playSource!!.speed, 0f)
    val plugin = cloud(events)
    val source = cloudRecord()
    plugin.playCloudRecordStream(source)
    events.outcome()
    events.log.clear()
    plugin.setPlaySpeed(2f)
    plugin.setPlaySpeed(2f)
    assertEquals(2f, source.speed, 0f)
    // A replay of the source starts at its speed, without a change event.
    plugin.playCloudRecordStream(source)
    events.outcome()
    plugin.setPlaySpeed(2f)
    assertEquals(2f, plugin.getPlaySpeed(), 0f)
    assertEquals(listOf("speed 5 1.0 2.0", "stop 5", "loading 5", "success 5"), events.log)
  }

  @Test
  fun playerResultsBecomeFailuresSpeedResetsSeeksAndStreamInfo() {
    val cloudEvents = CloudEvents()
    val cloud = cloud(cloudEvents)
    val source = cloudRecord()
    cloud.playSource = source
    cloud.setPlaySpeed(2f)
    cloudEvents.log.clear()
    // What the engine reports for a cloud record: HLS (1) and REST (99) failures; HLS "13"
    // (4010, speed not available) goes back to normal speed; an HLS seek result or an RTSP code
    // is not a failure.
    for ((type, code) in listOf(1 to "0", 1 to "13", 1 to "3", 99 to "40403", 0 to "1")) {
      cloud.playListener.onPlayerResult(0, code, type, "")
    }
    assertEquals(listOf("failure 5 4001", "speed 5 1.0 1.0", "failure 5 19999"), cloudEvents.take())
    assertEquals(1f, source.speed, 0f)
    // The end of a cloud record stops the window.
    cloud.playListener.onPlayFinished(0)
    assertEquals(listOf("finished 5"), cloudEvents.take())
    assertEquals("STOPPED", cloud.getPlayState())

    val devEvents = DevEvents()
    val dev = dev(devEvents)
    dev.playSource = byTime()
    for ((type, code) in listOf(0 to "7", 0 to "2", 3 to "9", 6 to "2000", 6 to "5", 5 to "404000", 5 to "16392", 5 to "7000", 5 to "200")) {
      dev.playListener.onPlayerResult(0, code, type, "")
    }
    // RTSP key mismatch; a NetSDK result gives the login's error (-1: network failure), whatever
    // its code; type 6 fails unless 1000 or 2000 (a type with no family: unknown); an HTTP 404;
    // the HTTP live countdown (16392) is stream info and 7000 a finished seek.
    assertEquals(listOf("failure 6 1009", "failure 6 5001", "failure 6 100002", "failure 6 3010", "info 6 3028", "seek 6"),
      devEvents.take())
  }

  @Test
  fun theDevicePskIsHashedPerPlatformAndEncryptMode() {
    RtspCamera(0, paths, md5("psk")).use { locked ->
      server.setStreamBase("rtsp://127.0.0.1:${locked.port}")
      val events = DevEvents()
      val plugin = dev(events)
      // Default platform: the psk's MD5 is the stream key.
      plugin.playDeviceRecordStream(byTime())
      assertEquals("success 6", events.outcome().last())
      events.log.clear()
      // Mode 3 takes the psk as it is: the key does not fit, even after the device login is fetched.
      plugin.playDeviceRecordStream(byTime { encryptMode = 3 })
      assertEquals("failure 6 1009", events.outcome().last())
      events.log.clear()
      // Easy4ip hashes it in every mode.
      LCMediaConfig.setEasy4ip(true)
      plugin.playDeviceRecordStream(byTime { encryptMode = 3 })
      assertEquals("success 6", events.outcome().last())
    }
  }

  @Test
  fun deviceSourcesNeedTheirFieldsAndMayNameTheIotServer() {
    val events = DevEvents()
    val plugin = dev(events)
    plugin.playDeviceRecordStream(null)
    assertEquals(listOf("failure 6 100005"), events.take())
    for (source in listOf<BaseDevSource>(
      byFile().apply { fileName = null },
      byTime { streamType = null },
      LCNetDevSource().apply { did = "SN1"; authPassword = "pwd" },
      LCIPDevSource().apply { did = "SN1"; authName = "admin" },
      BaseDevSource().apply { did = "SN1"; authName = "admin"; authPassword = "pwd" },
    )) {
      plugin.playDeviceRecordStream(source)
      assertEquals(source.javaClass.simpleName, listOf("loading 6", "failure 6 100004"), events.outcome())
      events.log.clear()
    }
    assertEquals(emptyList<String>(), camera.described())
    // With no default API server, a source's V4 address ("host:port") names the IoT server.
    RequestClient.setDefaultHost(null)
    plugin.playDeviceRecordStream(byTime { streamUrlV4 = server.host })
    assertEquals(listOf("loading 6", "success 6"), events.outcome())
  }

  @Test
  fun aFailedOrStoppedDeviceRecordRestartsFromItsSourceAtItsSpeed() {
    val events = DevEvents()
    val plugin = dev(events)
    plugin.playDeviceRecordStream(byFile("F2"))
    assertEquals(listOf("loading 6", "failure 6 19999"), events.outcome())
    assertEquals("PLAY_ERROR", plugin.getPlayState())
    events.log.clear()
    // Resume after a failure plays the source again: now the file exists.
    server.addRecord("F2")
    paths += "/SN1/playback/F2"
    plugin.resumeAsync()
    assertEquals(listOf("loading 6", "success 6"), events.outcome())
    plugin.setPlaySpeed(4f)
    plugin.playStop()
    events.log.clear()
    plugin.continuePlay()
    assertEquals(listOf("loading 6", "success 6"), events.outcome())
    // Restarted at the source's speed: setting it again changes nothing.
    plugin.setPlaySpeed(4f)
    assertEquals(4f, plugin.getPlaySpeed(), 0f)
    assertEquals(listOf("loading 6", "success 6"), events.log)
    assertEquals(listOf("/SN1/playback/F2", "/SN1/playback/F2"), camera.described())
  }

  private companion object {
    /** The SDK's encrypt IV ("0123456789abcdef"). */
    const val IV = "MDEyMzQ1Njc4OWFiY2RlZg=="
    const val START = 1_700_000_000_000L
    const val END = START + 60_000L
    /** The time span of a by-time record as the SDK writes it into its request. */
    val SPAN: String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).let { "${it.format(Date(START))}-${it.format(Date(END))}" }

    fun md5(text: String): String =
      String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
  }
}
