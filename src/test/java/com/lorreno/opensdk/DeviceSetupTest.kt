package com.lorreno.opensdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import com.lorreno.common.log.LCLogger
import com.lorreno.opensdk.bleLock.LCOpenSDK_BleLock
import com.lorreno.opensdk.bluetooth.LCOpenSDK_BluetoothConfig
import com.lorreno.opensdk.configwifi.AudioConfig
import com.lorreno.opensdk.device.LCOpenSDK_SearchDevices
import com.lorreno.opensdk.media.DeviceInitInfo
import com.lorreno.opensdk.utils.BleByteUtil
import com.lorreno.opensdk.utils.BleCipherUtil
import com.lorreno.opensdk.utils.BleDataUtil
import com.lorreno.opensdk.utils.BleFrameDecoder
import com.lorreno.opensdk.utils.BleResponseParser
import com.lorreno.opensdk.utils.EccKeyUtil
import com.lorreno.opensdk.utils.LogUtils
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import com.lorreno.opensdk.burypoint.LCOpenSDK_BuryPoint
import com.lorreno.opensdk.data.BleDeviceInfo
import com.lorreno.opensdk.listener.LCOpenSDK_BuryPointListener
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.BleCamera
import standin.BleDevice
import standin.BleLock
import standin.LanDevice

@RunWith(RobolectricTestRunner::class)
class DeviceSetupTest {
  private val app get() = RuntimeEnvironment.getApplication()
  private val messages = CopyOnWriteArrayList<Message>()
  /**
   * Messages are recycled after dispatch, so the callback keeps a copy from Message.obtain;
   * returning true marks each one handled.
   */
  private val handler by lazy { Handler(Looper.getMainLooper()) { messages += Message.obtain(it); true } }

  @Before
  fun setUp() {
    // Only the adapter is switched on here; permissions are granted per test, so the refusal case
    // can run before grantBluetooth.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
  }

  @After
  fun tearDown() {
    // Each stop runs even when the test never started that feature, so every call must tolerate an
    // idle state.
    LCOpenSDK_BluetoothConfig.stop()
    LCOpenSDK_BleLock.startBleLockDisConnect()
    LCOpenSDK_BuryPoint.removeBuryPointListener()
  }

  private fun grantBluetooth() = shadowOf(app).grantPermissions(
    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)

