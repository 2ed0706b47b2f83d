/*
 * Robolectric tests that drive the process-wide LCSDK_Login engine, the RestApi client and the
 * SDK's crypto helpers against a local MediaServer and, where a LAN login is needed, a LanDevice.
 * setUp builds a fresh server and resets the login singleton, and tearDown puts back the static
 * log level and IV that some tests change and closes the server. Asynchronous results are read
 * from the ShadowLog lines or from listener logs through await.
 */
package com.lorreno.lcsdk

import com.lc.lib.http.client.RequestClient
import com.lc.lib.http.http.LCApi
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.login.LoginListener
import com.lorreno.lcsdk.rest.DevPasswordAPI
import com.lorreno.lcsdk.rest.RestApi
import java.io.File
import java.net.ServerSocket
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.LanDevice
import standin.MediaServer
import testing.await

/**
 * Robolectric supplies the Android runtime, so the SDK's log calls land in ShadowLog, where the
 * tests can read them.
 */
@RunWith(RobolectricTestRunner::class)
class LoginRestTest {
  @get:Rule val tmp = TemporaryFolder()

  private lateinit var server: MediaServer
  /**
   * This is a getter, not a stored val, so each use reads the instance that exists after setUp's
   * clearInstance instead of keeping an earlier one.
   */
  private val login get() = LCSDK_Login.getInstance()

  @Before
  fun setUp() {
    server = MediaServer()
    // Login is a process-wide singleton: start each test from an engine without init or devices.
    LCSDK_Login.getInstance().uninit()
    // uninit has to reach the old instance before clearInstance drops it, or that instance's
    // devices and init would carry into the next test.
    LCSDK_Login.clearInstance()
  }

  @After
  fun tearDown() {
    // logLevelSilencesAndRestoresTheSdksDebugLines leaves the level at 5, so it is set back here
    // for the tests that follow.
    LCSDK_Utils.setLogLevel(6)
    // The IV is held statically in LCSDK_Utils, so the one set by the decoding test would
    // otherwise stay for later tests.
    LCSDK_Utils.setEncryptIV("")
    server.close()
  }

  /**
   * Returns the messages logged under the tag, in order, dropping level and throwable.
   */
  private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

  /** What an app's login listener hears, one line an event. */
  private class LoginEvents : LCSDK_LoginListener {
    /**
     * Callbacks may come from engine threads while a test reads the list, so a copy-on-write list
     * is used.
     */
    val log = CopyOnWriteArrayList<String>()
    override fun onNetSDKDisconnect(devId: String?) { log += "disconnect $devId" }
    override fun onLoginResult(result: Int, token: String?, errorCode: Int) { log += "result $result $token $errorCode" }
    override fun onP2PLogInfo(p2pLogInfo: String?) { log += "p2p $p2pLogInfo" }
    override fun onP2PICELogInfo(jsonString: String?) { log += "ice $jsonString" }
    override fun onGetDevP2PInfo(jsonString: String?) { log += "info $jsonString" }
    override fun onNetSDKEventTrackInfo(eventCodeId: Int, desc: String?, type: Int) { log += "track $eventCodeId $desc $type" }
  }

  // SDK / P2P init and the device registry.

  @Test
  fun initAddsDevicesThatHaveNoP2PLinkHere() {
    val keys = File(tmp.root, "p2p/keys")
    // The parent "p2p" does not exist yet, so the next check shows that initSDK2 creates the whole
    // path.
    assertTrue(login.initSDK2(keys.path))
    assertTrue(keys.isDirectory)
    assertTrue(login.initLCNetSDK())
    login.init("p2p.server", 10, "enc", 4, "8800", "op", true)
    assertTrue(login.isRelay)

    assertTrue(login.addDevices("SN1"))
    assertEquals(0, login.getDevState("SN1"))
    assertEquals(-1, login.getDevState("SN9"))
    // No P2P network: no tunnel, so callers take the server path. A NetSDK login reaches only a
    // device started on the LAN.
    assertEquals(0, login.getP2PPort("SN1", 100))
    // Seeded with 9 so the next assertion proves that tryNetSDKConnect writes the status back.
    val status = intArrayOf(9)
    assertEquals(0L, login.tryNetSDKConnect("SN1", 0, false, status))
    assertEquals(0, status[0])
    assertEquals(-1, login.getErrNo("SN1"))
    // use closes the device even when an assertion inside fails.
    LanDevice("SN1", 37777, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      // A running LAN device gives a non-zero login handle and clears the error number to 0.
      assertNotEquals(0L, login.tryNetSDKConnect("SN1", 0, false, status))
      assertEquals(0, login.getErrNo("SN1"))
    }
    assertTrue(login.delDevices("SN1"))
    assertEquals(-1, login.getDevState("SN1"))
  }

