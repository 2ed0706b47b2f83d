package com.lc.media.components

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.LCRecordFile
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.ui.LCChildGestureLayout
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.ui.LCGestureLayout
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCLoadingTimerTaskHelper
import com.lc.media.components.ui.adapter.RecordTimerTaskHelper
import com.lc.media.components.ui.adapter.StaticsTimerTaskHelper
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver
import com.lc.media.components.utils.help.LCRecordHelper
import com.lc.media.components.utils.help.LCSnapHelper
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import standin.RtspCamera
import testing.await

/**
 * The play window of the media components and the player state behind it, driven as a plugin
 * does: a BasePlayPlugin with its presenter over lcsdk's play window and the player stand-in,
 * playing the RTSP address of a camera stand-in, its window attached to an activity.
 */
@RunWith(RobolectricTestRunner::class)
class PlayWindowTest {
  @get:Rule val tmp = TemporaryFolder()

  private lateinit var camera: RtspCamera
  private lateinit var activity: Activity
  private lateinit var container: FrameLayout
  private val plugins = mutableListOf<Plugin>()

  private val url get() = "rtsp://127.0.0.1:${camera.port}/cam"

  @Before
  fun setUp() {
    camera = RtspCamera(0, setOf("/cam"))
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    container = FrameLayout(activity)
    activity.setContentView(container)
  }

  @After
  fun tearDown() {
    plugins.forEach { it.onDestroy() }
    camera.close()
  }

  // ---- what a plugin is made of ----

