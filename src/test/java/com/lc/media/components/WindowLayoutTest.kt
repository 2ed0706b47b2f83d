package com.lc.media.components

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.Image
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.camera.Camera2Listener
import com.lc.media.components.camera.ImageUtil
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.live.LCMultiWindow
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTrackView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.live.LCTwoCastWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCObserver
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers
import standin.RtspCamera
import testing.await

@RunWith(RobolectricTestRunner::class)
class WindowLayoutTest {
  private lateinit var activity: Activity
  private lateinit var root: FrameLayout
  private lateinit var camera: RtspCamera
  private val inflater get() = LayoutInflater.from(activity)
  private val looper get() = shadowOf(Looper.getMainLooper())

  @Before
  fun setUp() {
    camera = RtspCamera(0, setOf("/live"))
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    root = FrameLayout(activity)
    activity.setContentView(root)
  }

  @After
  fun tearDown() {
    camera.close()
  }

  // ---------------------------------------------------------------------------------------------
  // A play plugin as the concrete plugins build one: presenter over LCSDK_MediaPlayWindow, the
  // base listener and the window gesture callback.

  class Presenter : BasePlayPresenter<BasePlayListener>() {
    /** The player behind the presenter, where zoom and pan end up. */
    val player get() = playManager

    fun play(url: String) = playManager.playRecorderLiveStream(url)
  }

  class Plugin(context: Context) : BasePlayPlugin<LCObserver, BasePlayListener, Presenter>(context) {
    override fun createGestureCallback() = LCGestureCallback(0, presenter, playListener)
    override fun createPlayListener() = BasePlayListener(handler)
    override fun createPresenter() = Presenter()

    fun play(url: String) {
      playListener.onPlayLoading()
      presenter.play(url)
    }
  }