  @Test
  fun initRejectsMissingParametersAndItsDeviceNumberCapsTheRegistry() {
    assertFalse(login.initSDK2(""))
    // The path lies under a plain file, so it cannot become a directory.
    assertFalse(login.initSDK2(File(tmp.newFile("plain"), "keys").path))

    login.init(null, 0, "enc", 1, "8800", "op", true)
    assertTrue("a rejected init still records relay", login.isRelay)
    // The array holds two entries and both are accepted, because the rejected init left no limit.
    assertTrue("a rejected init sets no device limit", login.addDevices("""[{"Sn":"A"},{"Sn":"B"}]"""))
    assertFalse(login.initP2PSeverAfterSDKEx(null, "v1", "uid", 0, "8800", 1, "op", "key", false))
    assertTrue(login.addDevices("C"))

    // Empties the registry so the limit of 2 set next counts from zero.
    login.delAllDevices()
    // Null operator and session key are taken as "": the init is accepted with its device number.
    login.initP2PSeverAfterSDK("enc", 3, "8800", 2, null, null, false)
    assertFalse(login.isRelay)
    assertTrue(login.addDevices("""{"Sn":"A","Type":1}"""))
    // A is already registered, so after this call the registry holds A and B, which is 2 and fills
    // the limit; C would be the third.
    assertTrue(login.addDevices("""[{"Sn":"A"},{"Sn":"B"}]"""))
    assertFalse("a third device exceeds the limit of 2", login.addDevices("C"))
    // An entry with no Sn is refused.
    assertFalse(login.addDevices("""[{"Type":1}]"""))
    assertFalse(login.addDevices(null))
    // With a limit of 0 there is no cap, so C goes in as the third device.
    login.setMaxDeviceNum(0)
    assertTrue(login.addDevices("C"))

    // Removing a serial that was never added reports false.
    assertFalse(login.delDevices("Z"))
    assertFalse(login.delDevices(null))
    assertTrue(login.delDevices("""[{"Sn":"A"},{"Sn":"B"}]"""))
    assertEquals(-1, login.getDevState("A"))
    assertEquals(0, login.getDevState("C"))
  }

  @Test
  fun failedP2PAttemptsReportTheErrorNumberAndTheirCount() {
    login.addDevices("""{"Sn":"SN1","Pid":"P1","Type":1}""")
    val status = IntArray(1)
    val count = IntArray(1)
    login.getP2PPort("SN1", status, 50, count)
    // The JSON form resolves to the same SN1, so both attempts count against SN1 and the count
    // reaches 2.
    assertEquals(0, login.getP2PPort("""{"Sn":"SN1","Type":1}""", status, 50, count))
    assertEquals(login.getErrNo("SN1"), status[0])
    assertEquals(2, count[0])

    val info = JSONObject(login.getDevLogInfo("SN1"))
    assertEquals(2, info.getInt("P2PCount"))
    assertEquals(0, info.getInt("Port"))
    assertEquals(0, info.getInt("State"))
    // No link was made, so LinkType stays at -1.
    assertEquals(-1, info.getInt("LinkType"))
  }

  @Test
  fun sessionInfoTakesPortsAsUnsignedAndRefusesAMissingPortOrHost() {
    // 50000 as a Short is -15536; the call succeeds, so the port is taken as unsigned: -15536 +
    // 65536 = 50000.
    assertTrue(login.setSessionInfo(50000.toShort(), "sid", 554, "127.0.0.1", "/live"))
    assertFalse(login.setSessionInfo(0, "sid", 554, "127.0.0.1", "/live"))
    assertFalse(login.setSessionInfo(8000, "sid", 554, "", "/live"))
  }

