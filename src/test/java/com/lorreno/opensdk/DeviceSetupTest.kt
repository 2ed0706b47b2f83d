package com.lorreno.opensdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import com.lorreno.opensdk.bleLock.LCOpenSDK_BleLock
import com.lorreno.opensdk.bluetooth.LCOpenSDK_BluetoothConfig
import com.lorreno.opensdk.burypoint.LCOpenSDK_BuryPoint
import com.lorreno.opensdk.data.BleDeviceInfo
import com.lorreno.opensdk.listener.LCOpenSDK_BuryPointListener
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BleCamera
import standin.BleDevice
import standin.BleLock

@RunWith(RobolectricTestRunner::class)
class DeviceSetupTest {
  private val app get() = RuntimeEnvironment.getApplication()
  private val messages = CopyOnWriteArrayList<Message>()
  private val handler by lazy { Handler(Looper.getMainLooper()) { messages += Message.obtain(it); true } }

  @Before
  fun setUp() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
  }

  @After
  fun tearDown() {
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
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      messages.firstOrNull { it.what == what }?.let { messages.remove(it); return it }
      Thread.sleep(10)
    }
    throw AssertionError("no message $what; got ${messages.map { it.what }}")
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
    assertEquals(1005, awaitMessage(2).obj)

    grantBluetooth()
    LCOpenSDK_BluetoothConfig.stop()
    LCOpenSDK_BluetoothConfig.startBleConfig(app, "CAM0009999", "PID-7", "home", "pw", handler)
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

    val configured = awaitMessage(3017).obj as BleDeviceInfo
    assertEquals(listOf("CAM0005678", "PID-9", "tok-9"), listOf(configured.did, configured.pid, configured.token))
    assertEquals("office", camera.wifiSsid)
  }

  @Test
  fun bleLockConnectsBindsLogsInUnlocksAndRefusesAWrongKey() {
    val bindToken = ByteArray(16) { it.toByte() }
    val loginToken = ByteArray(16) { (100 + it).toByte() }
    val lock = BleLock("LOCK", "LK0042", bindToken, loginToken)
    advertise(lock, "AA:BB:CC:DD:EE:01")
    grantBluetooth()
    val bind = Base64.encodeToString(bindToken, Base64.NO_WRAP)
    val login = Base64.encodeToString(loginToken, Base64.NO_WRAP)

    // The helper reads serial number, product id, name prefix, bound or not and timeout (ms).
    LCOpenSDK_BleLock.startBleLockConnect(app, "LK0042", "pid", "LOCK", false, "60000", handler)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    awaitMessage(1)
    LCOpenSDK_BleLock.startBleLockBind(app, "LK0042", "pid", "user-07", handler)
    assertEquals(0, awaitMessage(2).obj)
    LCOpenSDK_BleLock.startBleLockLogin(app, "LK0042", "pid", "user-07", handler)
    assertEquals(0, awaitMessage(2).obj)
    LCOpenSDK_BleLock.startBleLockOpen(app, "LK0042", "pid", login, bind, handler)
    assertEquals(0, awaitMessage(2).obj)
    assertTrue(lock.isOpen)

    LCOpenSDK_BleLock.startBleLockOpen(app, "LK0042", "pid", bind, login, handler)
    assertEquals(3001, awaitMessage(2).obj)
    LCOpenSDK_BleLock.startBleLockDisConnect()
  }
}