  /** What a window observer hears, one line an event. */
  private class WindowEvents : LCPlayWindowObserver() {
    val log = ArrayList<String>()
    override fun onWindowSelected(winId: Int) { log += "select $winId" }
    override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) { log += "double $winId $rawX $rawY" }
    override fun onLongClick(winId: Int) { log += "long $winId" }
    override fun onLongUpClick(winId: Int) { log += "longUp $winId" }
    override fun onEZoomChanged(winId: Int, scale: Float) { log += "zoom $winId $scale" }
    override fun onTranslateBegin(winId: Int) { log += "panBegin $winId" }
    override fun onTranslate(winId: Int, dx: Float, dy: Float) { log += "pan $winId $dx $dy" }
    override fun onTranslateEnd(winId: Int) { log += "panEnd $winId" }
    override fun onSlideNextPage(winId: Int) { log += "next $winId" }
    override fun onSlideLastPage(winId: Int) { log += "last $winId" }
    override fun onSlideUpPage(winId: Int) { log += "up $winId" }
    override fun onSlideDownPage(winId: Int) { log += "down $winId" }
  }

  /** A 300x400 window at the top left of the screen, its observer registered. */
  private fun window(winId: Int, events: WindowEvents = WindowEvents()): Plugin {
    val plugin = Plugin(activity)
    root.addView(plugin.onCreateView(inflater, root, winId), FrameLayout.LayoutParams(300, 400))
    plugin.addWindowObserver(events)
    looper.idle()
    return plugin
  }

  /** As [window], playing the camera's stream. */
  private fun playingWindow(winId: Int, events: WindowEvents): Plugin {
    val plugin = window(winId, events)
    plugin.play("rtsp://127.0.0.1:${camera.port}/live")
    assertTrue(await { plugin.getPlayState() == "PLAYING" })
    return plugin
  }

  // ---------------------------------------------------------------------------------------------
  // Touches, in screen coordinates, delivered to the activity's window.

  private var downTime = 0L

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

  private fun down(x: Number, y: Number) = touch(MotionEvent.ACTION_DOWN, x to y)
  private fun move(x: Number, y: Number) = touch(MotionEvent.ACTION_MOVE, x to y)
  private fun up(x: Number, y: Number) = touch(MotionEvent.ACTION_UP, x to y)

  /** A tap, confirmed as single once the double-tap time has passed. */
  private fun tap(x: Number, y: Number) {
    down(x, y)
    up(x, y)
    looper.idleFor(Duration.ofMillis(300))
  }

  private fun doubleTap(x: Number, y: Number) {
    down(x, y)
    up(x, y)
    looper.idleFor(Duration.ofMillis(100))
    down(x, y)
    up(x, y)
    looper.idleFor(Duration.ofMillis(300))
  }

  /** One finger from (x, y) by (dx, dy) per move, [steps] moves, held [holdMs], then lifted. */
  private fun drag(x: Int, y: Int, dx: Int, dy: Int, steps: Int = 3, holdMs: Long = 0) {
    down(x, y)
    for (i in 1..steps) move(x + dx * i, y + dy * i)
    if (holdMs > 0) looper.idleFor(Duration.ofMillis(holdMs))
    up(x + dx * steps, y + dy * steps)
  }

  /**
   * Lets the window's quick-repeat time pass (300 ms of wall time from the last finger down), so
   * that the next down counts as a new press rather than a repeat tap, which drops a long press.
   */
  private fun settle() = Thread.sleep(310)

  private fun longPressDown(x: Number, y: Number) {
    down(x, y)
    looper.idleFor(Duration.ofMillis(500))
  }

  /** Two fingers on a horizontal line, their spacing going through [spacings] in turn. */
  private fun pinch(x: Int, y: Int, vararg spacings: Int) {
    down(x, y)
    touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y, x + spacings[0] to y)
    for (spacing in spacings.drop(1)) touch(MotionEvent.ACTION_MOVE, x to y, x + spacing to y)
    touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y, x + spacings.last() to y)
    up(x, y)
  }

  /** Where a window is placed in a two- or three-window view (an AbsoluteLayout). */
  @Suppress("DEPRECATION")
  private fun View.rect(): List<Int> {
    val params = layoutParams as android.widget.AbsoluteLayout.LayoutParams
    return listOf(params.x, params.y, params.width, params.height)
  }

  private fun View.bounds() = listOf(left, top, width, height)

  // ---------------------------------------------------------------------------------------------
  // Gestures on one window.

  @Test
  fun aPlayingWindowIsSelectedPagedLongPressedZoomedAndPanned() {
    val events = WindowEvents()
    val plugin = playingWindow(1, events)
    plugin.setSupportSlide(true)

    tap(150, 200)
    drag(250, 200, -40, 0)
    longPressDown(150, 200)
    up(150, 200)
    // Each step of a pinch zooms by the change since the last step: 2 and then 2 again.
    pinch(50, 200, 50, 100, 200)
    drag(150, 200, 30, 0)

    assertEquals(listOf("select 1", "next 1", "long 1", "longUp 1", "zoom 1 2.0", "zoom 1 4.0"), events.log)
    assertEquals(4f, plugin.getEZoomScale())
    // The pan reached the player as a fraction of the window: 2 * 30 px / 300 px.
    assertEquals(0.2f, plugin.presenter.player.translateX, 1e-6f)
    assertEquals(0f, plugin.presenter.player.translateY)
  }

  @Test
  fun pinchZoomReachesThePlayerOnlyWhilePlayingAndWhenAllowed() {
    val idle = WindowEvents()
    val stopped = window(1, idle)
    pinch(100, 200, 100, 150)
    assertEquals(emptyList<String>(), idle.log)
    assertEquals(1f, stopped.presenter.player.scale)
    root.removeAllViews()

    val events = WindowEvents()
    val plugin = playingWindow(2, events)
    plugin.supportGestureZoom(false)
    pinch(100, 200, 100, 150)
    plugin.supportGestureZoom(true)
    pinch(50, 200, 200, 100)
    assertEquals(listOf("zoom 2 0.5"), events.log)
    assertEquals(0.5f, plugin.getEZoomScale())
  }

  @Test
  fun aZoomedWindowPansInsteadOfPagingUntilTheZoomIsUndone() {
    val events = WindowEvents()
    val plugin = playingWindow(1, events)
    plugin.setSupportSlide(true)
    plugin.doEZooming(2f)

    drag(250, 200, -40, 0)
    plugin.recoverEZoom()
    drag(250, 200, -40, 0)

    assertEquals(listOf("zoom 1 2.0", "zoom 1 1.0", "next 1"), events.log)
    assertEquals(-2 * 40 / 300f, plugin.presenter.player.translateX, 1e-6f)
  }

  @Test
  fun anUnzoomedSideDragGoesToObserversWhenTranslateIsOn() {
    val events = WindowEvents()
    val plugin = playingWindow(1, events)
    plugin.supportTranslate(true)

    drag(100, 200, 30, -15, steps = 4)

    assertEquals(listOf("panBegin 1", "pan 1 0.2 0.075", "panEnd 1"), events.log)
    assertEquals(0f, plugin.presenter.player.translateX)
  }

  @Test
  fun theSwipeDirectionPicksThePageEventAndFreezeOrNoSlideSendsNone() {
    val events = WindowEvents()
    val plugin = window(1, events)
    plugin.setSupportSlide(true)

    drag(150, 300, 0, -40)
    drag(150, 100, 0, 40)
    drag(50, 200, 40, 0)
    drag(250, 100, -40, 40)
    plugin.setFreezeMode(true)
    drag(250, 200, -40, 0)
    plugin.setFreezeMode(false)
    plugin.setSupportSlide(false)
    drag(250, 200, -40, 0)

    assertEquals(listOf("up 1", "down 1", "last 1", "next 1"), events.log)
  }

  @Test
  fun aLongPressNeedsAStillSingleFingerAndCanBeTurnedOff() {
    val events = WindowEvents()
    val plugin = window(1, events)

    down(150, 200)
    move(170, 200)
    looper.idleFor(Duration.ofMillis(500))
    up(170, 200)
    pinch(100, 200, 100, 150)
    looper.idleFor(Duration.ofMillis(500))
    settle()
    plugin.setSupportLongClick(false)
    longPressDown(150, 200)
    up(150, 200)
    assertEquals(emptyList<String>(), events.log)

    settle()
    plugin.setSupportLongClick(true)
    longPressDown(150, 200)
    up(150, 200)
    assertEquals(listOf("long 1", "longUp 1"), events.log)
  }

  @Test
  fun aDoubleTapSendsItsScreenPointInsteadOfASelectAndCanBeTurnedOff() {
    val events = WindowEvents()
    val plugin = window(1, events)

    doubleTap(120, 80)
    plugin.setSupportDoubleClick(false)
    doubleTap(120, 80)

    assertEquals(listOf("double 1 120.0 80.0"), events.log)
  }

  // ---------------------------------------------------------------------------------------------
  // Two and three windows.

  /** Plugins with windows 0 until [count], created as a multi-window plugin creates them. */
  private fun plugins(count: Int): List<Plugin> =
    (0 until count).map { winId -> Plugin(activity).also { it.onCreateView(inflater, root, winId) } }

  private val Plugin.view: View get() = playWindow!!.rootView

  /** A 300x400 two-window view in picture in picture, window 0 big and window 1 small. */
  private fun twoCastWindow(changes: MutableList<String>): Pair<LCTwoCastWindow, List<Plugin>> {
    val castWindow = LCTwoCastWindow(inflater, root, true)
    root.addView(castWindow.rootView, FrameLayout.LayoutParams(300, 400))
    castWindow.onWindowChanged { small, big, isPip -> changes += "layout $small $big $isPip" }
    castWindow.onSwapChanged { small, big -> changes += "swap $small $big" }
    castWindow.onQuaChanged { changes += "corner $it" }
    val plugins = plugins(2)
    plugins.forEachIndexed { index, plugin -> castWindow.addView(plugin.playWindow, index) }
    looper.idle()
    return castWindow to plugins
  }

  @Test
  fun twoWindowsShowPictureInPictureTheSmallOneSnapsToACornerSwapsOnTapAndSplits() {
    val changes = ArrayList<String>()
    val (castWindow, plugins) = twoCastWindow(changes)
    val (first, second) = plugins.map { it.view }
    // Selecting a window swaps it into the big place, as the multi-cast live plugin does.
    plugins.forEach { plugin ->
      plugin.addWindowObserver(object : LCPlayWindowObserver() {
        override fun onWindowSelected(winId: Int) = castWindow.swap(winId)
      })
    }
    // The small window is a third of the width high at 9:16, in the bottom left corner.
    assertEquals(listOf(0, 0, 300, 400), first.rect())
    assertEquals(listOf(0, 344, 99, 56), second.rect())

    // Dragged to (160, 104) and let go after 0.4 s, it snaps to the top right corner. The window
    // itself took the drag for a tap (it saw too little of it), which swaps nothing while the
    // window snaps.
    drag(50, 370, 4, -6, steps = 40, holdMs = 200)
    assertTrue(await { second.rect() == listOf(201, 0, 99, 56) })
    tap(250, 28)
    assertEquals(listOf(201, 0, 99, 56), first.rect())
    assertEquals(listOf(0, 0, 300, 400), second.rect())
    assertEquals(0, castWindow.getSmallWinId())

    // Split, the big window is on top and the other below, with 4 px between them.
    castWindow.setPipMode(false)
    assertEquals(listOf(0, 0, 300, 198), second.rect())
    assertEquals(listOf(0, 202, 300, 198), first.rect())
    assertEquals(listOf("layout [1] [0] true", "corner 1", "swap [0] [1]", "layout [0] [1] true",
      "layout [] [0, 1] false"), changes)
  }

  @Test
  fun theSmallWindowFlipsSidesKeepsItsMarginsAndOnlyTheSmallOneSwaps() {
    val changes = ArrayList<String>()
    val (castWindow, plugins) = twoCastWindow(changes)
    val castView = castWindow.rootView.requireViewById<LCTwoCastView>(R.id.track_cast_view)
    val small = plugins[1].view

    castWindow.reverseQuadrant(true)
    castWindow.swap(0)
    castWindow.reverseQuadrant(false)
    assertTrue(await { small.rect() == listOf(201, 344, 99, 56) })
    castView.setMargin(10, -1, 10, 20)
    assertTrue(await { small.rect() == listOf(191, 324, 99, 56) })
    // Touches on the small window are left to it; all others are the layout's.
    assertFalse(castWindow.isIntercepted(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250f, 350f, 0)))
    assertTrue(castWindow.isIntercepted(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 350f, 0)))
    castWindow.setPipMode(false)
    castWindow.reverseQuadrant(true)

    assertEquals(listOf("layout [1] [0] true", "corner 4", "layout [] [0, 1] false"), changes)
  }

  @Test
  fun inPictureInPictureOnlyTheBigWindowTakesALongPress() {
    val (castWindow, plugins) = twoCastWindow(ArrayList())
    val events = WindowEvents()
    plugins.forEach { it.addWindowObserver(events) }

    longPressDown(50, 370)
    up(50, 370)
    longPressDown(150, 100)
    up(150, 100)
    // Split, both windows take one.
    castWindow.setPipMode(false)
    looper.idle()
    settle()
    longPressDown(150, 300)
    up(150, 300)

    assertEquals(listOf("long 0", "longUp 0", "long 1", "longUp 1"), events.log)
  }

  @Test
  fun threeWindowsLayOutInRowsOrFloatTheSmallOnesInABoxThatSnapsToACorner() {
    val host = FrameLayout(activity)
    root.addView(host, FrameLayout.LayoutParams(320, 180))
    inflater.inflate(R.layout.play_page_three_window_layout, host, true)
    val three = host.requireViewById<LCThreeCastView>(R.id.three_cast_view)
    val changes = ArrayList<String>()
    three.addWindowChanged { small, big, isPip -> changes += "layout $small $big $isPip" }
    three.addSwapChanged { small, big -> changes += "swap $small $big" }
    three.onQuaChanged = { changes += "corner $it" }
    // Window 0 is the main window: its config marks the standard video order.
    val plugins = (0 until 3).map { winId ->
      Plugin(activity).also {
        if (winId == 0) it.setWindowConfig(LCWindowConfig(stdVideoOrder = true))
        it.onCreateView(inflater, root, winId)
      }
    }
    plugins.forEach { three.addView(it.playWindow!!) }
    three.rectifyWindow()
    looper.idle()
    val (main, second, third) = plugins.map { it.view }

    // Side by side: the main window alone on the top row, the others paired below it.
    assertEquals(listOf(0, 0, 320, 86), main.rect())
    assertEquals(listOf(0, 90, 160, 90), second.rect())
    assertEquals(listOf(160, 90, 160, 90), third.rect())

    // Picture in picture: the main window fills the view, the others float bottom left.
    three.screenMode = 1
    three.onWindowLayout()
    assertEquals(listOf(0, 0, 320, 180), main.rect())
    assertEquals(listOf(1, 118, 106, 60), second.rect())
    assertEquals(listOf(107, 118, 106, 60), third.rect())

    // The box dragged to the upper right snaps to that corner, the windows in it.
    drag(50, 150, 8, -8, steps = 10)
    assertTrue(await { second.rect() == listOf(106, 2, 106, 60) })
    assertEquals(listOf(212, 2, 106, 60), third.rect())

    three.swap(0)
    assertEquals(listOf(0, 45, 160, 90), second.rect())
    assertEquals(listOf(212, 2, 106, 60), main.rect())
    assertEquals(listOf("layout [1, 2] [0] false", "layout [1, 2] [0] true", "corner 1", "swap [0] [1, 2]",
      "layout [0] [1, 2] true"), changes)
  }

  @Test
  fun thePointViewReportsWhereInEachWindowUnderItThePointWasDropped() {
    val host = FrameLayout(activity)
    root.addView(host, FrameLayout.LayoutParams(300, 400))
    inflater.inflate(R.layout.play_page_two_window_layout, host, true)
    val two = host.requireViewById<LCTwoCastView>(R.id.two_cast_view)
    val pointView = host.requireViewById<LCPointToPointView>(R.id.ptp_view)
    two.pointView = pointView
    val points = ArrayList<String>()
    two.onPointChanged { winId, x, y -> points += "$winId ${x.toInt()} ${y.toInt()}" }
    plugins(2).forEachIndexed { index, plugin -> two.addView(plugin.playWindow!!, index) }
    two.openPointView(true)
    looper.idle()

    tap(150, 100)
    // Over the small window, the point lies in both windows.
    drag(150, 100, -39, 86, steps = 3)
    // Dropped off the view's left edge, the point stays on it.
    drag(100, 200, -60, 0, steps = 2)
    two.openPointView(false)

    assertEquals(listOf("0 4095 2047", "0 901 7330", "1 2730 2047", "0 0 4095"), points)
    assertEquals(View.INVISIBLE, pointView.visibility)
  }

  @Test
  fun theTrackViewSnapsItsSecondWindowToACornerAndSplitsByTheRemainder() {
    val host = FrameLayout(activity)
    root.addView(host, FrameLayout.LayoutParams(300, 400))
    inflater.inflate(R.layout.play_track_window_layout, host, true)
    val track = host.requireViewById<LCTrackView>(R.id.cast_play_layout)
    val changes = ArrayList<String>()
    track.addWindowChanged { changes += "pip $it" }
    track.onQuaChanged = { changes += "corner $it" }
    val (first, second) = plugins(2).map { it.view as ViewGroup }
    track.addView(first, 0)
    track.addView(second, 1)
    looper.idle()
    track.setPipMode(true)
    looper.idle()
    assertEquals(listOf(0, 344, 100, 56), second.rect())

    drag(50, 370, 4, -6, steps = 40)
    assertTrue(await { second.rect() == listOf(200, 0, 100, 56) })
    track.updatePlayStatus(false)
    assertEquals(View.GONE, second.visibility)
    // Split, the halves leave out what is left over of the height beyond whole 9:16 pictures.
    track.setPipMode(false)
    assertEquals(listOf(0, 0, 300, 169), first.rect())
    assertEquals(listOf(0, 231, 300, 169), second.rect())
    assertEquals(listOf("pip false", "pip true", "corner 1", "pip false"), changes)
  }

  // ---------------------------------------------------------------------------------------------
  // The grid of N windows.

  /** What a grid observer hears, one line an event. */
  private class GridEvents : LCMulPlayWindowObserver() {
    val log = ArrayList<String>()
    override fun onWindowSelected(winId: Int) { log += "select $winId" }
    override fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) { log += "mode $winId $oMode $nMode" }
    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) { log += "page $curPageIndex/$pageSizes" }
    override fun onSwapCellWindow(srcWinId: Int, desWinId: Int) { log += "swap $srcWinId $desWinId" }
    override fun onDeleteWindow(winId: Int) { log += "delete $winId" }
  }

  /**
   * A 300x400 grid of four windows, wired as the multi-window live plugin wires it: a long press
   * drags the window, a tap selects it, a double tap maximizes or restores it and a swipe to the
   * next page turns the page.
   */
  private fun grid(events: GridEvents, isSingleWindow: Boolean = false): Pair<LCMultiWindow, List<Plugin>> {
    val grid = LCMultiWindow(inflater, root, isSingleWindow, 4)
    root.addView(grid.rootView, FrameLayout.LayoutParams(300, 400))
    val plugin = object : LCPlayWindowObserver() {
      override fun onLongClick(winId: Int) = grid.setDraggingWindow(winId)
      override fun onWindowSelected(winId: Int) = grid.setWindowBorder(winId)
      override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) =
        if (grid.isMaximized()) grid.resume(winId) else grid.maximize(winId)
      override fun onSlideNextPage(winId: Int) {
        grid.slidePageAnimation(true)
        grid.onPageChanged(2, 2)
      }
    }
    val plugins = plugins(4)
    plugins.forEach {
      it.setSupportSlide(true)
      it.addWindowObserver(plugin)
      grid.addCellWindow(it.playWindow!!)
    }
    grid.addMultiWindowObserver(events)
    return grid to plugins
  }

  @Test
  fun aGridOfFourMaximizesPagesAndSwapsOrDeletesADraggedWindow() {
    val events = GridEvents()
    val (grid, plugins) = grid(events)
    val deleted = ArrayList<Int>()
    grid.onDelete { deleted += it }
    looper.idle()
    val cells = plugins.map { it.view }
    val deleteBar = grid.rootView.requireViewById<TextView>(R.id.delete_view_tv)
    assertEquals(listOf(150, 200, 150, 200), cells[3].bounds())

    // A double tap maximizes window 1, another restores the grid; a swipe on window 0 pages.
    doubleTap(225, 100)
    assertEquals(listOf(0, 0, 300, 400), cells[1].bounds())
    doubleTap(150, 200)
    assertEquals(listOf(150, 0, 150, 200), cells[1].bounds())
    drag(100, 100, -40, 0)

    // Window 0 is lifted by a long press and dropped on the cell of window 3.
    longPressDown(75, 100)
    move(150, 250)
    move(225, 300)
    up(225, 300)
    assertEquals(listOf(150, 200, 150, 200), cells[0].bounds())
    assertEquals(listOf(0, 0, 150, 200), cells[3].bounds())

    // Window 3, now at the top left, is dragged onto the delete bar.
    longPressDown(75, 100)
    move(75, 60)
    move(75, 20)
    assertEquals("Release to delete", deleteBar.text.toString())
    up(75, 20)

    assertEquals(listOf(3), deleted)
    assertEquals(View.GONE, grid.rootView.requireViewById<View>(R.id.delete_view_layout).visibility)
    assertEquals(listOf("mode 1 4 1", "mode 1 1 4", "page 2/2", "select 0", "swap 0 3", "select 3", "delete 3"),
      events.log)
  }

  @Test
  fun aWindowDroppedOnItsOwnCellOutsideTheGridOrOnAMaximizedGridStaysWhereItWas() {
    val events = GridEvents()
    val (grid, plugins) = grid(events)
    looper.idle()
    val cells = plugins.map { it.view }

    longPressDown(75, 100)
    move(100, 120)
    up(100, 120)
    settle()
    longPressDown(75, 100)
    move(75, 300)
    move(75, 450)
    up(75, 450)
    // Maximized, window 0 covers the grid: no cell is there to take it.
    grid.maximize(0)
    looper.idle()
    settle()
    longPressDown(150, 200)
    move(200, 250)
    move(225, 300)
    up(225, 300)
    grid.resume(0)
    looper.idle()

    assertEquals(listOf(0, 0, 150, 200), cells[0].bounds())
    assertEquals(listOf("select 0", "select 0", "mode 0 4 1", "select 0", "mode 0 1 4"), events.log)
  }

  @Test
  fun theDeleteBarArmsOnlyWhileOverItAndALeftOverDragEndsAtTheNextTouch() {
    val events = GridEvents()
    val (grid, _) = grid(events)
    val deleted = ArrayList<Int>()
    grid.onDelete { deleted += it }
    looper.idle()
    val bar = grid.rootView.requireViewById<View>(R.id.delete_view_layout)
    val text = grid.rootView.requireViewById<TextView>(R.id.delete_view_tv)

    longPressDown(75, 100)
    move(75, 60)
    move(75, 20)
    move(75, 120)
    assertEquals("Drag here to delete", text.text.toString())
    up(75, 120)
    // A drag begun without a touch (a long press the plugin turned into one) ends at the next one.
    grid.setDraggingWindow(2)
    assertEquals(View.VISIBLE, bar.visibility)
    down(225, 300)
    assertEquals(View.GONE, bar.visibility)
    up(225, 300)

    assertEquals(emptyList<Int>(), deleted)
  }

  @Test
  fun beforeItsFirstLayoutTheGridAnswersFromTheSettingsItWillStartWith() {
    val events = GridEvents()
    val (grid, plugins) = grid(events, isSingleWindow = true)
    grid.selectedWinId = 2
    assertTrue(grid.isMaximized())
    assertEquals(2, grid.getSelectedWindowId())
    assertFalse(grid.isInit())

    looper.idle()
    grid.maximize(9)
    assertTrue(grid.isInit())
    assertEquals(listOf(0, 0, 300, 400), plugins[2].view.bounds())
    assertEquals(-1, grid.getWinIdByWinPos(4))
    assertEquals(emptyList<String>(), events.log)
  }

  // ---------------------------------------------------------------------------------------------
  // Camera capture for two-way video.

  private val app get() = RuntimeEnvironment.getApplication()

  /** Registers camera [id] facing [facing] with the camera service, offering [sizes] for previews. */
  private fun addCamera(id: String, facing: Int, vararg sizes: Size) {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
    shadow.set(CameraCharacteristics.LENS_FACING, facing)
    val map = StreamConfigurationMapBuilder.newBuilder()
    sizes.forEach { map.addOutputSize(it) }
    shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
    shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
  }

  /** The id of the camera device the camera service opened last (the service keeps no other record). */
  private fun openedCamera(): String =
    ReflectionHelpers.getStaticField<CameraDevice>(ShadowCameraManager::class.java, "lastDevice").id

  @Test
  fun theTalkCameraOpensTheFrontLensFlipsToTheBackOneAndCloses() {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    addCamera("0", CameraCharacteristics.LENS_FACING_BACK, Size(640, 480), Size(1280, 720))
    addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, Size(1280, 720), Size(640, 480), Size(320, 240))
    val statuses = CopyOnWriteArrayList<String>()
    val manager = LCCameraManager(app, object : Camera2Listener {
      override fun onPreview(data: ByteArray) {}
    }, 480, 640)
    manager.cameraCallback = { statuses += it }

    val preview = Surface(SurfaceTexture(0))
    manager.openCamera(preview)
    assertTrue(await { statuses.count { it == "OPENING" } == 1 })
    assertTrue(manager.isOpenCamera)
    assertEquals("1", openedCamera())
    manager.cameraFliping()
    assertTrue(await { statuses.count { it == "OPENING" } == 2 })
    assertEquals("0", openedCamera())
    manager.closeCamera()
    preview.release()

    assertFalse(manager.isOpenCamera)
    // The portrait 480x640 preview is taken from the lens's landscape 640x480.
    assertEquals(Size(640, 480), manager.mPreviewSize)
    assertEquals(listOf("LOADING", "OPENING", "CLOSED", "LOADING", "OPENING", "CLOSED"), statuses)
  }

  @Test
  fun withoutAnExactSizeThePreviewIsTheSmallestAndWithoutPermissionNoCameraOpens() {
    addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, Size(1280, 720), Size(320, 240), Size(640, 480))
    val statuses = CopyOnWriteArrayList<String>()
    val manager = LCCameraManager(app, object : Camera2Listener {
      override fun onPreview(data: ByteArray) {}
    }, 720, 720)
    manager.cameraCallback = { statuses += it }

    manager.openCamera(null)
    looper.idleFor(Duration.ofSeconds(1))
    manager.closeCamera()

    assertEquals(Size(320, 240), manager.mPreviewSize)
    assertEquals(listOf("LOADING", "CLOSED"), statuses)
  }

  /** A YUV_420_888 camera image of the given planes. */
  private class CameraImage(private val w: Int, private val h: Int, private val planes: Array<Plane>) : Image() {
    var closed = false
    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = planes
    override fun close() { closed = true }
  }

  private class CameraPlane(bytes: List<Int>, private val rowStride: Int, private val pixelStride: Int) : Image.Plane() {
    private val buffer = ByteBuffer.wrap(ByteArray(bytes.size) { bytes[it].toByte() })
    override fun getRowStride() = rowStride
    override fun getPixelStride() = pixelStride
    override fun getBuffer(): ByteBuffer = buffer
  }

  private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

  @Test
  fun aCameraImageBecomesNv21AndConvertsForTheEncoders() {
    // A 4x2 image whose rows are padded to 6 bytes, with interleaved chroma (U and V planes one
    // byte apart in the same memory, each sample 2 bytes from the next), as camera HALs hand out.
    val chroma = listOf(21, 31, 22, 32)
    val image = CameraImage(4, 2, arrayOf(
      CameraPlane(listOf(1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0), 6, 1),
      CameraPlane(chroma, 4, 2),
      CameraPlane(chroma.drop(1), 4, 2)))

    val nv21 = ImageUtil.getDataFromImage(image, 38)
    assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8, 31, 21, 32, 22), nv21)
    assertTrue(image.closed)

    val i420 = ByteArray(12)
    ImageUtil.NV21toI420(nv21, i420, 4, 2)
    assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8, 21, 22, 31, 32), i420)
    val nv12 = ByteArray(12)
    ImageUtil.NV21ToNV12(nv21, nv12, 4, 2)
    assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8, 21, 31, 22, 32), nv12)
  }

  @Test
  fun aLandscapeFrameTurnsUprightClockwiseForTheBackLensAndAnticlockwiseForTheFront() {
    // 6x4 pixels 0..23, row by row, then the 3x2 V,U pairs (100, 120) .. (105, 125).
    val frame = bytes(*(0..23).toList().toIntArray(),
      100, 120, 101, 121, 102, 122, 103, 123, 104, 124, 105, 125)

    // Upright, 4 wide and 6 high: the first row is the first column read from the bottom.
    assertArrayEquals(bytes(18, 12, 6, 0, 19, 13, 7, 1, 20, 14, 8, 2, 21, 15, 9, 3, 22, 16, 10, 4, 23, 17, 11, 5,
      103, 123, 100, 120, 104, 124, 101, 121, 105, 125, 102, 122),
      ImageUtil.NV21_rotate_to_90(frame, ByteArray(36), 6, 4))
    // Here the first row is the last column read from the top.
    assertArrayEquals(bytes(5, 11, 17, 23, 4, 10, 16, 22, 3, 9, 15, 21, 2, 8, 14, 20, 1, 7, 13, 19, 0, 6, 12, 18,
      102, 122, 105, 125, 101, 121, 104, 124, 100, 120, 103, 123),
      ImageUtil.NV21_rotate_to_270(frame, ByteArray(36), 6, 4))
  }
}