  // Login events; a listener set again replaces the one before.

  @Test
  fun loginEventsReachTheAppListenerAndIceLogsGetTheReceiveTime() {
    val replaced = LoginEvents()
    login.setListener(replaced)
    val events = LoginEvents()
    // Setting the listener again replaces the first one, which must then hear nothing.
    login.setListener(events)
    val engine = LoginListener.getInstance()
    // Taken before the events, so a timestamp stamped on receipt has to be at least this value.
    val before = System.currentTimeMillis()

    engine.onNetSDKDisconnect("SN1")
    engine.onLoginResult(1, "tok", 0)
    engine.onNetSDKEventTrackInfo(7, "login", 2)
    // The sender's timestamp 5 is expected to be replaced by the time of receipt.
    engine.onP2PICELogInfo("""{"cand":"host","timestamp":5}""")
    // Not JSON, so nothing is forwarded: the log ends at 4 lines with a single ice line.
    engine.onP2PICELogInfo("not json")

    assertEquals(listOf("disconnect SN1", "result 1 tok 0", "track 7 login 2"), events.log.take(3))
    assertEquals(4, events.log.size)
    assertTrue(replaced.log.isEmpty())
    val ice = JSONObject(events.log[3].removePrefix("ice "))
    assertEquals("host", ice.getString("cand"))
    assertTrue(ice.getLong("timestamp") >= before)
  }

  // REST client setup and keep-alive logins.

  @Test
  fun keepAliveLoginRetriesWithoutTheFixedIpAndReachesTheServer() {
    server.addLogin("admin", "secret")
    RestApi.instance.init(server.host, 0, "admin", "secret")
    // The socket is bound and closed again by use, so nothing from this test is left listening on
    // that port.
    val dead = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { "127.0.0.1:${it.localPort}" }
    // Only keepAlive entries are logged in; the ip here is set apart from host, and the success
    // check below is made against server.host.
    val live = ProxySeverParameter().apply { host = server.host; ip = "127.0.0.2"; keepAlive = true }
    val gone = ProxySeverParameter().apply { host = dead; keepAlive = true }

    // This returns at once; each server's outcome shows up later in the RestApi log, hence the
    // await.
    assertTrue(RestApi.instance.loginRemoteServers(arrayOf(live, gone)))
    // On failure the message shows the log lines collected so far.
    assertTrue(logs(RestApi.tag).toString(), await {
      logs(RestApi.tag).any { it.startsWith("loginRemoteServers: ${server.host} respBody: ") && "\"code\":0" in it } &&
        "loginRemoteServers: ${dead}fail" in logs(RestApi.tag)
    })
    // A password or a user the server was not given is refused (401).
    for (user in listOf("admin" to "wrong", "guest" to "secret")) {
      RestApi.instance.init(server.host, 0, user.first, user.second)
      // The call still returns true; the refusal shows only as the 401 line in the HTTP client's
      // log.
      assertTrue(RestApi.instance.loginRemoteServers(arrayOf(ProxySeverParameter().apply { host = server.host; keepAlive = true })))
      assertTrue(await { "POST /pcs/v1/things.media.LoginStream -> 401" in logs("HsviewClient_inside") })
      // Clears the logs so that the next user's await cannot match this 401 line.
      ShadowLog.clear()
    }
  }

  @Test
  fun serverListComesFromTheApiServerByType() {
    // The default host is global to RequestClient, so finally resets it even when an assertion
    // fails.
    RequestClient.setDefaultHost(server.host)
    try {
      // Type 0 returns both server kinds, type 1 returns only p2p and type 2 returns only pss.
      val servers = RestApi.instance.getServerConfig(0)!!
      assertEquals(listOf("p2p", "pss"), servers.map { it.type })
      assertEquals(server.host, "${servers[0].host}:${servers[0].port}")
      assertEquals(listOf("p2p"), RestApi.instance.getServerConfig(1)!!.map { it.type })
      assertEquals(listOf("pss"), RestApi.instance.getServerConfig(2)!!.map { it.type })
    } finally {
      RequestClient.setDefaultHost(null)
    }
  }

