package com.lc.media.components

import android.util.Log
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RemoteSource
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.LCMediaLog
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.ex.getCid
import com.lc.media.components.utils.ex.getCloudExtraInfo
import com.lc.media.components.utils.ex.isEquals
import com.lc.media.components.utils.ex.isbindType
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow
import com.lorreno.lcsdk.LCSDK_PlayListener
import com.lorreno.lcsdk.LCSDK_StatusCode.STREAMMODE
import com.lorreno.lcsdk.LCSDK_StreamRTParam
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.MediaServer
import standin.RtspCamera
import testing.await

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

  @After
  fun tearDown() {
    RequestClient.setDefaultHost(null)
    LCMediaConfig.setEasy4ip(false)
    LCMediaLogger.logLevel = -1
  }

  /** A play window at index 3 whose listener logs "began" and "result <code> <protocol type>". */
  private fun window(log: MutableList<String>): LCSDK_MediaPlayWindow {
    val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LCSDK_PlayListener::class.java)) { proxy, m, a ->
      when (m.name) {
        "onPlayBegan" -> log += "began"
        "onPlayerResult" -> log += "result ${a[1]} ${a[2]}"
        "hashCode" -> return@newProxyInstance System.identityHashCode(proxy)
        "equals" -> return@newProxyInstance proxy === a[0]
        "toString" -> return@newProxyInstance "listener"
      }
      null
    } as LCSDK_PlayListener
    return LCSDK_MediaPlayWindow().apply { setListener(listener); setIndex(3) }
  }

  /** SN1 channel 0 live (login admin/pwd), as the live presenter asks for it. */
  private fun live(win: LCSDK_MediaPlayWindow, psk: String, encryptMode: Int, server: ProxySeverParameter) =
    win.playRealTimeStream(LCSDK_StreamRTParam().apply { devicePid = "pid"; encryptMode_1 = encryptMode }, "SN1", 0,
      LCBindDeviceInfo(), "SN1", "admin", "pwd", STREAMMODE.STREAM_MAIN, 0, false, false, psk, 0, false, 0, false, false,
      true, server, "", null, null, null)

  /** The cloud (device SN1) and a camera serving SN1's main stream encrypted with [key]. */
  private fun withCloud(key: String, test: (MediaServer) -> Unit) {
    RtspCamera(0, setOf("/SN1/real/0/0"), key).use { camera ->
      MediaServer().use { server ->
        server.setStreamBase("rtsp://127.0.0.1:${camera.port}")
        server.addDevice("SN1", 1, "admin", "pwd")
        test(server)
      }
    }
  }

  // The stream entry and the device key the helpers make open the encrypted stream.
  @Test
  fun theHelpersServerEntryAndDerivedKeyOpenAnEncryptedLiveStream() {
    // The camera's key is the MD5 of the device PSK "abc".
    withCloud("900150983cd24fb0d6963f7d28e17f72") { server ->
      val entry = LCSDKPlayHelper.createSeverParameterV4(server.host, LCSDKPlayHelper.createSeverParameter(server.host))!!
      val mode = LCSDKPlayHelper.getEncryptMode(2)
      val log = CopyOnWriteArrayList<String>()
      val win = window(log)
      assertEquals("0", live(win, LCSDKPlayHelper.getMd5Psk("SN1", "abc", mode), mode, entry))
      assertTrue(log.toString(), await { log.isNotEmpty() })
      assertEquals(listOf("began"), log)
      win.uninit()
    }
  }

  @Test
  fun addressAndPskHelpersKeepTheirExceptionsAndRejectBadInput() {
    val https = LCSDKPlayHelper.createSeverParameter("media.example:443")!!
    assertEquals(listOf("media.example", 443, 1), listOf(https.host, https.port, https.protocol))
    assertEquals(0, LCSDKPlayHelper.createSeverParameter("media.example:8443")!!.protocol)
    // A bad port keeps the default but still gives a parameter; a wrong shape gives none.
    assertEquals(0, LCSDKPlayHelper.createSeverParameter("media.example:http")!!.port)
    for (bad in listOf(null, "", "media.example", "fe80::1:443")) assertNull(bad, LCSDKPlayHelper.createSeverParameter(bad))
    // The MQTT entry goes onto the given parameter; bad input hands it back untouched.
    val v4 = LCSDKPlayHelper.createSeverParameterV4("mq.example:1883", https)!!
    assertSame(https, v4)
    assertEquals(listOf("mq.example", 1883, "media.example"), listOf(v4.mqttHost, v4.mqttPort, v4.host))
    assertSame(https, LCSDKPlayHelper.createSeverParameterV4("mq.example", https))
    assertNull(LCSDKPlayHelper.createSeverParameterV4("", null))
    assertEquals("abc+2", LCSDKPlayHelper.getRTStreamByHandleKey("abc", 2))
    assertEquals(listOf(0, 1, 1, 3, 4), listOf(0, 1, 2, 3, 4).map { LCSDKPlayHelper.getEncryptMode(it) })
    // The default platform leaves a PSK equal to the device id, an empty one, or one under mode 3
    // as it is; Easy4ip hashes every non-empty PSK.
    assertFalse(LCMediaConfig.isEasy4ip())
    assertEquals("SN1", LCSDKPlayHelper.getMd5Psk("SN1", "SN1", 1))
    assertEquals("abc", LCSDKPlayHelper.getMd5Psk("SN1", "abc", 3))
    assertEquals("", LCSDKPlayHelper.getMd5Psk("SN1", "", 1))
    assertEquals(MD5_SN1, MD5Helper.encryptPsk("SN1"))
    assertEquals(listOf(null, ""), listOf(null, "").map { MD5Helper.encryptPsk(it) })
    LCMediaConfig.setEasy4ip(true)
    assertTrue(LCMediaConfig.isEasy4ip())
  }

  // The codes a player and the REST layer report reach an app as public codes.
  @Test
  fun playerAndServerFailuresMapToPublicCodes() {
    withCloud("900150983cd24fb0d6963f7d28e17f72") { server ->
      RequestClient.setDefaultHost(server.host)
      val rest = ProxySeverParameter().apply { host = server.host }
      val log = CopyOnWriteArrayList<String>()
      val results = { log.filter { it.startsWith("result") }.map { it.split(" ").let { (_, code, type) -> ErrorCodeMap.libraryToMediaError(type.toInt(), code) } } }
      // A PSK equal to the device id is used unhashed: the camera refuses the key.
      val win = window(log)
      assertEquals("0", live(win, LCSDKPlayHelper.getMd5Psk("SN1", "SN1", 1), 1, rest))
      assertTrue(log.toString(), await { results().isNotEmpty() })
      assertEquals(listOf(LCMedia_StatusCode.LC_MEDIA_RTSP_KEY_MISMATCH), results())
      // An unknown device with no password: the password fetch fails (a REST result).
      log.clear()
      assertEquals("0", win.playRTStream("SN9", 0, "admin", "", STREAMMODE.STREAM_MAIN, 0, "psk", 0, false, 0, false, false, true, rest, ""))
      assertTrue(log.toString(), await { results().isNotEmpty() })
      assertEquals(listOf(LCMedia_StatusCode.LC_MEDIA_REST_ERROR_DEV_PASRETRIEVAL_FAIL), results())
      win.uninit()
    }
  }

  @Test
  fun errorCodeTableFollowsTheLibraryNamesAndFallsBackPerFamily() {
    fun map(type: Int, codes: String) = codes.split(" ").map { ErrorCodeMap.libraryToMediaError(type, it) }
    assertEquals((1001..1023).toList(), map(0, "-1 0 1 2 3 4 5 6 7 8 9 10 11 12 99 100 101 102 408001 408002 504008 120000 602019"))
    assertEquals((4001..4012).toList(), map(1, "0 1 2 3 4 5 6 7 11 13 14 15"))
    assertEquals((3001..3025).toList(), map(5, "-1 1000 2000 3000 4000 5000 400000 401000 403000 404000 408000 500000 " +
      "503000 503001 503006 503007 503008 503009 504000 1000000 1000005 408100 504015 130000 602017"))
    assertEquals(listOf(2001, 2999, 5001, 5999), map(2, "-1 0") + map(3, "-1 7"))
    assertEquals(listOf(11001, 19002, 19006, 19999), map(99, "13002 401 -1001 40401"))
    // Multi-relay codes pass through, but only inside their range.
    assertEquals(listOf(3999, 598000, 604025, 611999, 3999), map(5, "597999 598000 604025 611999 612000"))
    // Unknown and missing codes give the family's unknown error; other protocols give LC_MEDIA_UNKNOWN.
    assertEquals(listOf(1999, 4999, 3999, 2999, 5999, 19999),
      listOf(0, 1, 5, 2, 3, 99).map { ErrorCodeMap.libraryToMediaError(it, null) })
    assertEquals(listOf(1999, 4999, 3999), listOf(0, 1, 5).map { ErrorCodeMap.libraryToMediaError(it, "55") })
    assertEquals(listOf(100002, 100002), listOf(4, 7).map { ErrorCodeMap.libraryToMediaError(it, "-1") })
  }

  // A source bound to another device resolves to the bound channel.
  @Test
  fun boundSourcesResolveToTheBoundChannelAndCloudSourcesToTheirExtraInfo() {
    val bound = RemoteSource().apply { did = "NVR1"; cid = 3; bindDeviceInfo = LCBindDeviceInfo("IPC1", 1, "pidB", 1) }
    assertEquals(1, bound.getCid())
    assertTrue(bound.isEquals(1))
    assertFalse(bound.isEquals(3))
    assertEquals("IPC1", bound.decodeDid)
    assertTrue(bound.bindDeviceInfo.isbindType("NVR1"))
    // Bound to itself, unbound (-1) or of type 0: the source's own channel and id.
    for ((bindDid, type) in listOf("NVR1" to 1, "IPC1" to -1, "IPC1" to 0)) {
      val s = RemoteSource().apply { did = "NVR1"; cid = 3; bindDeviceInfo = LCBindDeviceInfo(bindDid, 1, "", type) }
      assertEquals(3, s.getCid())
      assertTrue(s.isEquals(3))
      assertEquals(if (type == 1) bindDid else "NVR1", s.decodeDid)
    }
    // The SDK's bind test (its stream addresses name the bound device) counts types 0 and 1.
    assertEquals(listOf(true, false, false), listOf(0 to "IPC1", -1 to "IPC1", 1 to "NVR1").map { (type, bindDid) ->
      LCBindDeviceInfo(bindDid, 1, "", type).isbindType("NVR1") })
    val none: RemoteSource? = null
    assertEquals(0, none.getCid())
    assertFalse(none.isEquals(0))
    val cloud = LCCloudSource().apply { pswArray = listOf("k1", "k2"); businessType = 2; preciseSeek = true }
    val json = JSONObject(cloud.getCloudExtraInfo().toString())
    assertEquals(listOf("[\"k1\",\"k2\"]", "2", "1"), listOf("psw_array", "business_type", "preciseSeek").map { json.get(it).toString() })
  }

  // Levels gate and route each message, and long ones come in chunks.
  @Test
  fun logLevelGatesMessagesAndLongOnesAreChunked() {
    ShadowLog.clear()
    var ran = 0
    LCMediaLog.showLog { ran++ }
    for (level in 0..7) LCMediaLogger.log(level, "Media", "m$level")
    assertEquals(0, ran)
    assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("Media").map { it.msg })
    LCMediaLogger.logLevel = 6
    LCMediaLog.showLog { ran++ }
    assertEquals(1, ran)
    for (level in 0..7) LCMediaLogger.log(level, "Media", "m$level")
    assertEquals(listOf(Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE, Log.VERBOSE),
      ShadowLog.getLogsForTag("Media").map { it.type })
    ShadowLog.clear()
    LCMediaLogger.logLevel = 3
    LCMediaLogger.log(4, "Media", "debug")
    LCMediaLogger.log(3, "Media", "x".repeat(5000))
    LCMediaLogger.log(3, "Media", "")
    assertEquals(listOf(1996, 1996, 1008, 0), ShadowLog.getLogsForTag("Media").map { it.msg.length })
    assertEquals("x".repeat(5000), ShadowLog.getLogsForTag("Media").joinToString("") { it.msg })
  }

  private companion object {
    /** MD5 of "SN1". */
    const val MD5_SN1 = "46cb01c6ff781756d76636e7f210ecfe"
  }
}
