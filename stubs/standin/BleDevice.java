// Stand-in for the radio side of a BLE peripheral (a camera or a lock of the SDK's BLE flows):
// its advert, one GATT service with a write and a notify characteristic, and a radio thread.
// The host (here Robolectric's Bluetooth shadows) hands each GATT link to connect(); the stack's
// events then reach the app on the radio thread, as a phone's Bluetooth stack delivers them on
// its own thread, and the app's writes reach the device first.
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BleDevice {
  private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  // Bluetooth SIG company id reserved for tests.
  private static final int COMPANY_ID = 0xFFFF;

  private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "ble-radio");
    t.setDaemon(true);
    return t;
  });
  private final BluetoothGattService service;
  private final BluetoothGattCharacteristic notifyCharacteristic;
  private BluetoothGatt gatt;
  private BluetoothGattCallback app;
  private boolean linked;

  protected BleDevice(String serviceUuid, String writeUuid, String notifyUuid) {
    service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
    service.addCharacteristic(notifyCharacteristic);
  }

  /** The advertised name. */
  public abstract String getName();

  protected abstract byte[] getManufacturerData();

  /** A command the app wrote, on the radio thread. */
  protected abstract void onWrite(byte[] value);

  /** A new link begins. */
  protected void onConnected() {}

  public BluetoothGattService getService() {
    return service;
  }

  public BluetoothGattCharacteristic getNotifyCharacteristic() {
    return notifyCharacteristic;
  }

  /** The advert's bytes: the complete local name and the manufacturer data. */
  public byte[] getAdvertisement() {
    byte[] name = getName().getBytes(StandardCharsets.UTF_8);
    byte[] data = getManufacturerData();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(name.length + 1);
    out.write(0x09);
    out.write(name, 0, name.length);
    out.write(data.length + 3);
    out.write(0xFF);
    out.write(COMPANY_ID & 0xFF);
    out.write(COMPANY_ID >> 8);
    out.write(data, 0, data.length);
    return out.toByteArray();
  }

  /** A central opened a GATT link: returns the callback that the host reports the link to. */
  public synchronized BluetoothGattCallback connect(BluetoothGatt link, BluetoothGattCallback appCallback) {
    gatt = link;
    app = appCallback;
    onConnected();
    return new BluetoothGattCallback() {
      @Override
      public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        radio.execute(() -> {
          // A link that the device already dropped is not reported down twice.
          if (newState == BluetoothProfile.STATE_DISCONNECTED && !linked) return;
          linked = newState == BluetoothProfile.STATE_CONNECTED;
          appCallback.onConnectionStateChange(g, status, newState);
        });
      }

      @Override
      public void onServicesDiscovered(BluetoothGatt g, int status) {
        radio.execute(() -> appCallback.onServicesDiscovered(g, status));
      }

      @Override
      public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        radio.execute(() -> appCallback.onDescriptorWrite(g, descriptor, status));
      }

      @Override
      public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue().clone();
        radio.execute(() -> {
          onWrite(value);
          appCallback.onCharacteristicWrite(g, characteristic, status);
        });
      }
    };
  }

  /** Sends a notification of the value. */
  protected synchronized void notifyApp(byte[] value) {
    BluetoothGatt g = gatt;
    BluetoothGattCallback a = app;
    radio.execute(() -> {
      notifyCharacteristic.setValue(value);
      a.onCharacteristicChanged(g, notifyCharacteristic);
    });
  }

  /** The device ends the link. */
  protected synchronized void dropLink() {
    BluetoothGatt g = gatt;
    BluetoothGattCallback a = app;
    radio.execute(() -> {
      if (!linked) return;
      linked = false;
      a.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    });
  }

  /** A manufacturer-data field [tag][length][text]. */
  protected static byte[] field(int tag, String text) {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    byte[] out = new byte[b.length + 2];
    out[0] = (byte) tag;
    out[1] = (byte) b.length;
    System.arraycopy(b, 0, out, 2, b.length);
    return out;
  }
}