  // Crypto and utilities.

  @Test
  fun deviceLoginFromTheServerDecodesWithTheSdksIvAndTheSerial() {
    val iv = Base64.getEncoder().encodeToString(ByteArray(16) { (it * 7).toByte() })
    LCSDK_Utils.setEncryptIV(iv)
    // The server encrypts the device login with the same IV that the SDK decodes with.
    server.setEncryptIv(iv)
    server.addDevice("sn1abc", 1, "admin", "pw-1")
    val api = LCApi.POST("iot.control.DevicePasswordGet", DevPasswordAPI.DevPasswordResponse::class.java).setHost { server.host }
    val login = RequestClient.request(api, DevPasswordAPI.DevPasswordRequest("sn1abc", "P1", "0")).data() as DevPasswordAPI.DevPasswordResponse

    assertEquals("admin", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), login.deviceUsername, "sn1abc"))
    // The serial is upper-cased for the key, so its case does not matter.
    assertEquals("pw-1", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), login.devicePassword, "SN1ABC"))
    // The serial is part of the key, so a different serial cannot give back the password.
    assertNotEquals("pw-1", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), login.devicePassword, "SN2"))
    assertEquals("", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), null, "sn1abc"))
  }

  @Test
  fun crypterDecryptsWhatItEncryptsAndRawAes256Data() {
    val plain = "frame-data-0123456789".toByteArray()
    // The buffer is larger than the sealed output; sealedLen carries the real length.
    val sealed = ByteArray(128)
    val sealedLen = intArrayOf(0)
    assertEquals(LCSDK_Crypter.ENCRYPT_SUCCESS, LCSDK_Crypter.encryptData(plain, plain.size, "stream-key", 0, 0, sealed, sealedLen))
    val out = ByteArray(128)
    val outLen = intArrayOf(0)
    assertEquals(LCSDK_Crypter.DECRYPT_SUCCESS, LCSDK_Crypter.decryptDataWithHead(sealed, sealedLen[0], "stream-key", "SN1", "pw", out, outLen))
    // copyOf trims the output buffer to the length the decrypt reported.
    assertArrayEquals(plain, out.copyOf(outLen[0]))

    val key = ByteArray(32) { it.toByte() }
    val iv = ByteArray(16) { (15 - it).toByte() }
    // Standard JCE AES-256-CBC with PKCS5 padding, so the ciphertext does not depend on the SDK's
    // own encrypt.
    val raw = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }.doFinal(plain)
    // Reset so the length checked next can only come from this decrypt.
    outLen[0] = 0
    assertEquals(LCSDK_Crypter.DECRYPT_SUCCESS, LCSDK_Crypter.decryptRawDataRestrict(raw, raw.size, key, 32, iv, out, outLen))
    assertArrayEquals(plain, out.copyOf(outLen[0]))
  }

  @Test
  fun encryptInfoVerifiesOnlyWithTheDevicePassword() {
    val info = ByteArray(64)
    val len = intArrayOf(0)
    // Writes the info text into the buffer and its length into len.
    assertEquals(LCSDK_Crypter.ENCRYPT_SUCCESS, LCSDK_Crypter.verifyCrypt("pw-1", "SN1", info, len))
    val text = String(info, 0, len[0])
    assertTrue(LCSDK_Crypter.verifyEncryptInfo("SN1", "pw-1", text))
    assertFalse(LCSDK_Crypter.verifyEncryptInfo("SN1", "pw-2", text))
  }

  @Test
  fun logLevelSilencesAndRestoresTheSdksDebugLines() {
    LCSDK_Utils.setLogLevel(2)
    login.addDevices("QUIET")
    LCSDK_Utils.setLogLevel(5)
    login.addDevices("LOUD")
    val lines = logs("LCSDK").filter { it.startsWith("LCSDK_Login addDevices") }
    // Only the line made at level 5 shows up; the message has no space between the method name and
    // the serial.
    assertEquals(listOf("LCSDK_Login addDevicesLOUD"), lines)
  }
}
