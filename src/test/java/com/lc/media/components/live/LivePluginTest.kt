package com.lc.media.components.live

import android.Manifest
import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.R
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.event.StreamSourceSwitch
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCDHLiveSource
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.multi_cast.LCMultiCastLivePlugin
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.LCObservable
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.LanDevice
import standin.MediaServer
import standin.OpenApiServer
import standin.RtspCamera
import testing.await

/**
 * The live plugins as an app uses them: created in an activity, given a source and played, heard
 * through their observers. Streams come from the cloud stand-in (standin.MediaServer), whose stream
 * addresses point at an RTSP camera stand-in; the player is the engine stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LivePluginTest {
  @get:Rule val tmp = TemporaryFolder()

  /** The paths the camera serves. */
  private val paths: MutableSet<String> = ConcurrentHashMap.newKeySet()
  private lateinit var camera: RtspCamera
  private lateinit var server: MediaServer
  private lateinit var activity: Activity
  private lateinit var container: FrameLayout
  /** The plugins' onDestroy, run after each test. */
  private val destroy = mutableListOf<() -> Unit>()
  private val inflater get() = LayoutInflater.from(activity)
  private val looper get() = shadowOf(Looper.getMainLooper())

  /** SN1 (channel 0 main and sub, channel 1 main) and SN2 (channel 0 main) on the cloud and the camera. */
  @Before
  fun setUp() {
    paths += listOf("/SN1/real/0/0", "/SN1/real/0/1", "/SN1/real/1/0", "/SN2/real/0/0")
    camera = RtspCamera(0, paths)
    server = MediaServer()
    server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    server.addDevice("SN1", 2, "admin", "pwd")
    server.addDevice("SN2", 1, "admin", "pwd")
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
    destroy.forEach { it() }
    looper.idle()
    LCMediaConfig.setEasy4ip(false)
    RequestClient.setDefaultHost(null)
    LCSDK_Utils.setEncryptIV("")
    camera.close()
    server.close()
  }

  /** What an app's live observer hears, one event a line. */
  private class Events : LCLiveObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onPrepareSuccess(winId: Int) { log += "prepare $winId" }
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayStop(winId: Int) { log += "stop $winId" }
    override fun onPlayFailure(winId: Int, code: Int, info: String?) { log += "fail $winId $code" }
    override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) { log += "failCode $winId $code $type" }
    override fun onStreamInfo(winId: Int, code: Int, info: String?) { log += "streamInfo $winId $code" }
    override fun onDevPasRetrievalStart(winId: Int) { log += "passwordStart $winId" }
    override fun onDevPasRetrieval(winId: Int, password: String?, username: String?) { log += "password $winId $username $password" }
    override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) { log += "sound $winId $isAudioOpen" }
    override fun onSnapPicSuccess(winId: Int, filePath: String?) { log += "snap $winId ${File(filePath!!).name}" }
    override fun onSnapPicSuccess(filePaths: List<String>) { log += "snaps ${filePaths.map { File(it).name }}" }
    override fun onSnapPicFail(winId: Int) { log += "snapFail $winId" }
    override fun onRecordSuccess(winId: Int) { log += "record $winId" }
    override fun onRecordFail(winId: Int) { log += "recordFail $winId" }
    override fun onRecordFinish(winId: Int, filePath: String?, duration: Int) { log += "finish $winId ${File(filePath!!).name}" }
    /** The switch of stream source has no hook: an app reads it from the event. */
    override fun update(o: LCObservable, arg: Any?) {
      if (arg is StreamSourceSwitch) log += "switch ${arg.winId}"
      super.update(o, arg)
    }
    fun has(line: String) = line in log
    fun count(line: String) = log.count { it == line }
  }

  /** What a window observer hears of zoom gestures. */
  private class Gestures : LCPlayWindowObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onEZoomChanged(winId: Int, scale: Float) { log += "zoom $winId $scale" }
    override fun onPTZZoomInProEvent(winId: Int, dScale: Float, zoomFocusType: String) { log += "ptz $winId $zoomFocusType" }
    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) { log += "ptzEnd $winId $zoomFocusType" }
  }

  /** What a multi-window observer hears: pages, empty windows, window modes and swaps. */
  private class Pages : LCMulPlayWindowObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) { log += "page $curPageIndex/$pageSizes" }
    override fun onWindowEmpty(winId: Int) { log += "empty $winId" }
    override fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) { log += "mode $winId $oMode $nMode" }
    override fun onSwapCellWindow(srcWinId: Int, desWinId: Int) { log += "swap $srcWinId $desWinId" }
  }

  /** A cover that is a plain view for each window. */
  private class Covers : CoverViewAdapter {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View = View(parent!!.context)
    override fun onDestory() {}
  }

  /** A source for [did]'s channel [cid], with the device login, as an app gets it from its device list. */
  private fun source(did: String = "SN1", cid: Int = 0, main: Boolean = true) = LCLiveSource().apply {
    this.did = did
    this.cid = cid
    pid = "pid"
    psk = "psk"
    authName = "admin"
    authPassword = "pwd"
    isMainStream = main
    signKey = "$did/$cid"
  }

  /** A live plugin's window [winId] at the top left of the activity, 400x300, [events] registered. */
  private fun live(winId: Int = 0, events: Events = Events()): Pair<LCLivePlugin, Events> {
    val plugin = LCLivePlugin(activity).also { destroy += it::onDestroy }
    plugin.addObserver(events)
    container.addView(plugin.onCreateView(inflater, container, winId), FrameLayout.LayoutParams(400, 300))
    looper.idle()
    return plugin to events
  }

  /** Plays [source] on this plugin until its observer hears that play began once more. */
  private fun LCLivePlugin.playing(source: LCLiveSource, events: Events) {
    val before = events.count("success ${getWinId()}")
    playDeviceRTStream(source)
    assertTrue(events.log.toString(), await { events.count("success ${getWinId()}") > before })
  }

  private var downTime = 0L

  /** A touch on the screen at the given points, then the main looper run. */
  private fun touch(action: Int, vararg points: Pair<Number, Number>) {
    val now = SystemClock.uptimeMillis()
    if (action == MotionEvent.ACTION_DOWN) downTime = now
    val properties = Array(points.size) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(points.size) { i ->
      MotionEvent.PointerCoords().apply { x = points[i].first.toFloat(); y = points[i].second.toFloat(); pressure = 1f; size = 1f }
    }
    val event = MotionEvent.obtain(downTime, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0,
      InputDevice.SOURCE_TOUCHSCREEN, 0)
    activity.window.decorView.dispatchTouchEvent(event)
    event.recycle()
    looper.idle()
  }

  /** One finger from (x, y) by (dx, dy) per move, three moves, then lifted. */
  private fun drag(x: Int, y: Int, dx: Int, dy: Int) {
    touch(MotionEvent.ACTION_DOWN, x to y)
    for (i in 1..3) touch(MotionEvent.ACTION_MOVE, x + dx * i to y + dy * i)
    touch(MotionEvent.ACTION_UP, x + dx * 3 to y + dy * 3)
  }

  /** A swipe to the left across the window at the top left: the next page. */
  private fun swipeNext() = drag(300, 150, -40, 0)

  /** A swipe to the right: the previous page. */
  private fun swipeBack() = drag(100, 150, 40, 0)

  /** Two fingers on a horizontal line, their spacing going from [from] to [to]. */
  private fun pinch(x: Int, y: Int, from: Int, to: Int) {
    touch(MotionEvent.ACTION_DOWN, x to y)
    touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y, x + from to y)
    touch(MotionEvent.ACTION_MOVE, x to y, x + to to y)
    touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y, x + to to y)
    touch(MotionEvent.ACTION_UP, x to y)
  }

  /** A tap on [view], confirmed as single once the double-tap time has passed. */
  private fun tap(view: View) {
    val t = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      val e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 10f, 10f, 0)
      view.dispatchTouchEvent(e)
      e.recycle()
    }
    looper.idleFor(Duration.ofMillis(400))
  }

  /**
   * What the system does once a TextureView has its layer: Robolectric draws no hardware layer, so
   * the listener of each TextureView [id] under [root] is handed a texture here.
   */
  private fun surfacesAvailable(root: View, id: Int) {
    if (root.id == id && root is TextureView) root.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(0), 400, 300)
    if (root is ViewGroup) for (i in 0 until root.childCount) surfacesAvailable(root.getChildAt(i), id)
  }

  /** Registers camera [id] facing [facing] with the camera service, offering [sizes] for previews. */
  private fun addCamera(id: String, facing: Int, vararg sizes: Size) {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
    shadow.set(CameraCharacteristics.LENS_FACING, facing)
    val map = StreamConfigurationMapBuilder.newBuilder()
    sizes.forEach { map.addOutputSize(it) }
    shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
    shadowOf(activity.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
  }

  /** A video call plugin in the activity, with camera permission and a front camera; [encodings] hears encoder changes. */
  private fun videoCall(encodings: MutableList<Boolean>): LCVideoTalkPlugin {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, Size(320, 240))
    val call = LCVideoTalkPlugin(activity, false, 240, 320) { encodings += it }.also { destroy += it::onDestroy }
    container.addView(call.onCreateView(inflater, container, 0), FrameLayout.LayoutParams(400, 300))
    looper.idle()
    return call
  }

  // ---- in use ----

  // Single-window live (LCLivePlugin), by cloud/P2P source. There is no P2P here: the plugin
  // takes the cloud's stream address.
  @Test
  fun aCloudSourcePlaysItsChannelsMainOrSubStream() {
    val (plugin, events) = live(3)
    plugin.playing(source(), events)
    // The cloud's address for channel 0's main stream (stream 0), played from the camera.
    assertEquals("PLAYING", plugin.getPlayState())
    // Another source replaces the first: the stream playing is stopped before the new one starts.
    plugin.playing(source(cid = 0, main = false), events)
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/1"), camera.described())
    assertEquals(listOf("loading 3", "success 3", "stop 3", "loading 3", "success 3"), events.log)
  }

  // LCLivePlugin by stream handle.
  @Test
  fun aStreamOpenedElsewhereIsPlayedByItsHandle() {
    val (plugin, events) = live(1)
    val src = source().apply { streamHandler = 77L; playport = 8L }
    plugin.playDeviceRTStream(src)
    assertTrue(await { events.log.size == 3 })
    // No session plays handle 77: the play fails as a NetSDK one, and the handle is dropped so
    // that a replay opens the channel anew.
    assertEquals(listOf("loading 1", "fail 1 5001", "failCode 1 -1 3"), events.log)
    assertEquals(listOf(0L, 0L), listOf(src.streamHandler, src.playport))
    assertEquals(emptyList<String>(), camera.described())
  }

  // LCLivePlugin by LAN IP.
  @Test
  fun aLanSourcePlaysByIp() {
    val (plugin, events) = live(1)
    plugin.playDeviceRTStream(LCIPLiveSource().apply {
      did = "SN1"; psk = "psk"; authName = "admin"; authPassword = "pwd"
      localIP = "127.0.0.1"; localRtspPort = camera.port; localHttpPort = camera.port
    })
    // The camera is opened by its address: channel 0's main stream.
    assertTrue(await { events.log.size == 2 })
    assertEquals(listOf("loading 1", "success 1"), events.log)
    assertEquals(listOf("/SN1/real/0/0"), camera.described())
  }

  // LCLivePlugin over the NetSDK login.
  @Test
  fun aNetSdkSourcePlaysOverTheLogin() {
    val (plugin, events) = live(1)
    // Without the device password the login is fetched from the cloud first. SN1 not on the LAN:
    // the play fails with the login's error number; on the LAN it plays from the device.
    val source = LCDHLiveSource().apply {
      did = "SN1"; psk = "psk"; authName = "admin"; authPassword = ""; devP2PAk = "ak"; devP2PSk = "sk"
    }
    plugin.playDeviceRTStream(source)
    assertTrue(await { events.log.size == 5 })
    assertEquals(listOf("loading 1", "passwordStart 1", "password 1 admin pwd", "fail 1 5001", "failCode 1 -1 3"), events.log)
    LanDevice("SN1", camera.port, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      plugin.playing(source, events)
    }
    assertEquals(listOf("/SN1/real/0/0"), camera.described())
  }

  // LCLivePlugin by open-platform token.
  @Test
  fun anOpenPlatformSourcePlaysByItsToken() {
    val token = "at-" + UUID.randomUUID()
    OpenApiServer().use { open ->
      open.acceptToken(token)
      open.setStreamBase("rtsp://127.0.0.1:${camera.port}")
      open.addDevice("SN1", 1, "SC1234", "pid", "")
      LCOpenSDK_Api.initOpenApi(InitParams(RuntimeEnvironment.getApplication(), "127.0.0.1:${open.port}", token))
      val (plugin, events) = live(2)
      plugin.playDeviceRTStream(LCOpenLiveSource().apply {
        did = "SN1"; pid = "pid"; psk = "SC1234"; accessToken = token
        playToken = open.kitToken("SN1"); playTokenKey = LCOpenSDK_Api.getPlayTokenKey(token)!!
      })
      assertTrue(await { events.has("success 2") })
      assertEquals(listOf("loading 2", "success 2"), events.log)
      assertEquals(listOf("/SN1/real/0/0"), camera.described())
    }
  }

  // Live window controls.
  @Test
  fun theWindowControlsActOnThePlayingStream() {
    val (plugin, events) = live(1)
    plugin.playing(source(), events)
    val snap = File(tmp.root, "snap.jpg")
    assertTrue(plugin.snapPic(snap.path, true))
    assertTrue(snap.isFile)
    plugin.startRecord(File(tmp.root, "cover.jpg").path, File(tmp.root, "rec.mp4").path)
    assertTrue(plugin.isRecording())
    plugin.stopRecord()
    assertTrue(plugin.playAudio(true))
    assertTrue(plugin.stopAudio(true))
    plugin.doEZooming(2f)
    assertEquals(2f, plugin.getEZoomScale())
    plugin.recoverEZoom()
    assertEquals(1f, plugin.getEZoomScale())
    // While playing, continuePlay resumes the stream; stopped, it plays the stored source again.
    plugin.continuePlay()
    plugin.playStop()
    assertEquals("STOPPED", plugin.getPlayState())
    plugin.continuePlay()
    assertTrue(await { events.count("success 1") == 2 })
    assertTrue(await { events.log.any { it.startsWith("finish") } })
    // The record's cover is taken without a callback.
    assertEquals(listOf("loading 1", "success 1", "snap 1 snap.jpg", "record 1", "sound 1 true", "sound 1 false", "stop 1",
      "loading 1", "success 1"), events.log.filter { !it.startsWith("finish") })
    assertTrue("finish 1 rec.mp4" in events.log)
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0"), camera.described())
  }

  // Hand a playing stream to another player.
  @Test
  fun aPlayingStreamsHandleGoesToAnotherPlayer() {
    val (first, events) = live(1)
    // Not playing: no handle.
    assertArrayEquals(longArrayOf(0, 0), first.getStreamHandle())
    first.playing(source(), events)
    // Playing: [port, handle], the handle the playing stream's.
    val (port, handle) = first.getStreamHandle().toList()
    assertNotEquals(0L, handle)
    // The other player plays the stream by its handle (the engine opens the same stream again).
    val (second, others) = live(2)
    second.playing(source().apply { streamHandler = handle; playport = port }, others)
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0"), camera.described())
  }

  // Playback events reach the observer: success (in every test here) and the failure codes.
  @Test
  fun playbackOutcomesReachTheObserverWithTheirCodes() {
    RtspCamera(0, setOf("/SN1/real/0/0"), "other key").use { locked ->
      // An unknown device (the cloud's 40401), a channel the camera does not serve (RTSP 404,
      // asked once more without P2P first) and a camera whose key is not the device's.
      val cases = listOf(
        Triple(camera, source(did = "SN9"), listOf("fail 4 19999", "failCode 4 40401 99")),
        Triple(camera, source(cid = 1, main = false), listOf("fail 4 ${LCMedia_StatusCode.LC_MEDIA_RTSP_TEARDOWN_ERROR}", "failCode 4 1 0")),
        Triple(locked, source(), listOf("fail 4 ${LCMedia_StatusCode.LC_MEDIA_RTSP_KEY_MISMATCH}", "failCode 4 7 0")),
      )
      for ((cam, src, expected) in cases) {
        server.setStreamBase("rtsp://127.0.0.1:${cam.port}")
        val (plugin, events) = live(4)
        plugin.playDeviceRTStream(src)
        assertTrue(await { events.log.size == 3 })
        assertEquals(listOf("loading 4") + expected, events.log)
        assertEquals("STOPPED", plugin.getPlayState())
      }
    }
  }

  // Paged single window (LCPageLivePlugin).
  @Test
  fun oneWindowPagesThroughItsChannelsBySwiping() {
    val plugin = LCPageLivePlugin(activity).also { destroy += it::onDestroy }
    val events = Events().also { plugin.addObserver(it) }
    val pages = Pages().also { plugin.addMultiWindowObserver(it) }
    container.addView(plugin.onCreateView(inflater, container, 0), FrameLayout.LayoutParams(400, 300))
    looper.idle()
    plugin.addLiveSources(listOf(source("SN1", 0), source("SN1", 1), source("SN2", 0)), 1)
    plugin.startPlayCurPage()
    assertTrue(await { events.has("success 0") })
    swipeNext()
    plugin.startPlayCurPage()
    assertTrue(await { events.count("success 0") == 2 })
    // There is no page after the last; a channel taken out leaves its page empty.
    swipeNext()
    plugin.removePlayWindow(0)
    swipeBack()
    swipeNext()
    assertEquals(listOf("page 3/3", "page 2/3", "empty 0", "page 3/3"), pages.log)
    // Each page turn stops the stream and prepares the page's channel; the app starts it.
    assertEquals(listOf("prepare 0", "loading 0", "success 0", "stop 0", "prepare 0", "loading 0", "success 0", "stop 0",
      "prepare 0"), events.log)
    assertEquals(listOf("/SN1/real/1/0", "/SN2/real/0/0"), camera.described())
  }

  // N-window grid (LCMulLivePlugin).
  @Test
  fun aGridPlaysAPageOfChannelsAndPagesWindowByWindowWhenMaximized() {
    for (c in 0..5) paths += "/NVR/real/$c/0"
    server.addDevice("NVR", 6, "admin", "pwd")
    val grid = LCMulLivePlugin(activity, 4).also { destroy += it::onDestroy }
    val events = Events().also { grid.addObserver(it) }
    val pages = Pages().also { grid.addMultiWindowObserver(it) }
    container.addView(grid.onCreateView(inflater, container, false), FrameLayout.LayoutParams(800, 600))
    looper.idle()
    grid.addLiveSources((0..5).map { source("NVR", it) }, 0, false)
    // The first page's four channels play, one a window.
    grid.startPlayCurPage()
    assertTrue(await { (0..3).all { events.has("success $it") } })
    assertEquals((0..3).map { "/NVR/real/$it/0" }, camera.described().sorted())
    events.log.clear()
    grid.setSingleWindow(2)
    swipeNext()
    grid.startPlayCurPage()
    assertTrue(await { events.has("success 3") })
    swipeNext()
    // Maximizing stops the other windows. A swipe moves to the next window, and from the last one
    // to the next page: its two channels go to the first windows, the rest stay empty.
    assertEquals(listOf("mode 2 4 1", "page 3/6", "page 4/6", "empty 2", "empty 3", "page 5/6"), pages.log)
    assertEquals(listOf("stop 0", "stop 1", "stop 3", "stop 2", "prepare 3", "loading 3", "success 3", "stop 3", "prepare 0",
      "prepare 1"), events.log)
    assertEquals(listOf(4, 5, null, null), (0..3).map { grid.getPlaySource(it)?.cid })
  }

  // Paged multi-lens live with PiP (LCPageLivePluginEx).
  @Test
  fun aMultiLensDeviceShowsItsLensesTogetherAndPagesToTheNextDevice() {
    val ex = LCPageLivePluginEx(activity) { path, cid -> path.replace(".jpg", "-$cid.jpg") }.also { destroy += it::onDestroy }
    val events = Events().also { ex.addObserver(it) }
    val pages = Pages().also { ex.addMultiWindowObserver(it) }
    container.addView(ex.onCastCreateView(container, null, 0), FrameLayout.LayoutParams(400, 300))
    looper.idle()
    val lenses = source("SN1", 0).apply { getAssocicatChannels().add(source("SN1", 1)) }
    ex.addLiveSources(listOf(lenses, source("SN2", 0)), 0)
    ex.startPlayCurPage()
    assertTrue(await { events.has("success 0") })
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/1/0"), camera.described().sorted())
    val snap = File(tmp.root, "snap.jpg")
    assertTrue(ex.snapPic(snap.path, true))
    assertTrue(File(tmp.root, "snap-1.jpg").isFile)
    // Picture in picture: the second lens becomes the small window.
    ex.setPipMode(true)
    assertEquals(listOf(true, 1, true), listOf(ex.getPipMode(), ex.smallWinId, ex.isSmallWinId(1)))
    // A swipe on the main window pages to the next device, a single-lens one.
    swipeNext()
    ex.startPlayCurPage()
    assertTrue(await { events.count("success 0") == 2 })
    assertEquals(listOf(false, -1), listOf(ex.getPipMode(), ex.smallWinId))
    assertEquals(listOf("page 2/2"), pages.log)
    // Success is told once both lenses play; the second lens's stop is not told.
    assertEquals(listOf("prepare 0", "loading 0", "success 0", "snap 1 snap-1.jpg", "snap 0 snap.jpg", "stop 0", "prepare 0",
      "loading 0", "success 0"), events.log)
    assertEquals("/SN2/real/0/0", camera.described().last())
  }

  // Auto-tracking overlay (LCTrackLivePlugin).
  @Test
  fun autoTrackingShowsTheTrackedCloseUpInAChildWindowAndSwapsItWithTheMainOne() {
    val ex = LCPageLivePluginEx(activity).also { destroy += it::onDestroy }
    val track = LCTrackLivePlugin(activity, ex).also { destroy.add(0, it::onDestroy) }
    val events = Events().also { ex.addObserver(it) }
    val calls = CopyOnWriteArrayList<String>()
    val listener = object : LCTrackLivePlugin.TrackWindowListener {
      override fun onTrackSingleTapUp() { calls += "tap" }
      override fun onSwapAutoTrack() { calls += "swap" }
      override fun onTrackDoubleTap() { calls += "double" }
    }
    track.onCreateView(container, Covers())
    looper.idle()
    surfacesAvailable(container, R.id.play_window)
    ex.prepareLiveSource(0, source())
    ex.startPlayCurPage()
    assertTrue(await { events.has("success 0") })
    // The tracked close-up goes to a child window over the picture.
    track.startTrack(200, 150, 100, 80, false, true, null, listener)
    looper.idle()
    surfacesAvailable(container, R.id.play_child_window)
    val child = container.findViewById<View>(R.id.play_child_window).parent as View
    assertTrue(track.isOpenTrack())
    assertEquals(View.VISIBLE, child.visibility)
    assertFalse(ex.isMainTrackWindow())
    // Picture in picture: the main window takes the tracking; a tap on the child swaps it back.
    track.setPipMode(true, 0)
    assertTrue(ex.isMainTrackWindow())
    tap(child)
    assertFalse(ex.isMainTrackWindow())
    // With the PTZ controls hidden, the child window hides.
    track.onPTZControlChanged(false)
    assertEquals(View.INVISIBLE, child.visibility)
    track.stopTrack()
    assertEquals(listOf(false, false), listOf(track.isOpenTrack(), ex.isMainTrackWindow()))
    assertEquals(listOf("swap", "swap"), calls)
  }

  // One/two-window bundle (LCRNLivePlugin).
  @Test
  fun aBundleOfTwoWindowsPlaysSnapsAndSwapsAsOnePlayer() {
    val rn = LCRNLivePlugin(activity).also { destroy += it::onDestroy }
    val events = Events().also { rn.addObserver(it) }
    container.addView(rn.onCreateView(container, 2), FrameLayout.LayoutParams(400, 600))
    looper.idle()
    rn.startPlay(listOf(source("SN1", 0), source("SN2", 0)))
    assertTrue(await { events.has("success 0") })
    assertEquals(listOf("/SN1/real/0/0", "/SN2/real/0/0"), camera.described().sorted())
    rn.snapPic(listOf(File(tmp.root, "a.jpg").path, File(tmp.root, "b.jpg").path))
    looper.idle()
    val top = container.findViewById<View>(R.id.surface1)
    val bottom = container.findViewById<View>(R.id.surface2)
    // Success is told once, when both play; each snapshot is told, then the pair.
    assertEquals(listOf("loading 0", "success 0", "snap 0 a.jpg", "snap 1 b.jpg", "snaps [a.jpg, b.jpg]"), events.log)
    // A swap moves the windows past each other (300 px each way); the next one moves them back.
    rn.swapWindow()
    looper.idleFor(Duration.ofMillis(400))
    assertEquals(listOf(300f, -300f), listOf(top.translationY, bottom.translationY))
    rn.swapWindow()
    looper.idleFor(Duration.ofMillis(400))
    assertEquals(listOf(0f, 0f), listOf(top.translationY, bottom.translationY))
  }

  // Two-channel view (LCMultiCastLivePlugin).
  @Test
  fun aTwoChannelViewPlaysBothChannelsAsOne() {
    val cast = LCMultiCastLivePlugin(activity, false, { path, winId -> path.replace(".jpg", "-$winId.jpg") })
      .also { destroy += it::onDestory }
    val events = Events().also { cast.addObserver(it) }
    container.addView(cast.onCreateView(inflater, container, {}, null), FrameLayout.LayoutParams(400, 600))
    looper.idle()
    cast.addLiveSources(source("SN1", 0), source("SN1", 1))
    cast.startPlay()
    assertTrue(await { events.has("success 0") })
    // Each channel's picture goes to its own file.
    assertTrue(cast.snapPic(File(tmp.root, "snap.jpg").path, true))
    looper.idle()
    assertEquals(listOf("prepare 0", "loading 0", "success 0", "snap 1 snap-1.jpg", "snap 0 snap-0.jpg"), events.log)
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/1/0"), camera.described().sorted())
    assertEquals(listOf(0, 1), cast.getPlaySources().map { it?.cid })
    assertEquals("PLAYING", cast.getPlayState())
  }

  // Live plus video call (LCVideoTalkPlugin).
  @Test
  fun aVideoCallPlaysTheDeviceAndSendsItTheCameraPicture() {
    paths += "/SN1/talk/0"
    // The phone's H.264 encoder: here each frame comes out as it went in.
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(FRAME, FRAME) { input, output -> output.put(input) })
    val encodings = CopyOnWriteArrayList<Boolean>()
    val call = videoCall(encodings)
    val events = Events().also { call.addObserver(it) }
    val talk = CopyOnWriteArrayList<String>()
    call.addObserver(object : LCTalkObserver() {
      override fun onTalkSuccess() { talk += "success" }
      override fun onTalkFailure(code: Int) { talk += "failure $code" }
      override fun onTalkStop() { talk += "stop" }
    })
    val statuses = CopyOnWriteArrayList<String>()
    call.cameraCallback { statuses += it }
    call.playing(source(), events)
    val preview = Surface(SurfaceTexture(0))
    call.openCamera(preview)
    assertTrue(await { call.isOpenCamera })
    call.startTalk(LCTalkSource("SN1", 0).apply { authName = "admin"; authPassword = "pwd"; psk = "psk"; pid = "pid"; signKey = "k" })
    assertTrue(talk.toString(), await { "success" in talk })
    assertEquals(listOf(true, "TALKING"), listOf(call.isTalking, call.getTalkState("k")))
    assertEquals(listOf("/SN1/real/0/0", "/SN1/talk/0"), camera.described())
    // Camera frames are encoded on the device's talk; the record path keeps the encoded stream.
    call.setVideoRecordPath(tmp.root.path)
    val encoded = File(tmp.root, "codec.h264")
    repeat(5) { call.onPreview(ByteArray(FRAME)) }
    // The encoder first announces its format, so each frame comes out with the next one.
    assertTrue(await { encoded.length() == 4L * FRAME })
    call.closeCamera()
    preview.release()
    call.stopTalk()
    assertTrue(await { "stop" in talk })
    assertEquals(listOf("LOADING", "OPENING", "CLOSED"), statuses)
    assertEquals(emptyList<Boolean>(), encodings)
  }

  // ---- the rules and error paths they rest on ----

  @Test
  fun aSourceMissingItsLoginOrNoSourceAtAllFailsAtOnce() {
    val (plugin, events) = live(4)
    plugin.playDeviceRTStream()
    plugin.playDeviceRTStream(source().apply { authPassword = null })
    plugin.playDeviceRTStream(LCOpenLiveSource().apply { did = "SN1" })
    looper.idle()
    // No source: nothing is loaded. A source without its login or tokens: the load ends at once.
    val invalid = LCMedia_StatusCode.LC_MEDIA_PARAMS_INVALID
    assertEquals(listOf("fail 4 ${LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID}", "loading 4", "fail 4 $invalid", "loading 4",
      "fail 4 $invalid"), events.log)
    assertEquals(emptyList<String>(), camera.described())
  }

  @Test
  fun theEnginesResultsAreSortedIntoFailuresStreamInfoAndSourceSwitches() {
    val (plugin, events) = live(4)
    // Each result as the player engine reports it: type (where it came from) and code.
    val results = listOf("0 -1", "0 0", "0 1", "0 101", "0 12", "0 7", "0 99", "0 3", "0 2", "0 4",
      "3 9", "99 40401", "6 2000", "6 1000", "6 5", "5 404000", "5 1000005", "5 16390", "5 200000", "5 16392", "7 101", "7 5")
    for (r in results) {
      val (type, code) = r.split(" ")
      events.log += "-- $r"
      plugin.playListener.onPlayerResult(0, code, type.toInt(), "info")
      looper.idle()
    }
    // A failure reaches the app twice: as the public code, then as the engine's code and type
    // (for type 3 the device login's error number, -1 here). Type 5's 16392 is stream info, type
    // 7's 101 a switch of the stream source; the rest is not for the app.
    assertEquals(listOf("-- 0 -1", "fail 4 1001", "failCode 4 -1 0", "-- 0 0", "fail 4 1002", "failCode 4 0 0",
      "-- 0 1", "fail 4 1003", "failCode 4 1 0", "-- 0 101", "fail 4 1017", "failCode 4 101 0",
      "-- 0 12", "fail 4 1014", "failCode 4 12 0", "-- 0 7", "fail 4 1009", "failCode 4 7 0",
      "-- 0 99", "fail 4 1015", "failCode 4 99 0", "-- 0 3", "fail 4 1005", "failCode 4 3 0", "-- 0 2", "-- 0 4",
      "-- 3 9", "fail 4 5001", "failCode 4 -1 3", "-- 99 40401", "fail 4 19999", "failCode 4 40401 99",
      "-- 6 2000", "-- 6 1000", "-- 6 5", "fail 4 100002", "failCode 4 5 6",
      "-- 5 404000", "fail 4 3010", "failCode 4 404000 5", "-- 5 1000005", "fail 4 3021", "failCode 4 1000005 5",
      "-- 5 16390", "fail 4 3999", "failCode 4 16390 5", "-- 5 200000", "-- 5 16392", "streamInfo 4 3028",
      "-- 7 101", "switch 4", "-- 7 5"), events.log)
  }

  @Test
  fun aFailureEndsTheRecordingAndAReplayAfterwardsPlaysAgain() {
    val (plugin, events) = live(4)
    plugin.playing(source(), events)
    plugin.startRecord(File(tmp.root, "cover.jpg").path, File(tmp.root, "rec.mp4").path)
    // The engine loses the stream (RTSP result 1).
    plugin.playListener.onPlayerResult(0, "1", 0, "lost")
    assertTrue(await { events.log.any { it.startsWith("finish") } })
    assertFalse(plugin.isRecording())
    assertEquals("STOPPED", plugin.getPlayState())
    plugin.continuePlay()
    assertTrue(await { events.count("success 4") == 2 })
    assertEquals(listOf("loading 4", "success 4", "record 4", "fail 4 1003", "failCode 4 1 0", "finish 4 rec.mp4",
      "loading 4", "success 4"), events.log)
  }

  // ---- multi-window plugins ----

  @Test
  fun theDeviceKeyIsHashedByThePlatformsRule() {
    // The camera's stream key is the MD5 of the device's PSK, which here is its serial.
    RtspCamera(0, setOf("/SN1/real/0/0"), MD5_SN1).use { locked ->
      server.setStreamBase("rtsp://127.0.0.1:${locked.port}")
      // The default platform leaves a PSK equal to the serial as it is: the camera refuses it.
      val (plugin, events) = live(5)
      plugin.playDeviceRTStream(source().apply { psk = "SN1" })
      assertTrue(await { events.log.size == 3 })
      assertEquals("fail 5 ${LCMedia_StatusCode.LC_MEDIA_RTSP_KEY_MISMATCH}", events.log[1])
      // Easy4ip hashes every PSK.
      LCMediaConfig.setEasy4ip(true)
      plugin.playing(source().apply { psk = "SN1" }, events)
    }
  }

  @Test
  fun aPinchZoomsThePictureOrWithPtzOffAsksForPtzZoom() {
    val (plugin, events) = live(1)
    val gestures = Gestures()
    plugin.addWindowObserver(gestures)
    plugin.playing(source(), events)
    // Fingers apart: the picture is zoomed in, 2x. With PTZ zoom off (setOpenPTZ(false)) the
    // pinch is the camera's zoom for the app to send: fingers together ask for "small".
    pinch(100, 150, 50, 100)
    plugin.setOpenPTZ(false)
    pinch(100, 150, 100, 50)
    assertEquals(listOf("zoom 1 2.0", "ptz 1 small", "ptzEnd 1 small"), gestures.log)
    assertEquals(2f, plugin.getEZoomScale())
  }

  @Test
  fun aGridShowsAChannelInOneWindowOnlyAndOnEasy4ipPagesByTheWindowCount() {
    for (c in 0..5) paths += "/NVR/real/$c/0"
    server.addDevice("NVR", 6, "admin", "pwd")
    LCMediaConfig.setEasy4ip(true)
    val grid = LCMulLivePlugin(activity, 4).also { destroy += it::onDestroy }
    val events = Events().also { grid.addObserver(it) }
    val pages = Pages().also { grid.addMultiWindowObserver(it) }
    container.addView(grid.onCreateView(inflater, container, false), FrameLayout.LayoutParams(800, 600))
    looper.idle()
    val sources = (0..5).map { source("NVR", it) }
    grid.addLiveSources(sources, 0, false)
    // A channel already shown is not prepared twice: its window changes place with the target.
    grid.prepareLiveSource(3, sources[1])
    // Six channels make two pages of four; there is none after the second. On the second page
    // the two channels go to the first two places (windows 0 and 3 after the swap).
    swipeNext()
    swipeNext()
    swipeBack()
    assertEquals(listOf("swap 1 3", "empty 1", "empty 2", "page 2/2", "page 1/2"), pages.log)
    assertEquals(listOf("prepare 0", "prepare 1", "prepare 2", "prepare 3", "prepare 0", "prepare 3", "prepare 0", "prepare 1",
      "prepare 2", "prepare 3"), events.log)
    // Back on the first page each channel is in the window it had.
    assertEquals(listOf(0, 1, 2, 3), (0..3).map { grid.getPlaySource(it)?.cid })
  }

  @Test
  fun pictureInPictureGivesTheBigWindowToTheLensAsked() {
    val ex = LCPageLivePluginEx(activity).also { destroy += it::onDestroy }
    container.addView(ex.onCastCreateView(container, null, 0), FrameLayout.LayoutParams(400, 300))
    looper.idle()
    // The main window (0) shows channel 1, the second window (1) channel 0.
    ex.prepareLiveSource(0, source("SN1", 1).apply { getAssocicatChannels().add(source("SN1", 0)) })
    // Channel 0 asked for the big window: the main window is the small one, and the other way round.
    ex.setPipMode(true, 0)
    assertEquals(0, ex.smallWinId)
    ex.setPipMode(true, 1)
    assertEquals(1, ex.smallWinId)
  }

  @Test
  fun aLensThatFailsStopsTheOtherLensesAndFailsTheDevice() {
    val ex = LCPageLivePluginEx(activity).also { destroy += it::onDestroy }
    val events = Events().also { ex.addObserver(it) }
    container.addView(ex.onCastCreateView(container, null, 0), FrameLayout.LayoutParams(400, 300))
    looper.idle()
    val lenses = source("SN1", 0).apply { getAssocicatChannels().addAll(listOf(source("SN1", 1), source("SN1", 7))) }
    ex.prepareLiveSource(0, lenses)
    ex.startPlayCurPage()
    assertTrue(await { events.log.any { it.startsWith("fail") } })
    looper.idle()
    // The third lens is no channel of the device (the cloud's 40402): every lens stops, and the
    // failure is the device's, told for the main window.
    assertEquals(listOf("prepare 0", "loading 0", "stop 0", "fail 0 19999"), events.log)
    assertEquals(listOf(0, 1, 7), ex.playSources.map { it?.cid })
    assertEquals("STOPPED", ex.getPlayState(0))
  }

  @Test
  fun aBundleTakesOneSourceAWindowAndAFailingWindowStopsBoth() {
    val rn = LCRNLivePlugin(activity).also { destroy += it::onDestroy }
    val events = Events().also { rn.addObserver(it) }
    container.addView(rn.onCreateView(container, 2), FrameLayout.LayoutParams(400, 600))
    looper.idle()
    // One source for two windows plays nothing, nor does a snapshot with one path.
    rn.startPlay(listOf(source("SN1", 0)))
    rn.snapPic(listOf(File(tmp.root, "a.jpg").path))
    looper.idle()
    assertEquals(emptyList<String>(), events.log)
    // The second window's device is unknown to the cloud: the first window stops too, and the
    // failure is told for the first window.
    rn.startPlay(listOf(source("SN1", 0), source("SN9", 0)))
    assertTrue(await { events.log.any { it.startsWith("fail") } })
    looper.idle()
    assertEquals(listOf("loading 0", "stop 0", "fail 0 19999"), events.log)
  }

  @Test
  fun aTwoChannelViewFromWindowTwoOnPlaysChannelsByTheirNumber() {
    val cast = LCMultiCastLivePlugin(activity, true, { path, winId -> path.replace(".jpg", "-$winId.jpg") }, 2, 2)
      .also { destroy += it::onDestory }
    val events = Events().also { cast.addObserver(it) }
    container.addView(cast.onCreateView(inflater, container, {}, null), FrameLayout.LayoutParams(400, 600))
    looper.idle()
    cast.addLiveSources(source("SN1", 1), source("SN1", 0))
    cast.startPlay()
    assertTrue(await { events.has("success 2") })
    assertTrue(cast.snapPic(File(tmp.root, "snap.jpg").path, true))
    cast.supportGestureZoom(3, false)
    looper.idle()
    // Windows 2 and 3 show channels 0 and 1; the events are told for window 2.
    assertEquals(listOf("prepare 2", "loading 2", "success 2", "snap 3 snap-3.jpg", "snap 2 snap-2.jpg"), events.log)
    assertEquals(listOf(0, 1), cast.getPlaySources().map { it?.cid })
    assertEquals(listOf(2, true, 2), listOf(cast.getSelectWinId(), cast.isPipMode(), cast.getSmallWinId()))
  }

  @Test
  fun aChannelThatFailsStopsTheTwoChannelView() {
    val cast = LCMultiCastLivePlugin(activity, true, { path, _ -> path }).also { destroy += it::onDestory }
    val events = Events().also { cast.addObserver(it) }
    container.addView(cast.onCreateView(inflater, container, {}, null), FrameLayout.LayoutParams(400, 600))
    looper.idle()
    cast.addLiveSources(source("SN1", 0), source("SN9", 1))
    cast.startPlay()
    assertTrue(await { events.log.any { it.startsWith("fail") } })
    looper.idle()
    // The second channel's device is unknown to the cloud: both stop, and the failure is told for
    // the first window.
    assertEquals(listOf("prepare 0", "loading 0", "stop 0", "fail 0 19999"), events.log)
    assertEquals("STOPPED", cast.getPlayState())
  }

  @Test
  fun withoutAHardwareEncoderTheCallEncodesInSoftware() {
    val encodings = CopyOnWriteArrayList<Boolean>()
    val call = videoCall(encodings)
    call.openCamera(null)
    call.onPreview(ByteArray(FRAME))
    assertTrue(await { encodings.isNotEmpty() })
    assertEquals(listOf(true), encodings)
  }

  private companion object {
    /** The SDK's encrypt IV ("0123456789abcdef"). */
    const val IV = "MDEyMzQ1Njc4OWFiY2RlZg=="
    /** A 320x240 camera frame in NV21. */
    const val FRAME = 320 * 240 * 3 / 2
    /** MD5 of "SN1". */
    const val MD5_SN1 = "46cb01c6ff781756d76636e7f210ecfe"
  }
}