  /** As the recorder plugin's listener: each player result becomes a play failure with its public code. */
  class Listener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
      super.onPlayerResult(index, code, type, info)
      onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
    }
  }

  /**
   * Plays an RTSP address as the recorder presenter does. The player stand-in keeps no surfaces, so
   * this one notes those it is handed (named A, B, ... in order of first sight) on their way to it.
   */
  class Presenter : BasePlayPresenter<Listener>() {
    val calls = CopyOnWriteArrayList<String>()
    private val names = IdentityHashMap<Surface, String>()
    private fun name(s: Surface?) = s?.let { names.getOrPut(it) { ('A' + names.size).toString() } } ?: "null"
    fun play(url: String) = playManager.playRecorderLiveStream(url)
    override fun setSurface(surface: Surface?) { calls += "surface ${name(surface)}"; super.setSurface(surface) }
    override fun onViewSizeChange(width: Int, height: Int) { calls += "size ${width}x$height"; super.onViewSizeChange(width, height) }
    override fun setAutoTrackUIView(surface: Surface?): Boolean { calls += "track ${name(surface)}"; return super.setAutoTrackUIView(surface) }
    override fun renderChildView(surface: Surface, bEnable: Boolean) { calls += "child ${name(surface)} $bEnable"; super.renderChildView(surface, bEnable) }
    override fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int, surface: Surface?, senceType: Int): Boolean {
      calls += "autoTrack $isEnable $trackType ${name(surface)} $senceType"
      return super.setMutiWindowAutoTrackEnable(isEnable, trackType, surface, senceType)
    }
  }

  /** A live plugin as LCRDLivePlayPlugin: stops a playing stream, arms the loading timeout, plays. */
  class Plugin(context: Context) : BasePlayPlugin<BaseObserver, Listener, Presenter>(context) {
    override fun createPlayListener() = Listener(handler)
    override fun createPresenter() = Presenter()
    override fun createGestureCallback() = LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    fun play(url: String, timeout: Long = 10_000) {
      if (getPlayState() == "PLAYING") presenter.stopPlay()
      playListener.onPlayLoading(timeout) {
        presenter.stopPlay(false)
        playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT, "timeout")
      }
      presenter.play(url)
    }
  }

  /** What an app's plugin observer hears, one event a line; [offMain] counts those off the main thread. */
  class Events : BaseObserver() {
    val log = CopyOnWriteArrayList<String>()
    val durations = CopyOnWriteArrayList<Int>()
    @Volatile var offMain = 0
    private fun add(line: String) {
      if (Looper.myLooper() != Looper.getMainLooper()) offMain++
      log += line
    }
    override fun onPlayLoading(winId: Int) = add("loading $winId")
    override fun onPlaySuccess(winId: Int) = add("success $winId")
    override fun onPlayStop(winId: Int) = add("stop $winId")
    override fun onPlayFailure(winId: Int, code: Int, info: String?) = add("fail $winId $code")
    override fun onResolutionChanged(winId: Int, width: Int, height: Int) = add("resolution $winId ${width}x$height")
    override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) = add("sound $winId $isAudioOpen")
    override fun onSnapPicSuccess(winId: Int, filePath: String?) = add("snap $winId ${File(filePath!!).name}")
    override fun onSnapPicFail(winId: Int) = add("snapFail $winId")
    override fun onRecordSuccess(winId: Int) = add("record $winId")
    override fun onRecordFail(winId: Int) = add("recordFail $winId")
    override fun onRecordFinish(winId: Int, filePath: String?, duration: Int) {
      durations += duration
      add("finish $winId ${File(filePath!!).name}")
    }
    override fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) =
      add("fishEye $winId $fishEyeMode $isInternalCallback")
    override fun onIVSInfo(winId: Int, ivsDirection: Int) = add("ivs $winId $ivsDirection")
    override fun onPtzAngleChanged(winId: Int, typeofRotation: Int, horizontalAngle: Double, verticalAngle: Double) =
      add("ptz $winId $typeofRotation $horizontalAngle $verticalAngle")
    override fun onAssistFrameInfo(winId: Int, dataType: Int, frameInfo: BaseFrame?) = add("frame $winId $dataType $frameInfo")
  }

  /** An app's cover: a text per window, its loading and record-time helpers writing into it ([shown] in order). */
  class Cover : LCCoverViewAdapter<LCCoverViewAdapter.LCCoverHolder>() {
    val shown = mutableListOf<String>()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      val text = TextView(parent!!.context).apply { text = "cover $position" }
      fun show(line: String) { text.text = line; shown += line }
      coverHolders.put(position, LCCoverHolder(text).apply {
        loadingTask = LCLoadingTimerTaskHelper(object : LCLoadingTimerTaskHelper.OnLoadingProgressChangeListener {
          override fun updateLoadingCountDown(progress: Int) = show("loading $progress")
          override fun updateSleepCountDown(sleepCount: Int) = show("wait $sleepCount")
        })
        recordTimerTask = RecordTimerTaskHelper(object : RecordTimerTaskHelper.OnRecordTimeChangeListener {
          override fun updateRecordTime(time: Long) = show("REC ${format(time)}")
        })
      })
      return text
    }
  }

  /** A plugin's window: [root] in the activity, 800x450, its surface made available unless [surface] is false. */
  private inner class Win(winId: Int = 2, surface: Boolean = true, cover: Cover? = null) {
    val plugin = Plugin(activity).also { plugins += it }
    val events = Events().also { plugin.addObserver(it) }
    init { cover?.let { plugin.setAdapter(it) } }
    val root: View = plugin.onCreateView(LayoutInflater.from(activity), container, winId)
    val texture: TextureView = root.findViewById(R.id.play_window)
    val state: String get() = plugin.getPlayState()
    init {
      container.addView(root, FrameLayout.LayoutParams(800, 450))
      idle()
      if (surface) available(texture)
    }
    /** Plays the camera until the observer hears it began. */
    fun playing(): Win {
      plugin.play(url)
      assertTrue(events.log.toString(), await { "success ${plugin.getWinId()}" in events.log })
      return this
    }
  }

  /**
   * What the system does once a TextureView has its layer: Robolectric draws no hardware layer, so
   * the window's own listener is handed a texture of the view's size here.
   */
  private fun available(texture: TextureView, width: Int = texture.width, height: Int = texture.height) =
    texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), width, height)

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Moves the main looper's clock on by [ms], running what falls due. */
  private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  // ---- in use ----

  @Test
  fun aPluginWindowIsCreatedAndItsSurfaceBoundToThePlayer() {
    val w = Win(surface = false)
    assertEquals(2, w.plugin.getWinId())
    assertTrue(w.root.findViewById<View>(R.id.play_layout) is LCGestureLayout)
    assertEquals(View.INVISIBLE, w.root.findViewById<View>(R.id.fish_eye_view).visibility)
    assertEquals(800, w.texture.width)
    assertEquals(emptyList<String>(), w.plugin.presenter.calls)
    available(w.texture)
    assertEquals(listOf("surface A", "size 800x450"), w.plugin.presenter.calls)
    w.playing()
    assertEquals(listOf("/cam"), camera.described())
    // A resize hands the player the same surface at the new size.
    w.texture.surfaceTextureListener!!.onSurfaceTextureSizeChanged(SurfaceTexture(0), 400, 225)
    assertEquals(listOf("surface A", "size 800x450", "surface A", "size 400x225"), w.plugin.presenter.calls)
  }

  @Test
  fun playerStateReachesObserversOnTheMainThread() {
    val w = Win()
    w.plugin.play(url)
    assertEquals("LOADING", w.state)
    assertTrue(await { "success 2" in w.events.log })
    assertEquals("PLAYING", w.state)
    // The player calls from its own threads: the event waits for the main looper.
    thread { w.plugin.playListener.onResolutionChanged(0, 1280, 720) }.join()
    assertFalse(w.events.log.any { it.startsWith("resolution") })
    idle()
    w.plugin.playStop()
    assertEquals("STOPPED", w.state)
    // A path the camera does not serve: the player's RTSP "1" reaches the app as its public code.
    w.plugin.play("rtsp://127.0.0.1:${camera.port}/none")
    assertTrue(await { w.events.log.size == 6 })
    assertEquals(listOf("loading 2", "success 2", "resolution 2 1280x720", "stop 2", "loading 2",
      "fail 2 ${LCMedia_StatusCode.LC_MEDIA_RTSP_TEARDOWN_ERROR}"), w.events.log)
    assertEquals("STOPPED", w.state)
    assertEquals(0, w.events.offMain)
  }

  @Test
  fun aStreamThatNeverStartsTimesOutWithItsCode() {
    // A camera that takes the connection and never answers.
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
      val w = Win()
      w.plugin.play("rtsp://127.0.0.1:${silent.localPort}/cam", timeout = 300)
      assertTrue(await { w.events.log.size == 3 })
      assertEquals(listOf("loading 2", "stop 2", "fail 2 ${LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT}"), w.events.log)
      assertEquals("STOPPED", w.state)
      // The player was stopped: nothing more comes of that session.
      assertFalse(await(300) { w.events.log.size > 3 })
    }
  }

  @Test
  fun fishEyeModesShowTheMaskOrPanTheViewWithTheGyroscope() {
    val sensors = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
    shadowOf(sensors).addSensor(gyroscope)
    val w = Win().playing()
    val pans = CopyOnWriteArrayList<String>()
    w.plugin.addWindowObserver(object : LCPlayWindowObserver() {
      override fun onFishEyeEptzPos(winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean) {
        pans += "$winId $posX $posY $isGravitySensor"
      }
    })
    val mask = w.root.findViewById<View>(R.id.fish_eye_view)
    w.plugin.setFishEyeModeInfo(0)
    assertEquals(View.VISIBLE, mask.visibility)
    assertEquals(emptyList<Any>(), shadowOf(sensors).listeners)
    w.plugin.setFishEyeModeInfo(3)
    assertEquals(View.INVISIBLE, mask.visibility)
    // A turn of the phone (portrait: x from -y, y from x, times 6) pans by 8191 steps over the view.
    shadowOf(sensors).sendSensorEventToListeners(SensorEvent(gyroscope, 3, 0L, floatArrayOf(0.5f, 0.2f, 0f)))
    assertEquals(listOf("2 -12 -54 true"), pans)
    // Other modes hide the mask and the gyroscope; a stop closes the gyroscope too.
    w.plugin.setFishEyeModeInfo(1)
    assertEquals(View.INVISIBLE, mask.visibility)
    assertEquals(emptyList<Any>(), shadowOf(sensors).listeners)
    w.plugin.setFishEyeModeInfo(3)
    w.plugin.playStop()
    assertEquals(emptyList<Any>(), shadowOf(sensors).listeners)
    // The mode the device reports is mirrored onto the window.
    w.plugin.playListener.onFishEyeInfo(0, """{"correct_mode":0}""")
    idle()
    assertEquals(View.VISIBLE, mask.visibility)
    assertEquals(listOf("fishEye 2 0 false", "fishEye 2 3 false", "fishEye 2 1 false", "fishEye 2 3 false", "stop 2",
      "fishEye 2 0 true"), w.events.log.drop(2))
  }

  @Test
  fun aSnapshotAndALocalRecordingAreWrittenAndReported() {
    val w = Win().playing()
    val snap = File(tmp.root, "snap.jpg")
    assertTrue(w.plugin.snapPic(snap.path))
    assertTrue(snap.isFile)
    val cover = File(tmp.root, "cover.jpg")
    val video = File(tmp.root, "video.mp4")
    val begin = System.currentTimeMillis()
    w.plugin.startRecord(cover.path, video.path)
    assertTrue(w.plugin.isRecording())
    assertTrue(cover.isFile && video.isFile)
    Thread.sleep(1100)
    w.plugin.stopRecord()
    assertTrue(await { w.events.log.any { it.startsWith("finish") } })
    val seconds = (System.currentTimeMillis() - begin) / 1000
    assertFalse(w.plugin.isRecording())
    // The cover's snapshot is not reported; the length comes from the clock when the file has none.
    assertEquals(listOf("snap 2 snap.jpg", "record 2", "finish 2 video.mp4"), w.events.log.drop(2))
    assertTrue(w.events.durations.toString(), w.events.durations.single() in 1..seconds)
  }

  @Test
  fun audioIsTurnedOnAndOff() {
    val w = Win().playing()
    assertTrue(w.plugin.playAudio())
    assertTrue(w.plugin.presenter.isAudioOpen)
    assertTrue(w.plugin.stopAudio())
    // Without a callback the sound is switched but neither the flag nor the observers hear of it.
    w.plugin.playAudio(false)
    assertFalse(w.plugin.presenter.isAudioOpen)
    assertEquals(listOf("sound 2 true", "sound 2 false"), w.events.log.drop(2))
  }

  @Test
  fun theAutoTrackChildWindowTakesItsOwnSurfaceAndGestures() {
    val w = Win()
    val heard = CopyOnWriteArrayList<String>()
    val listener = object : LCChildWindowListener {
      override fun onSingleTapUp() { heard += "tap" }
      override fun onDoubleTap() { heard += "doubleTap" }
      override fun onSlideUpPage() { heard += "up" }
      override fun onSlideDownPage() { heard += "down" }
      override fun onSlideLastPage() { heard += "last" }
      override fun onSlideNextPage() { heard += "next" }
    }
    val child = w.plugin.openChildView(container, Cover(), listener)!!
    assertTrue(child is LCChildGestureLayout)
    container.addView(child, FrameLayout.LayoutParams(400, 225))
    idle()
    assertEquals("cover 0", (child.findViewById<ViewGroup>(R.id.child_cover_layout).getChildAt(0) as TextView).text)
    // The track settings and the choice of the child as track window wait for the child's surface.
    w.plugin.setMutiWindowAutoTrackEnable(true, 2, 1)
    w.plugin.setChildTrackWindow()
    assertEquals(listOf("surface A", "size 800x450"), w.plugin.presenter.calls)
    available(child.findViewById(R.id.play_child_window))
    assertFalse(w.plugin.isMainTrackWindow())
    w.plugin.openAutoTrack()
    assertTrue(w.plugin.isMainTrackWindow())
    w.plugin.swapAutoTrack()
    assertFalse(w.plugin.isMainTrackWindow())
    w.plugin.swapAutoTrack()
    w.plugin.closeAutoTrack()
    assertEquals(listOf("surface A", "size 800x450", "autoTrack true 2 B 1", "track B", "child B true", "track A", "track B",
      "track A", "track A", "child B false"), w.plugin.presenter.calls)
    // Once closed, a swap has nothing to swap.
    w.plugin.swapAutoTrack()
    assertFalse(w.plugin.isMainTrackWindow())
    assertEquals(10, w.plugin.presenter.calls.size)
    // Gestures on the child window: flings up, down, right and left, a tap, a double tap.
    swipe(child, 200f, 150f, 200f, 50f)
    swipe(child, 200f, 50f, 200f, 150f)
    swipe(child, 100f, 100f, 300f, 100f)
    swipe(child, 300f, 100f, 100f, 100f)
    tap(child)
    idleFor(500)
    tap(child)
    idleFor(100)
    tap(child)
    idleFor(500)
    assertEquals(listOf("up", "down", "last", "next", "tap", "doubleTap"), heard)
  }

  @Test
  fun coverOverlaysAreDrawnOverTheWindow() {
    val cover = Cover()
    // Given before the window exists, the cover is built for the window's id once it does.
    val w = Win(cover = cover)
    val covers = w.root.findViewById<ViewGroup>(R.id.cover_layout)
    val text = covers.getChildAt(0) as TextView
    assertEquals("cover 2", text.text)
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text.layoutParams.width)
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text.layoutParams.height)
    val holder = cover.coverHolders[2]
    // A countdown of 2 s, then the loading percentage up to 99.
    holder.loadingTask!!.startLoading(2)
    idleFor(2000)
    assertEquals(listOf("wait 2", "wait 1"), cover.shown.take(2))
    idleFor(60_000)
    assertEquals("loading 99", text.text)
    holder.recordTimerTask!!.startRecordTime()
    idle()
    assertEquals("REC 00:00", text.text)
    idleFor(2000)
    assertEquals("REC 00:02", text.text)
    // Tearing the cover down stops every helper.
    cover.onDestory()
    idleFor(2000)
    assertEquals("REC 00:02", text.text)
    w.plugin.clearAdapter()
    assertEquals(0, covers.childCount)
    // Given to a window that exists, the cover goes up at once.
    w.plugin.setAdapter(Cover())
    assertEquals("cover 2", (covers.getChildAt(0) as TextView).text)
  }

  // ---- the rules they rest on ----

  @Test
  fun observersHearEachChangeOnceAndMayLeaveWhileHearingIt() {
    val observable = LCObservable()
    val heard = mutableListOf<String>()
    val leaving = object : LCObserver {
      override fun update(o: LCObservable, arg: Any?) { heard += "leaving $arg"; o.deleteObserver(this) }
    }
    val staying = object : LCObserver {
      override fun update(o: LCObservable, arg: Any?) { heard += "staying $arg" }
    }
    observable.addObserver(leaving)
    observable.addObserver(staying)
    observable.addObserver(staying)
    observable.notifyObservers("unchanged")
    observable.setChanged()
    observable.notifyObservers("first")
    observable.notifyObservers("again")
    observable.setChanged()
    observable.notifyObservers("second")
    assertEquals(listOf("leaving first", "staying first", "staying second"), heard)
    assertEquals(1, observable.countObservers())
  }

  @Test
  fun theListenerKeepsThePlayStateAcrossLateAndRepeatedCalls() {
    val w = Win()
    val listener = w.plugin.playListener
    // A began before any loading is not a play.
    listener.onPlayBegan(0)
    idle()
    assertEquals("STOPPED", w.state)
    // A stop posts once, however often it comes, and a began that arrives after it is dropped.
    w.plugin.play(url)
    w.plugin.playStop()
    listener.onPlayStop()
    listener.onPlayBegan(0)
    idle()
    assertEquals(listOf("loading 2", "stop 2"), w.events.log)
    // An error only marks the state; a stop in that state is not sent to the player.
    listener.onPlayError()
    assertEquals("PLAY_ERROR", w.state)
    w.plugin.playStop()
    assertEquals(listOf("loading 2", "stop 2"), w.events.log)
    // After the plugin is destroyed the window lets go of its surface and no one hears the player.
    plugins -= w.plugin
    w.plugin.onDestroy()
    assertNull(w.texture.surfaceTextureListener)
    listener.onPlayBegan(0)
    listener.onPlayerTimeOut()
    idle()
    assertEquals(listOf("loading 2", "stop 2"), w.events.log)
  }

  @Test
  fun playerPayloadsAreParsedIntoEvents() {
    val w = Win()
    val listener = w.plugin.playListener
    // Pan-tilt limits: the first value maps 1/-1 to 2/3, the second to 1/0.
    listener.onIVSInfo(0, "PtzLimitStatus:[1, -1]", 0x05, 0, 0)
    listener.onIVSInfo(0, "PtzLimitStatus:[0, 1, 1]", 0x05, 0, 0)
    listener.onIVSInfo(0, """{"TypeofRotation":1,"horizontalPosition":0.5,"verticalPosition":-0.25}""", 0x18, 0, 0)
    listener.onIVSInfo(0, "not json", 0x18, 0, 0)
    // A position missing a key is dropped too; the player calls from its own thread.
    thread { listener.onIVSInfo(0, """{"TypeofRotation":1}""", 0x18, 0, 0) }.join()
    listener.onAssistFrameInfo(0, """{"type":3,"data":{"pos_x":10,"pos_y":20,"str":"hi"}}""")
    listener.onAssistFrameInfo(0, "garbage")
    listener.onFishEyeInfo(0, "{}")
    listener.onBadFile(0)
    idle()
    assertEquals(listOf("ivs 2 2", "ivs 2 0", "ptz 2 1 0.5 -0.25", "frame 2 3 ${PackageFrame(10, 20, 0, 0, 0, 0, "hi")}",
      "frame 2 -1 null", "fail 2 ${LCMedia_StatusCode.LC_MEDIA_FILE_BAD_ERROR}"), w.events.log)
  }

  @Test
  fun loadingTimersAreReplacedOrCancelledAndTheSurfaceWaitEnds() {
    // A stream that begins cancels its loading timeout.
    val w = Win()
    w.plugin.play(url, timeout = 300)
    assertTrue(await { "success 2" in w.events.log })
    assertFalse(await(600) { w.events.log.size > 2 })
    // A seek's timer replaces the loading one; a cancelled one never fires.
    val fired = CopyOnWriteArrayList<String>()
    w.plugin.playListener.onPlayLoading(200) { fired += "loading" }
    w.plugin.playListener.coressSeekTime(400) { fired += "seek" }
    assertTrue(await { fired.isNotEmpty() })
    w.plugin.playListener.coressSeekTime(200) { fired += "cancelled" }
    w.plugin.playListener.cancelSeekTime()
    assertFalse(await(500) { fired.size > 1 })
    assertEquals(listOf("seek"), fired)
    w.plugin.playListener.onPlayerTimeOut()
    assertTrue(await { w.events.log.size == 4 })
    assertEquals("fail 2 ${LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT}", w.events.log.last())
    assertEquals("STOPPED", w.state)
    // Without a surface, auto-track waits about 2 s for one, then reports the window invalid.
    val blank = Win(winId = 3, surface = false)
    blank.plugin.openAutoTrack()
    idleFor(1900)
    assertEquals(emptyList<String>(), blank.events.log)
    idleFor(200)
    assertEquals(listOf("fail 3 ${LCMedia_StatusCode.LC_MEDIA_SURFACE_INVALID}"), blank.events.log)
    // A surface that comes during the wait ends it.
    blank.plugin.openAutoTrack()
    idleFor(500)
    available(blank.texture)
    idleFor(3000)
    assertEquals(1, blank.events.log.size)
    assertEquals(listOf("surface A", "size 800x450", "track A"), blank.plugin.presenter.calls)
  }

  @Test
  fun snapshotsAndRecordingsFailWithoutAPlayingStream() {
    val w = Win()
    val snap = File(tmp.root, "snap.jpg")
    val video = File(tmp.root, "video.mp4")
    // Empty paths are refused without a word.
    assertFalse(w.plugin.snapPic(""))
    w.plugin.startRecord("", video.path)
    idle()
    assertEquals(emptyList<String>(), w.events.log)
    assertFalse(w.plugin.snapPic(snap.path))
    w.plugin.startRecord(File(tmp.root, "cover.jpg").path, video.path)
    idle()
    assertFalse(snap.exists() || video.exists())
    assertEquals(listOf("snapFail 2", "recordFail 2"), w.events.log)
    // A second recording while one runs is taken as started and not begun.
    w.playing()
    w.plugin.startRecord(File(tmp.root, "c1.jpg").path, video.path)
    val other = File(tmp.root, "other.mp4")
    w.plugin.startRecord(File(tmp.root, "c2.jpg").path, other.path)
    assertFalse(other.exists())
    w.plugin.stopRecord()
    assertTrue(await { w.events.log.last().startsWith("finish") })
    // A recording the player ends in error (2) fails, and its part file is removed.
    w.plugin.startRecord(File(tmp.root, "c3.jpg").path, other.path)
    assertTrue(other.exists())
    w.plugin.playListener.onRecordStop(0, 2)
    assertFalse(other.exists())
    assertFalse(w.plugin.playListener.isRecording())
    idle()
    assertEquals(listOf("loading 2", "success 2", "record 2", "finish 2 video.mp4", "record 2", "recordFail 2"),
      w.events.log.drop(2))
    // Once the window's surface is gone the player has stopped: a snapshot fails.
    w.texture.surfaceTextureListener!!.onSurfaceTextureDestroyed(SurfaceTexture(0))
    assertFalse(w.plugin.snapPic(snap.path))
    assertEquals("surface null", w.plugin.presenter.calls.last())
  }

  @Test
  fun batchesOfWindowsReportOnceEveryWindowHasFinished() {
    val recordHelper = LCRecordHelper()
    val snapHelper = LCSnapHelper()
    val done = CopyOnWriteArrayList<String>()
    // As a multi-window plugin: each window's result is counted into its batch.
    val batch = object : BaseObserver() {
      override fun onSnapPicSuccess(winId: Int, filePath: String?) {
        if (snapHelper.onSnapPicSuccess()) done += "snaps ${snapHelper.snapFiles.map { File(it).name }}"
      }
      override fun onRecordFinish(winId: Int, filePath: String?, duration: Int) {
        if (recordHelper.onRecordFinish(filePath!!, duration)) done += "records ${recordHelper.recordFiles.map { File(it.filePath).name }}"
      }
    }
    val windows = listOf(Win(winId = 1).playing(), Win(winId = 2).playing())
    windows.forEach { it.plugin.addObserver(batch) }
    val snaps = listOf("s1.jpg", "s2.jpg").map { File(tmp.root, it).path }
    snapHelper.snapPic(snaps)
    windows.forEachIndexed { i, it -> it.plugin.snapPic(snaps[i]) }
    idle()
    val files = listOf("1", "2").map { LCRecordFile(File(tmp.root, "c$it.jpg").path, File(tmp.root, "v$it.mp4").path) }
    recordHelper.startRecord(files)
    windows.forEachIndexed { i, it -> it.plugin.startRecord(files[i].coverPath, files[i].filePath) }
    windows[0].plugin.stopRecord()
    assertTrue(await { windows[0].events.log.last().startsWith("finish") })
    assertEquals(listOf("snaps [s1.jpg, s2.jpg]"), done)
    windows[1].plugin.stopRecord()
    assertTrue(await { done.size == 2 })
    assertEquals("records [v1.mp4, v2.mp4]", done[1])
    assertEquals(windows.map { it.events.durations.single() }, recordHelper.recordFiles.map { it.duration })
  }

  @Test
  fun coverHelpersCountAndStopAsTold() {
    // Speed is KB/s over the last 4 samples; a sample without new bytes reports 0. The helper ticks
    // on its own timer thread and posts each speed to the main looper.
    val speeds = CopyOnWriteArrayList<Float>()
    val statics = StaticsTimerTaskHelper(object : StaticsTimerTaskHelper.UpdateStaticsCallback {
      override fun updateStaticsSpeed(streamRate: Float) { speeds += streamRate }
    }, 50)
    statics.startCalculateStreamSpeed()
    statics.onReceiveData(409_600)
    assertTrue(speeds.toString(), await { 100f in speeds && speeds.lastIndexOf(0f) > speeds.indexOf(100f) })
    statics.onDestory()
    assertEquals(listOf(0f, 100f), speeds.distinct().sorted())
    // Loading climbs to 99 and stops there; after a stop it counts from 0 again.
    val steps = mutableListOf<Int>()
    val loading = LCLoadingTimerTaskHelper(object : LCLoadingTimerTaskHelper.OnLoadingProgressChangeListener {
      override fun updateLoadingCountDown(progress: Int) { steps += progress }
      override fun updateSleepCountDown(sleepCount: Int) {}
    })
    loading.startLoading()
    idleFor(60_000)
    assertEquals(99, steps.last())
    assertEquals(steps.sorted(), steps)
    val ticks = steps.size
    idleFor(10_000)
    assertEquals(ticks, steps.size)
    loading.stopLoading()
    loading.startLoading()
    idleFor(1000)
    assertTrue(steps.toString(), steps[ticks] <= 9)
    loading.onDestory()
    // Record time is mm:ss with the minutes uncapped.
    assertEquals("02:05", LCCoverViewAdapter.format(125_000))
    assertEquals("60:00", LCCoverViewAdapter.format(3_600_000))
  }

  @Test
  fun aWindowFadesInAndOutAndAChangeMidFadeWins() {
    val w = Win()
    w.plugin.displayPlayWindow(false, true)
    idleFor(600)
    assertEquals(View.INVISIBLE, w.root.visibility)
    assertEquals(1f, w.root.alpha, 0f)
    // A fade in starts from transparent; hidden again before it ends, the window stays hidden.
    w.plugin.displayPlayWindow(true, true)
    assertEquals(View.VISIBLE, w.root.visibility)
    assertEquals(0f, w.root.alpha, 0f)
    w.plugin.displayPlayWindow(false)
    idleFor(600)
    assertEquals(View.INVISIBLE, w.root.visibility)
    assertEquals(1f, w.root.alpha, 0f)
  }

  private fun touch(view: View, action: Int, x: Float, y: Float, down: Long) {
    val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
    view.dispatchTouchEvent(e)
    e.recycle()
  }

  /** A finger drawn from one point to another over 20 ms. */
  private fun swipe(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
    val down = SystemClock.uptimeMillis()
    touch(view, MotionEvent.ACTION_DOWN, x1, y1, down)
    idleFor(10)
    touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, down)
    idleFor(10)
    touch(view, MotionEvent.ACTION_UP, x2, y2, down)
  }

  /** A 50 ms tap in the middle of [view]. */
  private fun tap(view: View) {
    val down = SystemClock.uptimeMillis()
    touch(view, MotionEvent.ACTION_DOWN, 100f, 100f, down)
    idleFor(50)
    touch(view, MotionEvent.ACTION_UP, 100f, 100f, down)
  }
}