  /** Robolectric's Bluetooth shadows host the device: it advertises, and each GATT link to it is its. */
  private fun advertise(device: BleDevice, address: String) {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    val remote = adapter.getRemoteDevice(address)
    shadowOf(remote).setName(device.name)
    shadowOf(remote).setGattConnectionInterceptor { gatt ->
      val link = shadowOf(gatt)
      link.addDiscoverableService(device.service)
      link.allowCharacteristicNotification(device.notifyCharacteristic)
      link.setGattCallback(device.connect(gatt, link.gattCallback))
      link.notifyConnection(address)
    }
    shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(remote, ScanRecord.parseFromBytes(device.advertisement), -50, 0))
  }

  /** Runs the main looper until a message of [what] came, for at most five seconds. */
  private fun awaitMessage(what: Int): Message {
    // await does not fail on timeout; the next line turns a missing message into an AssertionError
    // that lists the what codes seen.
    await { messages.any { it.what == what } }
    val message = messages.firstOrNull { it.what == what } ?: throw AssertionError("no message $what; got ${messages.map { it.what }}")
    // Removing the match lets a later wait for the same what need a new message; the lock test
    // waits for what 2 five times.
    messages.remove(message)
    return message
  }

  /** Runs the main looper until [done], for at most five seconds. */
  private fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    // done is checked before each idle, so a condition already true returns at once; the sleep
    // gives background threads time to post.
    while (!done() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
  }

  @Test
  fun bleConfigHandsTheWifiToAKnownCameraAndReportsEachStepAsJson() {
    val steps = CopyOnWriteArrayList<JSONObject>()
    LCOpenSDK_BuryPoint.addBuryPointListener(LCOpenSDK_BuryPointListener { steps += JSONObject(it) })
    val camera = BleCamera("CAM0001234", "PID-7", "tok-1")
    advertise(camera, "11:22:33:44:55:66")
    grantBluetooth()

    // The helper reads its arguments as serial number, product id, Wi-Fi name and password.
    LCOpenSDK_BluetoothConfig.startBleConfig(app, "CAM0001234", "PID-7", "home", "pass word", handler)

    // Here what 0 signals success, and by then the camera holds the Wi-Fi name and password
    // exactly as passed, space included.
    awaitMessage(0)
    assertEquals("home", camera.wifiSsid)
    assertEquals("pass word", camera.wifiPassword)
    assertEquals(listOf("Start", "Scan", "Connect", "Config", "End"), steps.map { it.getString("step") })
    assertEquals("success", steps.last().getString("result"))
    assertEquals("CAM0001234", steps.first().getString("deviceSn"))
  }

  @Test
  fun bleConfigNeedsThePermissionsAndTimesOutWhenNoCameraAnswers() {
    LCOpenSDK_BluetoothConfig.startBleConfig(app, "CAM0009999", "PID-7", "home", "pw", handler)
    // Without the Bluetooth permissions, the start fails at once with code 1005 in a what-2
    // message.
    assertEquals(1005, awaitMessage(2).obj)

    grantBluetooth()
    LCOpenSDK_BluetoothConfig.stop()
    LCOpenSDK_BluetoothConfig.startBleConfig(app, "CAM0009999", "PID-7", "home", "pw", handler)
    // Advancing the paused looper's clock by 61 seconds runs any timeout posted to it; with
    // nothing advertised, the config ends with what -1.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
    awaitMessage(-1)
  }

  @Test
  fun bleSearchFindsACameraAndConfiguresTheChosenOne() {
    val camera = BleCamera("CAM0005678", "PID-9", "tok-9")
    advertise(camera, "66:55:44:33:22:11")
    grantBluetooth()

    LCOpenSDK_BluetoothConfig.startSearchDevice(app, handler)
    val found = awaitMessage(3016).obj as BleDeviceInfo
    assertEquals("DAP5678", found.bleName)
    assertEquals("PID-9", found.pid)
    LCOpenSDK_BluetoothConfig.stopSearchDevice()
    // The manager reads product id, Wi-Fi name and password, BLE name and BLE address.
    LCOpenSDK_BluetoothConfig.configWifi(found.pid, "office", "pw2", found.bleName, found.bleAddress, handler)

    // After the Wi-Fi is written, what 3017 carries the did, pid and token that the camera sent
    // back.
    val configured = awaitMessage(3017).obj as BleDeviceInfo
    assertEquals(listOf("CAM0005678", "PID-9", "tok-9"), listOf(configured.did, configured.pid, configured.token))
    assertEquals("office", camera.wifiSsid)
  }

  @Test
  fun bleLockConnectsBindsLogsInUnlocksAndRefusesAWrongKey() {
    // The two tokens differ (0..15 and 100..115), so swapping them in the last open call gives the
    // lock a wrong key.
    val bindToken = ByteArray(16) { it.toByte() }
    val loginToken = ByteArray(16) { (100 + it).toByte() }
    val lock = BleLock("LOCK", "LK0042", bindToken, loginToken)
    advertise(lock, "AA:BB:CC:DD:EE:01")
    grantBluetooth()
    val bind = Base64.encodeToString(bindToken, Base64.NO_WRAP)
    val login = Base64.encodeToString(loginToken, Base64.NO_WRAP)

    // The helper reads serial number, product id, name prefix, bound or not and timeout (ms).
    LCOpenSDK_BleLock.startBleLockConnect(app, "LK0042", "pid", "LOCK", false, "60000", handler)
    // Three seconds of looper time let the connect, posted on the looper, run before what 1 is
    // awaited.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    awaitMessage(1)
    LCOpenSDK_BleLock.startBleLockBind(app, "LK0042", "pid", "user-07", handler)
    // Bind, login and open all answer with what 2; an obj of 0 means success.
    assertEquals(0, awaitMessage(2).obj)
    // Before a login no iv is kept for the user: an unlock is refused at once.
    LCOpenSDK_BleLock.startBleLockOpen(app, "LK0042", "pid", login, bind, handler)
    assertEquals(1001, awaitMessage(2).obj)
    LCOpenSDK_BleLock.startBleLockLogin(app, "LK0042", "pid", "user-07", handler)
    assertEquals(0, awaitMessage(2).obj)
    LCOpenSDK_BleLock.startBleLockOpen(app, "LK0042", "pid", login, bind, handler)
    assertEquals(0, awaitMessage(2).obj)
    assertTrue(lock.isOpen)

    LCOpenSDK_BleLock.startBleLockOpen(app, "LK0042", "pid", bind, login, handler)
    // With bind and login swapped, the open fails with 3001.
    assertEquals(3001, awaitMessage(2).obj)
    LCOpenSDK_BleLock.startBleLockDisConnect()
  }

  @Test
  fun lanSearchFindsTheUninitialisedDeviceAndStopsWhenAsked() {
    val found = CopyOnWriteArrayList<DeviceInitInfo>()
    val search = LCOpenSDK_SearchDevices.getInstance()
    LanDevice("LAN0001", 37777, "aa:bb:cc:00:00:01", 1).use { device ->
      device.start()
      search.startSearchDevices(app, "LAN0001", 10000) { _, info -> found += info }
      await { found.isNotEmpty() }
      assertEquals(listOf("LAN0001", "127.0.0.1", "aa:bb:cc:00:00:01"), listOf(found[0].mSerialNo, found[0].mIp, found[0].mMac))
      assertEquals(1, found[0].mStatus)

      // A search for no serial number reports every device, until it is stopped; the polling of
      // the gateway (this machine here) ends with it.
      shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007F })
      found.clear()
      search.startSearchDevices(app, "", 10000) { _, info -> found += info }
      await { found.isNotEmpty() }
      search.stopSearchDevices()
      // The pause lets the stopped search's threads finish before the list is cleared, so late
      // reports from them are not counted.
      Thread.sleep(100)
      found.clear()
      LanDevice("LAN0002", 37777, "aa:bb:cc:00:00:02", 1).use { later ->
        later.start()
        // Six seconds of looper time and 2.5 real seconds give a still-running search the chance
        // to report LAN0002; an empty list shows none does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        Thread.sleep(2500)
        assertTrue(found.isEmpty())
      }

      // After a search that timed out, the next one polls the gateway again (its broadcast search
      // waits for the main looper, which this loop does not run).
      search.startSearchDevices(app, "", 100) { _, _ -> }
      // One second of looper time lets the 100 ms search time out, so the next start begins
      // afresh.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
      search.startSearchDevices(app, "LAN0001", 10000) { _, info -> found += info }
      val end = System.currentTimeMillis() + 5000
      // Only sleeping, and not turning the looper, means that LAN0001 can be reported only by the
      // gateway poll.
      while (found.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
      assertEquals("LAN0001", found.firstOrNull()?.mSerialNo)
      search.stopSearchDevices()
    }
  }

  @Test
  fun soundWaveAudioPlaysTheFileUntilStopped() {
    val file = java.io.File.createTempFile("wave", ".wav")
    // The temp file is registered with a 1000 ms duration and no preparation delay, so the shadow
    // player prepares at once.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(1000, 0))
    val audio = AudioConfig()
    // A missing file fails with -1 before any player exists.
    assertEquals(-1, audio.playFile(file.path + ".missing"))

    assertEquals(0, audio.playFile(file.path))
    val end = System.currentTimeMillis() + 5000
    // start() comes before setLooping(true): both are waited for.
    while ((audio.mediaPlayer?.isPlaying != true || !audio.mediaPlayer!!.isLooping) && System.currentTimeMillis() < end) Thread.sleep(10)
    assertTrue(audio.mediaPlayer!!.isLooping)
    // A second playFile while the first is playing is refused with -1.
    assertEquals(-1, audio.playFile(file.path))

    audio.stopPlayer()
    assertNull(audio.mediaPlayer)
    file.delete()
  }

  @Test
  fun soundWaveAudioStoppedBeforeItPlaysStaysStoppedAndPlaysAgain() {
    val file = java.io.File.createTempFile("wave", ".wav")
    val preparing = CountDownLatch(1)
    // The provider signals that preparation has begun and then holds it for 300 ms, giving
    // stopPlayer a window to land mid-prepare.
    ShadowMediaPlayer.setMediaInfoProvider { preparing.countDown(); Thread.sleep(300); ShadowMediaPlayer.MediaInfo(1000, 0) }
    val audio = AudioConfig()
    // Stopped while the player prepares.
    assertEquals(0, audio.playFile(file.path))
    assertTrue(preparing.await(5, TimeUnit.SECONDS))
    audio.stopPlayer()
    assertNull(audio.mediaPlayer)
    // Stopped before its thread begins.
    assertEquals(0, audio.playFile(file.path))
    audio.stopPlayer()
    // Waiting 500 ms, longer than the 300 ms preparation hold, shows that no late thread sets the
    // player after the stop.
    Thread.sleep(500)
    assertNull(audio.mediaPlayer)
    file.delete()
  }

  @Test
  fun logLevelTurnsTheSdksLogsOffAndOn() {
    LogUtils.CloseLog()
    // An error-level line is hidden too, so CloseLog silences every level, not only debug.
    LCLogger.e("LevelTest", "hidden")
    LogUtils.OpenLog()
    LCLogger.d("LevelTest", "shown")
    // ShadowLog records android.util.Log output, so the single entry shows LCLogger writes through
    // it only while logs are open.
    assertEquals(listOf("shown"), ShadowLog.getLogsForTag("LevelTest").map { it.msg })
  }

  private fun frame(type: Int, chunk: ByteArray): ByteArray {
    val bos = ByteArrayOutputStream()
    // One frame of the given type holding chunk; the decoder must undo exactly what writePacket
    // wrote.
    BleDataUtil.writePacket(bos, DataOutputStream(bos), type, chunk)
    return bos.toByteArray()
  }

  @Test
  fun framesJoinInOrderAndABadChecksumOrAMissingFirstFrameDropsTheMessage() {
    val message = ByteArray(40) { it.toByte() }
    // Forty bytes split 17/17/6. As the asserts show, frames of types 1 and 2 are held and the
    // type-4 frame returns the whole message.
    val frames = listOf(frame(1, message.copyOfRange(0, 17)), frame(2, message.copyOfRange(17, 34)), frame(4, message.copyOfRange(34, 40)))
    // The decoder is shared and keeps partial messages between calls, so frame order and earlier
    // failures affect later results.
    val decoder = BleFrameDecoder.getInstance()
    assertEquals(listOf(null, null), frames.take(2).map { decoder.decode(it) })
    assertArrayEquals(message, decoder.decode(frames[2]))

    // Changing the last byte breaks the frame's checksum: the partial message is dropped, so the
    // type-4 frame that follows returns null.
    val corrupt = frames[1].clone().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
    assertEquals(listOf(null, null, null), listOf(frames[0], corrupt, frames[2]).map { decoder.decode(it) })
    // A final frame with no first frame before it yields nothing.
    assertNull(decoder.decode(frames[2]))
    // A type-5 frame is returned on its own as a complete message.
    assertArrayEquals(message.copyOfRange(0, 5), decoder.decode(frame(5, message.copyOfRange(0, 5))))
  }

  @Test
  fun bothSidesOfTheKeyExchangeShareTheSecretAndAnotherKeyCannotRead() {
    val a = EccKeyUtil.generateKeyPair()
    val b = EccKeyUtil.generateKeyPair()
    val bPublic = BleByteUtil.publicKeyToBytes(EccKeyUtil.getPublicKey(b))
    // b's public key is serialized as 64 bytes, X in the first 32 and Y in the last, and is
    // rebuilt here as unsigned integers; the shared secret must match the one b computes.
    val secret = EccKeyUtil.computeSharedSecret(EccKeyUtil.getPrivateKey(a), EccKeyUtil.createPublicKey(
      java.math.BigInteger(1, bPublic.copyOfRange(0, 32)), java.math.BigInteger(1, bPublic.copyOfRange(32, 64))))
    assertArrayEquals(secret, EccKeyUtil.computeSharedSecret(EccKeyUtil.getPrivateKey(b), EccKeyUtil.getPublicKey(a)))

    // Both sides derive the same IV from the product id, so only the key decides whether the text
    // can be read.
    val iv = BleByteUtil.toProductIdBytes("PID-7")
    val sealed = BleCipherUtil.encryptToBase64("""{"ssid":"home"}""", secret, iv)
    assertEquals("""{"ssid":"home"}""", String(BleCipherUtil.decrypt(sealed, secret, iv)))
    val wrongKey = ByteArray(32) { 7 }
    // A wrong key may throw or may return other bytes; runCatching makes either outcome pass as
    // long as the text does not come back.
    assertTrue(runCatching { String(BleCipherUtil.decrypt(sealed, wrongKey, iv)) }.getOrNull() != """{"ssid":"home"}""")
  }

  @Test
  fun replyFieldsAreReadAsHexSkippingUnknownTagsAndStoppingAtACutField() {
    val reply = byteArrayOf(0x00, 0x10, 0x03, 2, 'P'.code.toByte(), '1'.code.toByte(), 0x09, 1, 5, 0x01, 1, 0x01, 0x05, 9, 1)
    val map = BleResponseParser.parse(reply)
    // Field values come back as hex text, so the two PID bytes read as "5031"; the unknown tag is
    // skipped and the cut-off last field is absent.
    assertEquals(mapOf("cmdH_cmdL" to BleResponseParser.CMD_GET_DEVICE_INFO, BleResponseParser.KEY_PID to "5031", BleResponseParser.KEY_STATUS to "01"), map)
    assertEquals("P1", BleByteUtil.hexToString(map[BleResponseParser.KEY_PID]))
  }
}
