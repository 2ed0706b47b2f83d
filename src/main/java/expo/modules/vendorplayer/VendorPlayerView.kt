/*
 * Hosts a full-size camera player inside an Expo view and chooses a playback path from a session
 * JSON string. applySession posts its work to the main thread, skips a JSON identical to the last
 * one applied, tears down any running player through stopAll, and then routes on the "connector"
 * field to one of four play methods. Each play method reaches its SDK through reflection and puts
 * its surface into the stage container. The four player handles are shared state: stopAll releases
 * and nulls every one. A status bar overlays the stage, detaching stops playback, and reattaching
 * replays the newest requested JSON.
 */
package expo.modules.vendorplayer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import java.lang.reflect.Proxy
import java.util.Locale
import org.json.JSONObject

/**
 * Plays a camera stream with the vendor SDK named by the `session` JSON.
 * Vendor SDK classes are loaded by reflection.
 */
class VendorPlayerView(
  context: Context,
  appContext: AppContext,
) : ExpoView(context, appContext) {
  private val TAG = "VendorPlayer"
  /**
   * Main-looper handler; session changes and SDK listener results are posted through it so view
   * and status edits run on the UI thread.
   */
  private val main = Handler(Looper.getMainLooper())
  /**
   * Container that each play path clears and fills with its own surface or window holder; stopAll
   * empties it.
   */
  private val stage = FrameLayout(context)
  /**
   * Message bar drawn over the stage; playRtsp also hands it to the RTSP helper, so both write to
   * the same bar.
   */
  internal val status = TextView(context)

  /**
   * JSON last applied on the main thread, used to ignore repeat calls with identical text; cleared
   * on blank input and on reattach.
   */
  private var lastJson: String? = null
  /**
   * Set synchronously on every call, before the post runs, so it always holds the newest request;
   * onAttachedToWindow replays it.
   */
  private var requestedJson: String? = null
  /**
   * Reflected SDK handles typed as Any because their classes are reached only by name; each is set
   * by its play method and released and nulled in stopAll.
   */
  private var ezPlayer: Any? = null
  private var imouWindow: Any? = null
  private var dolynkWindow: Any? = null
  private var vlcRtsp: Any? = null
  /**
   * Set on detach so that the next attach knows it must restart playback.
   */
  private var wasDetached = false

  init {
    setBackgroundColor(0xFF000000.toInt())
    addView(stage, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    // Clipping is turned off on this view and the stage so that children may draw outside their
    // bounds.
    this.clipChildren = false
    this.clipToPadding = false
    stage.clipChildren = false
    status.setTextColor(0xFFFFFFFF.toInt())
    status.textSize = 15f
    status.gravity = android.view.Gravity.CENTER
    status.setPadding(28, 16, 28, 16)
    status.setBackgroundColor(0x99000000.toInt())
    // Elevation raises the bar above stage children in drawing order; showStatus also calls
    // bringToFront after each new surface.
    status.elevation = 8f
    status.visibility = View.GONE
    // Pinned to the bottom; the 88 margin and the padding above are in pixels, not dp.
    addView(
      status,
      FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT,
        android.view.Gravity.BOTTOM,
      ).apply { bottomMargin = 88 },
    )
  }

  fun applySession(json: String?) {
    // Recorded outside the post, so a detach before the post runs still replays this value on
    // reattach.
    requestedJson = json
    main.post {
      // Null or blank means stop: release players, hide the bar, and clear lastJson so the same
      // JSON sent later plays again.
      if (json.isNullOrBlank()) {
        stopAll()
        hideStatus()
        lastJson = null
        return@post
      }
      // The comparison is exact text, so the same session with keys in another order counts as new
      // and restarts playback.
      if (json == lastJson) return@post
      lastJson = json
      // The old player is stopped before parsing, so it is released even when the new JSON is
      // malformed.
      stopAll()
      try {
        val o = JSONObject(json)
        val connector = o.optString("connector")
        val rtsp = o.optString("rtspUrl")
        // optString returns "" for a missing key, so a JSON without "connector" falls to the else
        // branch; connector "x" shows "Opening x…".
        showStatus("Opening ${connector}\u2026")
        when (connector) {
          "ezviz" -> if (o.optString("serial").isNotBlank()) playEzviz(o) else playRtsp(o)
          "ruision" -> if (rtsp.isNotBlank()) playRtsp(o) else {
            showStatus("Ruision needs a UID for P2P or an IP for RTSP.")
          }
          "abetap" -> if (rtsp.isNotBlank()) playRtsp(o) else {
            showStatus("Abetap live on this build needs a LAN or public IP (RTSP). On-camera AI still posts to camera-portal.example/api/abetap/event.")
          }
          "imou", "dahua" -> if (o.optString("serial").isNotBlank()) playImou(o) else playRtsp(o)
          "hikvision", "local_ip", "static_ip" -> playRtsp(o)
          "dolynk" -> playDolynk(o)
          else -> {
            // Unknown connectors use RTSP when a URL is present and otherwise leave a message.
            if (rtsp.isNotBlank()) playRtsp(o) else {
              showStatus("This camera needs a P2P serial or an RTSP IP the phone can reach.")
            }
          }
        }
      } catch (e: Throwable) {
        // Throwable is caught so reflection failures, such as ClassNotFoundException,
        // InvocationTargetException or the "No activity" state errors, become a status message
        // instead of a crash.
        Log.e(TAG, "session", e)
        showStatus(e.message ?: "Player error")
      }
    }
  }

  /**
   * May be null when no activity is current; the play methods then throw IllegalStateException,
   * which applySession shows.
   */
  private fun activity(): Activity? = appContext.currentActivity

  /**
   * Returns tokens[key], or an empty object when either level is missing, so callers read "" and
   * reach their blank checks.
   */
  private fun tokens(o: JSONObject, key: String): JSONObject {
    val tok = o.optJSONObject("tokens") ?: return JSONObject()
    return tok.optJSONObject(key) ?: JSONObject()
  }

  /**
   * These early returns set only the text; the bar is already visible from the "Opening…" call in
   * applySession.
   */
  private fun playEzviz(o: JSONObject) {
    val serial = o.optString("serial")
    if (serial.isBlank()) {
      status.text = "EZVIZ needs the camera serial."
      return
    }
    val tok = tokens(o, "ezviz")
    if (tok.has("error")) {
      status.text = "EZVIZ token: ${tok.optString("error")}"
      return
    }
    val appKey = tok.optString("appKey")
    val accessToken = tok.optString("accessToken")
    if (appKey.isBlank() || accessToken.isBlank()) {
      status.text = "EZVIZ AppKey/token missing on the server."
      return
    }
    // Defaults to 1 and is clamped at 1, so a channel of 0 or -3 becomes 1.
    val channel = o.optInt("channel", 1).coerceAtLeast(1)
    val openClass = Class.forName("com.videogo.openapi.EZOpenSDK")
    val act = activity() ?: throw IllegalStateException("No activity")
    val app = act.application ?: throw IllegalStateException("No activity")
    // initLib takes an Application in some SDK builds and a Context in others
    try {
      // The Application signature is tried first; a NoSuchMethodException lands in the catch, and
      // the Context signature is tried next.
      openClass.getMethod("initLib", Application::class.java, String::class.java)
        .invoke(null, app, appKey)
    } catch (_: Exception) {
      try {
        openClass.getMethod("initLib", Context::class.java, String::class.java)
          .invoke(null, app, appKey)
      } catch (e: Exception) {
        status.text = "EZOpenSDK.initLib failed: ${e.message}"
        return
      }
    }
    val ez = openClass.getMethod("getInstance").invoke(null)
    // Takes the first method with this name, of any arity; when there is none, the step is skipped
    // silently.
    ez.javaClass.methods.firstOrNull { it.name == "setAccessToken" }
      ?.invoke(ez, accessToken)
    // Null when no two-parameter createPlayer exists or when it returns null; it is called as
    // (serial, channel).
    val player = ez.javaClass.methods.firstOrNull { it.name == "createPlayer" && it.parameterCount == 2 }
      ?.invoke(ez, serial, channel)
    if (player == null) {
      status.text = "EZOpenSDK.createPlayer failed."
      return
    }
    // Stored before the surface exists, so stopAll can release the player even if surfaceCreated
    // never fires.
    ezPlayer = player
    val sv = SurfaceView(context)
    // Puts the surface in the media-overlay layer; the window's own views, including the status
    // bar, still draw above it.
    sv.setZOrderMediaOverlay(true)
    stage.removeAllViews()
    stage.addView(sv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    status.bringToFront()
    val holder = sv.holder
    // Playback starts only inside surfaceCreated, once a live surface exists to hand to the
    // player.
    holder.addCallback(object : SurfaceHolder.Callback {
      override fun surfaceCreated(holder: SurfaceHolder) {
        try {
          val setSurfaceEx = player.javaClass.methods.firstOrNull { it.name == "setSurfaceEx" }
          val setSurfaceHold =
            player.javaClass.methods.firstOrNull { it.name == "setSurfaceHold" }
          // setSurfaceEx gets holder.surface first; reflection returns null for a void method, so
          // a void or null-returning setSurfaceEx also leads on to setSurfaceHold when that method
          // exists.
          if (setSurfaceEx != null &&
            setSurfaceEx.invoke(player, holder.surface) != null
          ) {
            // *Ex overload available
          } else if (setSurfaceHold != null) {
            setSurfaceHold.invoke(player, holder)
          }
          // Only a zero-argument startRealPlay is used; without one, nothing starts, yet the text
          // still reads "EZVIZ P2P".
          player.javaClass.methods.firstOrNull { it.name == "startRealPlay" && it.parameterCount == 0 }
            ?.invoke(player)
          status.text = "EZVIZ P2P"
        } catch (e: Throwable) {
          status.text = "EZVIZ play: ${e.message}"
          status.bringToFront()
        }
      }

      // Size changes and destruction are not forwarded to the player; teardown happens only
      // through stopAll.
      override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

      override fun surfaceDestroyed(holder: SurfaceHolder) {}
    })
  }

  private fun showStatus(msg: String) {
    status.visibility = View.VISIBLE
    status.text = msg
    status.bringToFront()
  }

  private fun hideStatus() {
    status.visibility = View.GONE
    status.text = ""
  }

  /** Hooks an IPlayerListener proxy onto the play window to show P2P results. */
  private fun attachImouListener(win: Any) {
    // The dynamic proxy implements the listener interface; the handler acts on two method names
    // and ignores every other callback.
    try {
      val listenerClass =
        Class.forName("com.lorreno.opensdk.media.IPlayerListener")
      val proxy =
        Proxy.newProxyInstance(
          listenerClass.classLoader,
          arrayOf(listenerClass),
        ) { _, method, args ->
          when (method.name) {
            "onPlayBegan" -> {
              // Posted so the hide runs on the UI thread, whatever thread the SDK calls from.
              main.post { hideStatus() }
            }
            "onPlayerResult" -> {
              // Uses the first String argument, or "" when there is none.
              val arg = args?.firstOrNull { it is String }?.toString() ?: ""
              main.post {
                val up = arg.uppercase(Locale.ROOT)
                // 0 / 1000 / SUCCESS: playing; KEY / PASSWORD / PW / 97: wrong security code
                val playing = arg == "0" || arg == "1000" || up.contains("SUCCESS")
                if (playing) {
                  hideStatus()
                } else if (up.contains("KEY") ||
                  up.contains("PASSWORD") ||
                  up.contains("PW") ||
                  arg == "97"
                ) {
                  showStatus(
                    "Wrong sticker security code. Edit the camera and type the SC from the label.",
                  )
                } else if (arg.isNotBlank()) {
                  showStatus("P2P $arg")
                }
              }
            }
          }
          // Return value chosen by return type: boolean false, int 0, long 0L, and null for
          // everything else.
          when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            else -> null
          }
        }
      // Only a one-parameter setEventListener is used; without one, no result messages arrive.
      val setListener =
        win.javaClass.methods.firstOrNull { it.name == "setEventListener" && it.parameterCount == 1 }
      setListener?.invoke(win, proxy)
    } catch (e: Throwable) {
      // A listener failure is only logged; playback setup continues without it.
      Log.w(TAG, "listener", e)
    }
  }

  /** IMOU / Dahua P2P (Open API). */
  private fun playImou(o: JSONObject) {
    val serial = o.optString("serial")
    if (serial.isBlank()) {
      showStatus("IMOU / Dahua needs the P2P serial.")
      return
    }
    val tok = tokens(o, "imou")
    // An error aborts only when no accessToken came with it.
    if (tok.has("error") && tok.optString("accessToken").isBlank()) {
      showStatus("IMOU token: ${tok.optString("error")}")
      return
    }
    val access = tok.optString("accessToken")
    val hostFull = tok.optString("apiHost", "openapi-sg.easy4ip.com")
    val host = hostFull.removePrefix("https://").removePrefix("http://").let {
      if (it.contains(":")) it else "$it:443"
    }
    if (access.isBlank()) {
      showStatus("IMOU access token missing on the server.")
      return
    }
    // When verifyCode is blank, the serial is used as the psk.
    val psk = o.optString("verifyCode").ifBlank { serial }
    // kitToken is preferred; playToken is used only when kitToken is blank.
    val playToken = tok.optString("kitToken").ifBlank { tok.optString("playToken") }
    val act = activity() ?: throw IllegalStateException("No activity")
    // 1) Init the Open API layer
    val initErr = initImouSdk(act, host, access)
    // An init failure is logged but not fatal; playback is still attempted.
    if (initErr != null) Log.w(TAG, "LCOpenSDK init: $initErr")
    // 2) Play window
    val winClass = Class.forName("com.lorreno.opensdk.media.LCOpenSDK_PlayWindow")
    val win = winClass.getDeclaredConstructor().newInstance()
    // Stored right away so stopAll can uninit the window even if a later step fails.
    imouWindow = win
    stage.removeAllViews()
    val holder = FrameLayout(context)
    holder.clipChildren = false
    stage.addView(holder, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    // Prefers the four-parameter initPlayWindow and otherwise takes any overload with that name;
    // the when below fits the arguments to the arity found.
    var init = winClass.methods.firstOrNull {
      it.name == "initPlayWindow" && it.parameterCount == 4
    } ?: winClass.methods.firstOrNull { it.name == "initPlayWindow" }
    try {
      when (init?.parameterCount) {
        4 -> init!!.invoke(win, act, holder, 0, true)
        3 -> {
          val t2 = init!!.parameterTypes[2]
          // A three-parameter form receives 0 when its third parameter is an int, and true
          // otherwise.
          if (t2 == Integer.TYPE) init.invoke(win, act, holder, 0) else init.invoke(win, act, holder, true)
        }
        else -> init?.invoke(win, act, holder)
      }
    } catch (e: Throwable) {
      showStatus("IMOU window: ${e.message}")
      return
    }
    // 3) Build the ParamReal, attach the listener, then play
    val paramClass = Class.forName("com.lorreno.opensdk.media.LCOpenSDK_ParamReal")
    val ch = o.optInt("channel", 0)
    val stream = o.optInt("stream", 1)
    // Tries the six-parameter constructor, then the nine-parameter one; the no-argument
    // constructor is used only when the nine-parameter call throws, so p is null when neither
    // constructor exists.
    val paramReal: Any? = run {
      var p: Any? = null
      try {
        p = paramClass.declaredConstructors.firstOrNull { it.parameterCount == 6 }?.let { c ->
          c.isAccessible = true
          c.newInstance(access, serial, ch, psk, playToken, false)
        }
      } catch (_: Exception) { }
      if (p == null) {
        p = try {
          paramClass.declaredConstructors.firstOrNull { it.parameterCount == 9 }?.let { c ->
            c.isAccessible = true
            c.newInstance(access, serial, ch, psk, playToken, stream, true, false, 0)
          }
        } catch (_: Exception) {
          paramClass.getDeclaredConstructor().newInstance()
        }
      }
      p
    }
    // Fields or setters are written by name here, and then the same values go through the explicit
    // setters below, so whichever members the class exposes receive them; setFlexible returns
    // early on a null paramReal.
    setFlexible(paramReal, access, listOf("accessToken"))
    setFlexible(paramReal, serial, listOf("deviceID"))
    setFlexible(paramReal, ch, listOf("channelId", "channelID"))
    setFlexible(paramReal, psk, listOf("psk", "devLoginPassword"))
    setFlexible(paramReal, playToken, listOf("playToken"))
    // The stream value (default 1) is written to "bateMode".
    setFlexible(paramReal, stream, listOf("bateMode"))
    try {
      paramClass.methods
        .firstOrNull { it.name == "setAccessToken" && it.parameterCount == 1 }
        ?.invoke(paramReal, access)
      paramClass.methods
        .firstOrNull { it.name == "setDeviceID" && it.parameterCount == 1 }
        ?.invoke(paramReal, serial)
      paramClass.methods
        .firstOrNull { it.name == "setChannelId" && it.parameterCount == 1 }
        ?.invoke(paramReal, ch)
      paramClass.methods
        .firstOrNull { it.name == "setPsk" && it.parameterCount == 1 }
        ?.invoke(paramReal, psk)
      paramClass.methods
        .firstOrNull { it.name == "setPlayToken" && it.parameterCount == 1 }
        ?.invoke(paramReal, playToken)
      paramClass.methods
        .firstOrNull { it.name == "setDevLoginPassword" && it.parameterCount == 1 }
        ?.invoke(paramReal, psk)
      paramClass.methods
        .firstOrNull { it.name == "setBateMode" && it.parameterCount == 1 }
        ?.invoke(paramReal, stream)
      paramClass.methods
        .firstOrNull { it.name == "setOpt" && it.parameterCount == 1 }
        ?.invoke(paramReal, true)
    } catch (_: Throwable) { }
    // The listener is attached before playback, so the first result callback is caught.
    attachImouListener(win)
    showStatus("Connecting P2P\u2026")
    // Start playback once the layout has been attached
    holder.post {
      try {
        // Prefer playRtspReal(ParamReal); else any one-argument playRtspReal
        val playMethod =
          winClass.methods.firstOrNull { it.name == "playRtspReal" && it.parameterCount == 1 &&
            it.parameterTypes[0].name.contains("ParamReal") } ?: winClass.methods.firstOrNull {
            it.name == "playRtspReal" && it.parameterCount == 1
          }
        if (playMethod == null) {
          showStatus("IMOU playRtspReal missing in SDK.")
          return@post
        }
        playMethod.invoke(win, paramReal)
      } catch (e: Throwable) {
        showStatus("IMOU play: ${e.message}")
      }
    }
  }

  /** Initialises the LCOpenSDK Open API; returns an error message, or null. */
  private fun initImouSdk(act: Activity, host: String, token: String): String? {
    // The InitParams route is tried first; the instance-style calls run only when InitParams or a
    // three-parameter constructor for it is missing.
    return try {
      val api = Class.forName("com.lorreno.opensdk.api.LCOpenSDK_Api")
      try {
        val ipClass = Class.forName("com.lorreno.opensdk.api.InitParams")
        // Falls back to the activity itself when application is null.
        val app = act.application ?: act
        val ctor = ipClass.constructors.firstOrNull { it.parameterCount == 3 }
        val ip = ctor?.newInstance(app, host, token)
        if (ip != null) {
          api.methods.firstOrNull { it.name == "initOpenApi" && it.parameterCount == 1 }
            ?.invoke(null, ip)
          // Reports success once InitParams is built, whether or not a one-parameter initOpenApi
          // was found.
          return null
        }
      } catch (e: ClassNotFoundException) {
        Log.w(TAG, "InitParams missing", e)
      }
      // Fallback: instance-style init
      var instance: Any? = null
      try {
        // The instance may stay null; static methods accept a null receiver.
        instance = api.getMethod("getInstance").invoke(null)
      } catch (_: Exception) { }
      api.methods.firstOrNull { it.name == "initOpenApi" }?.let { m ->
        when (m.parameterCount) {
          1 -> m.invoke(null, token)
          3 -> m.invoke(instance, act.application, host, 443)
          4 -> m.invoke(instance, act.application, host, 443, token)
          else -> { }
        }
      }
      api.methods.firstOrNull { it.name == "setHost" && it.parameterCount == 1 }
        ?.invoke(instance, host)
      api.methods.firstOrNull {
        // The name match ignores case, so setToken or settoken both match.
        it.name.equals("setToken", true) && it.parameterCount == 1
      }?.invoke(instance, token)
      null
    } catch (e: Throwable) {
      e.message
    }
  }

  private fun playDolynk(o: JSONObject) {
    val serial = o.optString("serial")
    if (serial.isBlank()) {
      status.text = "DoLynk needs the device serial. Console currently has 0 bound cameras."
      return
    }
    val tok = tokens(o, "dolynk")
    // A missing "configured" flag reads as false and stops here.
    if (!tok.optBoolean("configured", false)) {
      status.text = "DoLynk AccessKey is not on the server."
      return
    }
    val act = activity() ?: throw IllegalStateException("No activity")
    val winClass = Class.forName("com.open.opensdk.OpenSDK_PlayWindow")
    val win = winClass.getDeclaredConstructor().newInstance()
    dolynkWindow = win
    stage.removeAllViews()
    val holder = FrameLayout(context)
    stage.addView(holder, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    // The first initPlayWindow is called with three arguments whatever its arity; an arity
    // mismatch throws, and applySession shows the error.
    winClass.methods.firstOrNull { it.name == "initPlayWindow" }?.invoke(win, act, holder, 0)
    val paramClass = Class.forName("com.open.opensdk.params.RealTimeParams")
    val param = paramClass.getDeclaredConstructor().newInstance()
    // Sets a public deviceId or mDeviceId field, or their setters, whichever is found first.
    setFlexible(param, serial, listOf("deviceId", "mDeviceId"))
    paramClass.methods.firstOrNull { it.name == "setChannelId" }
      ?.invoke(param, o.optInt("channel", 0))
    paramClass.methods.firstOrNull { it.name == "setEnableP2P" }?.invoke(param, true)
    winClass.methods.firstOrNull { it.name == "playRealTime" }?.invoke(win, param)
    status.text = "DoLynk P2P"
  }

  private fun playRtsp(o: JSONObject) {
    val url = o.optString("rtspUrl")
    if (url.isBlank()) {
      showStatus(
        "Enter camera IP, RTSP port (usually 554), and login. The phone must reach that address \u2014 same Wi\u2011Fi, VPN, or a forwarded public port.",
      )
      return
    }
    try {
      // The helper is loaded by name from this package and given the stage and status bar, so it
      // draws into the same container and writes the same messages.
      val vlc = Class.forName("expo.modules.vendorplayer.VlcRtsp")
      val ctor = vlc.getConstructor(
        Context::class.java,
        FrameLayout::class.java,
        TextView::class.java,
      )
      val inst = ctor.newInstance(context, stage, status)
      // Stored before start, so stopAll can stop the instance even if start throws.
      vlcRtsp = inst
      vlc.getMethod("start", String::class.java).invoke(inst, url)
    } catch (e: Throwable) {
      Log.e(TAG, "vlc", e)
      showStatus("RTSP player did not start: ${e.message}")
    }
  }

  private fun setFlexible(target: Any?, value: Any?, names: List<String>) {
    if (target == null || value == null) return
    val c = target.javaClass
    for (name in names) {
      try {
        // getField finds only public fields, inherited ones included; success ends the search.
        c.getField(name).set(target, value)
        return
      } catch (_: Exception) { }
      // For example, "channelId" gives "setChannelId", matched ignoring case; the next name is
      // tried only when both the field and the setter fail.
      val setter = "set${name.replaceFirstChar { it.uppercase() }}"
      val m = c.methods.firstOrNull { it.name.equals(setter, true) && it.parameterCount == 1 }
      if (m != null) {
        try {
          m.invoke(target, value)
          return
        } catch (_: Exception) { }
      }
    }
  }

  private fun stopAll() {
    // Each handle gets its own try, so one failing SDK does not block the others; every handle is
    // nulled either way.
    try {
      ezPlayer?.let { p ->
        p.javaClass.methods.firstOrNull { it.name == "stopRealPlay" }?.invoke(p)
        p.javaClass.methods.firstOrNull { it.name == "release" }?.invoke(p)
      }
    } catch (_: Throwable) { }
    ezPlayer = null
    try {
      imouWindow?.let { w ->
        w.javaClass.methods.firstOrNull { it.name == "stopRtspReal" }?.invoke(w)
        w.javaClass.methods.firstOrNull { it.name == "uninitPlayWindow" }?.invoke(w)
      }
    } catch (_: Throwable) { }
    imouWindow = null
    try {
      dolynkWindow?.let { w ->
        w.javaClass.methods.firstOrNull { it.name == "stopPlay" }?.invoke(w)
        w.javaClass.methods.firstOrNull { it.name == "uninitPlayWindow" }?.invoke(w)
      }
    } catch (_: Throwable) { }
    dolynkWindow = null
    try {
      vlcRtsp?.let { inst ->
        inst.javaClass.getMethod("stop").takeIf { it != null }?.invoke(inst)
      }
    } catch (_: Throwable) { }
    vlcRtsp = null
    // The stage is cleared last, after the players have been stopped.
    stage.removeAllViews()
  }

  /**
   * stopAll runs while the stage views are still attached. Reattaching reapplies the newest
   * session given, so playback restarts.
   */
  override fun onDetachedFromWindow() {
    stopAll()
    // Tells onAttachedToWindow to restart playback.
    wasDetached = true
    super.onDetachedFromWindow()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (wasDetached) {
      wasDetached = false
      // Cleared so the duplicate check in applySession does not drop the replay of the same JSON.
      lastJson = null
      // A null requestedJson takes the stop path in applySession.
      applySession(requestedJson)
    }
  }
}
