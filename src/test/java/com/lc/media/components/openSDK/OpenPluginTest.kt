package com.lc.media.components.openSDK

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lc.media.components.R
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lorreno.opensdk.api.InitParams
import com.lorreno.opensdk.api.LCOpenSDK_Api
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.OpenApiServer
import standin.RtspCamera
import testing.await

/**
 * The open-platform plugins as an app drives them: live of a single- or multi-lens device by play
 * token, the tracking overlay, audio talk, and live with a video call from the phone's camera.
 * The platform is standin.OpenApiServer, the device's streams an RtspCamera, the phone's cameras
 * Robolectric's camera shadows.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPluginTest {
  @get:Rule val tmp = TemporaryFolder()

  private val app get() = RuntimeEnvironment.getApplication()
  private val looper get() = shadowOf(Looper.getMainLooper())

  /** The paths the camera serves; a test may take one away. */
  private val paths: MutableSet<String> = ConcurrentHashMap.newKeySet()
  private lateinit var camera: RtspCamera
  private lateinit var open: OpenApiServer
  private lateinit var activity: Activity
  private lateinit var container: FrameLayout
  private val token = "at-" + UUID.randomUUID()
  private lateinit var key: String

  /**
   * Device SN1, three lenses (channels 0-2, verify code SC1234), on the open platform; the camera
   * serves each lens's main stream. The app is signed in (access token, play token key) and shows
   * its plugins in an activity.
   */
  @Before
  fun setUp() {
    paths += listOf("/SN1/real/0/0", "/SN1/real/1/0", "/SN1/real/2/0", "/SN1/talk")
    camera = RtspCamera(0, paths)
    open = OpenApiServer()
    open.acceptToken(token)
    open.setStreamBase("rtsp://127.0.0.1:${camera.port}")
    open.addDevice("SN1", 3, "SC1234", "pid", "")
    LCOpenSDK_Api.initOpenApi(InitParams(app, "127.0.0.1:${open.port}", token))
    key = LCOpenSDK_Api.getPlayTokenKey(token)!!
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    container = FrameLayout(activity)
    activity.setContentView(container)
  }

  @After
  fun tearDown() {
    camera.close()
    open.close()
  }

  /** What an app's live observer hears, one event a line. */
  private class Live : LCOpenLiveObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onPlayLoading(winId: Int) { log += "loading $winId" }
    override fun onPlaySuccess(winId: Int) { log += "success $winId" }
    override fun onPlayStop(winId: Int) { log += "stop $winId" }
    override fun onPlayFailure(winId: Int, code: String, type: Int) { log += "fail $winId $code $type" }
    override fun onSnapPicSuccess(winId: Int, filePath: String) { log += "snap $winId ${File(filePath).name}" }
    override fun onRecordStart(winId: Int) { log += "record $winId" }
    override fun onRecordFinish(winId: Int, filePath: String, duration: Int) { log += "finish $winId ${File(filePath).name}" }
  }

  /** What an app's talk observer hears. */
  private class Talk : LCOpenTalkObserver() {
    val log = CopyOnWriteArrayList<String>()
    override fun onTalkLoading() { log += "loading" }
    override fun onTalkSuccess() { log += "success" }
    override fun onTalkFailure(code: Int) { log += "failure $code" }
    override fun onTalkStop() { log += "stop" }
  }

  /** An app's cover: a text naming the window. */
  private class Cover : LCCoverViewAdapter<LCCoverViewAdapter.LCCoverHolder>() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
      TextView(parent!!.context).apply { text = "cover $position" }
  }

  /** SN1's lens [cid] as the platform hands it to the app, with the device's other lenses [others]. */
  private fun source(cid: Int = 0, vararg others: Int): LCOpenLiveSource = LCOpenLiveSource().apply {
    did = "SN1"
    this.cid = cid
    pid = "pid"
    accessToken = token
    playToken = open.kitToken("SN1")
    playTokenKey = key
    psk = "SC1234"
    others.forEach { associcatChannels += source(it) }
  }

  private fun talkSource() = LCOpenTalkSource("SN1", 0).apply {
    pid = "pid"
    accessToken = token
    playToken = open.kitToken("SN1")
    playTokenKey = key
    psk = "SC1234"
    talkType = "talk"
  }

  /** An open live plugin shown in the activity, reporting to a new [Live]. */
  private fun livePlugin(
    configFilePath: (String, Int) -> String = { _, _ -> "" },
    configVideoPath: (String, Int) -> Array<String> = { _, _ -> arrayOf("", "") },
  ): Pair<LCOpenMediaLivePlugin, Live> {
    val plugin = LCOpenMediaLivePlugin(activity, configFilePath, configVideoPath)
    plugin.onCreateView(FrameLayout(activity).also { container.addView(it) })
    val live = Live()
    plugin.addLiveObserver(live)
    return plugin to live
  }

  /** The play windows (their TextureViews) under [view], in layout order. */
  private fun windows(view: View = container): List<TextureView> = when (view) {
    is TextureView -> if (view.id == R.id.play_window) listOf(view) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { windows(view.getChildAt(it)) }
    else -> emptyList()
  }

  /** What the system does once a TextureView has its layer (Robolectric draws none). */
  private fun available(texture: TextureView) =
    texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), texture.width, texture.height)

  /** A finger tap in the middle of [view], through the activity's window. */
  private fun tap(view: View) {
    looper.idle()
    val at = IntArray(2).also { view.getLocationOnScreen(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val down = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
      e.source = InputDevice.SOURCE_TOUCHSCREEN
      activity.window.decorView.dispatchTouchEvent(e)
      e.recycle()
      looper.idleFor(Duration.ofMillis(50))
    }
    // Past the double-tap time, so the tap is confirmed as single.
    looper.idleFor(Duration.ofMillis(400))
  }

  /** The phone's cameras: a back one ("0") and a front one ("1"), each with 640x480 and 320x240 previews. */
  private fun phoneCameras() {
    val cameras = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
      val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
      Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
        set(CameraCharacteristics.LENS_FACING, facing)
        set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
          StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(640, 480)).addOutputSize(Size(320, 240)).build())
      }
      shadowOf(cameras).addCamera(id, characteristics)
    }
  }

  // ---- in use ----

  @Test
  fun openPlatformLivePlaysALensByItsPlayToken() {
    val (plugin, live) = livePlugin()
    plugin.playRtspReal(source())
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    assertEquals(listOf("/SN1/real/0/0"), camera.described())
    assertEquals("PLAYING", plugin.getPlayState())
    // One window, in the plugin's page layout.
    val page = container.findViewById<ViewGroup>(R.id.page_play_layout)
    assertEquals(1, page.childCount)
    assertEquals(1, windows(page).size)
    plugin.stopRtspReal()
    assertEquals(listOf("loading 0", "success 0", "stop 0"), live.log)
    assertEquals("STOPPED", plugin.getPlayState())
    plugin.uninitPlayWindow()
  }

  @Test
  fun aMultiLensDeviceShowsEveryLensInOneLayoutAndReportsOneSuccess() {
    val (plugin, live) = livePlugin()
    // A cover given before the lenses' windows exist reaches each of them.
    plugin.setChildAdapter(Cover())
    // Two lenses: the two-window layout, the main lens big and the other small.
    plugin.playRtspReal(source(0, 1))
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    val two = container.findViewById<LCTwoCastView>(R.id.two_cast_view)
    assertEquals(listOf("cover 0", "cover 1"), windows(two).map { ((it.parent as View).findViewById<ViewGroup>(R.id.cover_layout).getChildAt(0) as TextView).text })
    assertEquals(1, two.getSmallWinId())
    // Three lenses: the three-window layout.
    plugin.playRtspReal(source(0, 1, 2))
    assertTrue(live.log.toString(), await { live.log.count { it == "success 0" } == 2 })
    assertEquals(3, windows(container.findViewById<LCThreeCastView>(R.id.three_cast_view)).size)
    // One lens again: back to the single window.
    plugin.playRtspReal(source())
    assertTrue(live.log.toString(), await { live.log.count { it == "success 0" } == 3 })
    assertEquals(1, windows().size)
    // The app hears of the main window only, once all lenses play.
    assertFalse(await(300) { live.log.size > 8 })
    assertEquals(listOf("loading 0", "success 0", "stop 0", "loading 0", "success 0", "stop 0", "loading 0", "success 0"), live.log)
    assertEquals(listOf("/SN1/real/0/0", "/SN1/real/0/0", "/SN1/real/0/0", "/SN1/real/1/0", "/SN1/real/1/0", "/SN1/real/2/0"),
      camera.described().sorted())
    plugin.uninitPlayWindow()
  }

  @Test
  fun trackingOpensAChildWindowOverTheLiveThatFollowsThePlay() {
    val plugin = LCOpenMediaLivePlugin(activity)
    val live = Live()
    plugin.addLiveObserver(live)
    val track = LCOpenMediaTrackPlugin(activity, plugin)
    val trackHost = FrameLayout(activity)
    container.addView(trackHost)
    track.onCreateView(trackHost, Cover())
    val trackView = trackHost.findViewById<ViewGroup>(R.id.cast_play_layout)
    looper.idle()
    available(windows(trackView).single())
    plugin.playRtspReal(source())
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    val heard = CopyOnWriteArrayList<String>()
    track.startTrack(160, 200, 100, 100, true, false, Cover(), object : LCOpenMediaTrackPlugin.TrackWindowListener {
      override fun onTrackDoubleTap() { heard += "double" }
      override fun onTrackSingleTapUp() { heard += "tap" }
      override fun onSwapAutoTrack() { heard += "swap" }
    })
    looper.idle()
    assertTrue(track.isOpenTrack())
    val child = trackView.getChildAt(1)
    assertEquals("cover 0", (child.findViewById<ViewGroup>(R.id.child_cover_layout).getChildAt(0) as TextView).text)
    available(child.findViewById(R.id.play_child_window))
    // Picture in picture: the track picture is drawn in the main window, a tap on the child swaps.
    assertTrue(plugin.isMainTrackWindow())
    tap(child)
    assertFalse(plugin.isMainTrackWindow())
    // Split: the child shows the track, a tap on it is the app's.
    track.setPipMode(false, 0)
    tap(child)
    assertEquals(listOf("swap", "tap"), heard)
    // In picture in picture the child hides while the live is not playing.
    track.setPipMode(true, 0)
    plugin.stopRtspReal()
    assertEquals(View.INVISIBLE, child.visibility)
    plugin.playRtspReal()
    assertTrue(live.log.toString(), await { live.log.count { it == "success 0" } == 2 })
    assertEquals(View.VISIBLE, child.visibility)
    track.stopTrack()
    assertFalse(track.isOpenTrack())
    assertEquals(1, trackView.childCount)
    assertFalse(plugin.isMainTrackWindow())
    plugin.uninitPlayWindow()
  }

  @Test
  fun openPlatformTalkReachesTheDevicesTalkAddress() {
    val talk = LCOpenTalkPlugin()
    val heard = Talk()
    talk.addTalkObserver(heard)
    talk.startTalk(talkSource())
    assertEquals("LOADING", talk.getTalkState())
    // A device-level talk asks the platform for channel -1 and gets the device's talk address.
    assertTrue(heard.log.toString(), await { heard.log.size == 2 })
    assertEquals(listOf("loading", "success"), heard.log)
    assertTrue(talk.isTalking())
    assertEquals(listOf("/SN1/talk"), camera.described())
    // A destroyed plugin relays nothing more, though the SDK's talk goes on for other plugins.
    talk.onDestory()
    val other = LCOpenTalkPlugin()
    val otherHeard = Talk()
    other.addTalkObserver(otherHeard)
    other.startTalk(talkSource())
    assertTrue(await { otherHeard.log.size == 2 })
    assertEquals(2, heard.log.size)
    other.onDestory()
  }

  @Test
  fun aVideoCallPlaysTheLiveOpensThePhoneCameraAndStartsTheTalk() {
    phoneCameras()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    val plugin = LCOpenVideoTalkPlugin(activity, true)
    container.addView(plugin.onCreateView(LayoutInflater.from(activity), container))
    val live = Live()
    plugin.addLiveObserver(live)
    val talk = Talk()
    plugin.addTalkObserver(talk)
    val cameraStates = CopyOnWriteArrayList<String>()
    plugin.cameraCallback { cameraStates += it }
    // The live carries the phone's picture size for the device: the 320x240 preview turned upright.
    val source = source()
    plugin.playRtspReal(source)
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    assertEquals(listOf("/SN1/real/0/0"), camera.described())
    assertEquals(listOf(240, 320, false), source.videoSampleCfg.let { listOf(it.width, it.height, it.cameraStatus) })
    assertNotNull(source.audioSampleCfg)
    plugin.openCamera()
    assertTrue(cameraStates.toString(), await { "OPENING" in cameraStates })
    assertTrue(plugin.isOpenCamera())
    val talkSource = talkSource()
    plugin.startTalk(talkSource)
    assertEquals(true, talkSource.videoSampleCfg?.cameraStatus)
    assertTrue(talk.log.toString(), await { talk.log.size == 2 })
    assertEquals(listOf("loading", "success"), talk.log)
    assertTrue("/SN1/talk" in camera.described())
    // The other lens, then the camera closed.
    plugin.toggleCamera()
    assertTrue(cameraStates.toString(), await { cameraStates.count { it == "OPENING" } == 2 })
    plugin.closeCamera()
    assertFalse(plugin.isOpenCamera())
    assertEquals(listOf("LOADING", "OPENING", "CLOSED", "LOADING", "OPENING", "CLOSED"), cameraStates)
    // Leaving the call closes the camera too.
    plugin.uninitPlayWindow()
    assertEquals("CLOSED", cameraStates.last())
    assertEquals(listOf("loading 0", "success 0"), live.log)
  }

  // ---- the rules and error paths they rest on ----

  @Test
  fun aLensThatFailsStopsTheWholeDeviceAndAReplayRetriesItsStoredSource() {
    paths -= "/SN1/real/1/0"
    val (plugin, live) = livePlugin()
    plugin.playRtspReal(source(0, 1))
    // The camera refuses lens 1 (RTSP 404, the player's "1" from an RTSP stream): the main window
    // is stopped too, and the app hears the failure on it.
    assertTrue(live.log.toString(), await { live.log.any { it.startsWith("fail") } })
    assertEquals(listOf("loading 0", "stop 0", "fail 0 1 0"), live.log)
    assertEquals("STOPPED", plugin.getPlayState())
    // Without an argument the plugin plays its stored source again, every lens with it.
    paths += "/SN1/real/1/0"
    live.log.clear()
    plugin.playRtspReal()
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    assertEquals(listOf("loading 0", "success 0"), live.log)
    assertEquals(1, camera.described().count { it == "/SN1/real/1/0" })
    plugin.uninitPlayWindow()
  }

  @Test
  fun aSourceWithoutTokensOrWithoutAnySourceIsNotPlayed() {
    val (plugin, live) = livePlugin()
    // Refused before any request (failure 100004 in the live window): the app sees the loading
    // end in the error state. The refusal comes with no failure callback (see the report).
    plugin.playRtspReal(source().apply { playToken = "" })
    looper.idle()
    assertEquals("PLAY_ERROR", plugin.getPlayState())
    // Nothing to replay (failure 100005): nothing starts.
    val (empty, emptyLive) = livePlugin()
    empty.playRtspReal()
    looper.idle()
    assertEquals("PLAY_ERROR", empty.getPlayState())
    assertFalse(await(300) { camera.described().isNotEmpty() })
    assertEquals(listOf("loading 0"), live.log)
    assertEquals(emptyList<String>(), emptyLive.log)
    plugin.uninitPlayWindow()
    empty.uninitPlayWindow()
  }

  @Test
  fun snapshotsAndRecordingsOfEveryLensGoWhereTheAppSays() {
    fun file(name: String) = File(tmp.root, name).path
    val (plugin, live) = livePlugin({ did, cid -> file("$did-$cid.jpg") }, { did, cid -> arrayOf(file("$did-$cid-cover.jpg"), file("$did-$cid.mp4")) })
    // Without a source there is nothing to take.
    assertFalse(plugin.snapShot())
    plugin.startRecord()
    assertFalse(plugin.isRecording())
    plugin.playRtspReal(source(0, 1))
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    live.log.clear()
    assertTrue(plugin.snapShot())
    plugin.startRecord()
    assertTrue(plugin.isRecording())
    plugin.stopRecord()
    assertTrue(live.log.toString(), await { live.log.count { it.startsWith("finish") } == 2 })
    assertEquals(listOf("SN1-0-cover.jpg", "SN1-0.jpg", "SN1-0.mp4", "SN1-1-cover.jpg", "SN1-1.jpg", "SN1-1.mp4"), tmp.root.list()!!.sorted())
    // Snapshots and finished recordings are reported for every lens, the recording's start for the main one.
    assertEquals(listOf("finish 0 SN1-0.mp4", "finish 1 SN1-1.mp4", "record 0", "snap 0 SN1-0.jpg", "snap 1 SN1-1.jpg"),
      live.log.sorted())
    plugin.uninitPlayWindow()
  }

  @Test
  fun inPictureInPictureATapOnTheSmallLensSwapsItAndATapOnTheBigOneIsAClick() {
    val (plugin, live) = livePlugin()
    val gestures = CopyOnWriteArrayList<String>()
    plugin.addWindowObserver(object : LCOpenGestureObserver() {
      override fun onSingleClick(winId: Int) { gestures += "click $winId" }
    })
    // Given before the two-window layout exists: kept for it.
    plugin.setSwapChangedListener { small, big -> gestures += "swap $small $big" }
    assertEquals(3, plugin.getScreenMode())
    plugin.playRtspReal(source(0, 1))
    assertTrue(live.log.toString(), await { "success 0" in live.log })
    assertEquals(1, plugin.getScreenMode())
    // The main lens is big at first. A tap on the small one swaps it into the big place.
    val (main, other) = windows()
    tap(other)
    tap(other)
    tap(main)
    assertEquals(listOf("swap [0] [1]", "click 1", "swap [1] [0]"), gestures)
    plugin.uninitPlayWindow()
  }

  @Test
  fun withoutCameraPermissionTheVideoCallCameraStaysClosed() {
    phoneCameras()
    val plugin = LCOpenVideoTalkPlugin(activity, true)
    val cameraStates = CopyOnWriteArrayList<String>()
    plugin.cameraCallback { cameraStates += it }
    plugin.openCamera()
    assertFalse(await(300) { cameraStates.size > 1 })
    assertEquals(listOf("LOADING"), cameraStates)
    assertFalse(plugin.isOpenCamera())
    plugin.uninitPlayWindow()
  }
}
