/*
 * Runs Bluetooth LE Wi-Fi setup for a device. It scans for advertising devices and posts each one
 * with a parsed product id to the caller's Handler. It then connects over GATT, enables
 * notifications, and runs a fixed three-step exchange, where each device response in
 * onCharacteristicChanged triggers the next request. First a local ECC public key is sent and a
 * shared secret is derived from the device's key; next device info is requested under that secret;
 * last the Wi-Fi name and password are sent. Payloads longer than 17 bytes are split into framed
 * packets, queued, and sent one per write callback. A 60-second timer and the failure paths end in
 * disconnect, which clears connection, queue and key state, while results reach the caller as
 * Handler messages and progress goes to BuryPointManager.
 */
package com.lorreno.opensdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.burypoint.BuryPointManager;
import com.lorreno.opensdk.data.BleDeviceInfo;
import com.lorreno.opensdk.data.CommunalData;
import com.lorreno.opensdk.data.BuryPointBuilder;
import com.lorreno.opensdk.utils.BleDataUtil;
import com.lorreno.opensdk.utils.BleResponseParser;
import com.lorreno.opensdk.utils.BleFrameDecoder;
import com.lorreno.opensdk.utils.BleScanRecordParser;
import com.lorreno.opensdk.utils.BleCommandPayload;
import com.lorreno.opensdk.utils.EccKeyUtil;
import com.lorreno.opensdk.utils.BleByteUtil;
import com.lorreno.opensdk.utils.LocationPermissionChecker;
import com.lorreno.opensdk.utils.BleCipherUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙配网
 *
 */
public class BleManager {
    private static final String TAG = "LCOpenSDK-BluetoothHelper";

    /**
     * Service that holds both the write and notify characteristics; it is looked up after
     * discovery and again before every write.
     */
    private String service_uuid = "0000fdd0-0000-1000-8000-00805f9b34fb";

    /**
     * Outgoing packets go to the write characteristic, and device responses arrive as
     * notifications on the notify characteristic.
     */
    private String characteristic_write_uuid = "0000fd01-0000-1000-8000-00805f9b34fb";
    private String characteristic_notify_uuid = "0000fd02-0000-1000-8000-00805f9b34fb";

    /**
     * Standard client characteristic configuration descriptor. Writing ENABLE_NOTIFICATION_VALUE
     * to it makes the device push notifications, and the completion of that write starts the key
     * exchange.
     */
    private String uuid_client_characteristic_config_descriptor = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Time budget in milliseconds for a whole configWifi run; the timer ticks every second but
     * only onFinish acts.
     */
    private static final int TIME_OUT = 60 * 1000;
    /**
     * Request types accepted by writeHandle, sent in the order 0 (key exchange), 16 (device info),
     * 17 (Wi-Fi config).
     */
    public static final int WRITE_TYPE_GET_EC_ENCRYPTION = 0;
    //给设备写数据时，数据每一包的最大数据字节数
    private int DEFAULT_WRITE_DATA_SPLIT_COUNT = 17;
    public static final int WRITE_TYPE_GET_DEVICE_INFO = 16;
    public static final int WRITE_TYPE_SET_WIFI_CONFIG = 17;

    /**
     * Set by configWifi. It is converted by BleByteUtil.toProductIdBytes and passed to every
     * encrypt and decrypt call, so both directions use the same value.
     */
    private String productId = "";
    private String wifiName = "";
    private String wifiPwd = "";
    private String deviceBleName = "";

    /**
     * Set only by startScan; connectDeviceBle passes it to connectGatt, so startScan has to run
     * before a connection is made.
     */
    private Context mContext;
    /**
     * Target of every result message; both startScan and configWifi replace it.
     */
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Framed packets of one split payload, sent head-first. Access is guarded by this instance's
     * monitor because writeData fills the queue while GATT callbacks drain it through write().
     */
    private List<ByteArrayOutputStream> queue = new ArrayList<ByteArrayOutputStream>();
    /**
     * Volatile because GATT and scan callbacks read these flags on other threads. isConnecting
     * blocks a second connectGatt and decides whether a link drop or a decode error is reported.
     */
    private volatile boolean isConnecting;
    private volatile boolean isScaning;
    /**
     * privateKey4A and publicKey4A are the local pair from initEccPublicKey, and publicKey4B is
     * the device's key. The sharedSecret derived from them keys every later message, and
     * disconnect resets all four to null.
     */
    private ECPrivateKey privateKey4A;
    private ECPublicKey publicKey4A;
    private ECPublicKey publicKey4B;
    private byte[] sharedSecret;
    /**
     * Filled from the device-info response and returned in the 3017 message once the Wi-Fi config
     * succeeds.
     */
    private String mDid = "";
    private String mPid = "";
    private String mToken = "";

    /**
     * Bounds the whole run: on expiry it tears down the connection, logs a time_out failure event
     * and posts -1. disconnect cancels it, so success or an earlier teardown keeps it from firing.
     */
    private CountDownTimer cdt = new CountDownTimer(TIME_OUT, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LCLogger.i(TAG, "CountDownTimer onFinish");
            disconnect();
            // Without a handler the teardown still happens, but no failure message is posted.
            if (mHandler != null) {
                BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                        .setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name())
                        .setReason("time_out").setDuration(System.currentTimeMillis()-BuryPointBuilder.getInstance().getStartTime())
                        .setEndTime(System.currentTimeMillis()));
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Takes the platform default adapter, which is null on hardware without Bluetooth; that case
     * is only logged here.
     */
    public BleManager() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            LCLogger.i(TAG, "bluetooth is unaliable");
        }
    }

    /**
     * 检查蓝牙设备是否绑定
     *
     * @return 有绑定的，返回设备，如果多个绑定，只返回匹配到名称的第一个
     */
    public BluetoothDevice checkBondedDevice(String bleDeviceName) {
        // Walks the bonded set in its iteration order and returns the first exact, case-sensitive
        // name match. A null or empty name returns null before the adapter is touched.
        LCLogger.i(TAG, "checkBondedDevice deviceBleName:" + bleDeviceName);
        if (TextUtils.isEmpty(bleDeviceName)) {
            return null;
        }
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        if (devices != null && devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                System.out.println(device);
                if (bleDeviceName.equals(device.getName())) {
                    return device;
                }
            }
        }
        return null;
    }


    /**
     * 配网
     */
    public void configWifi(String productId, String wifiName, String wifiPwd, String deviceBleName, String deviceBleAddress, Handler handler) {
        // Stores the product id and Wi-Fi credentials for the later writeHandle steps. The timer
        // starts before connecting so that a connection that never completes still ends the run;
        // after that, the flow is driven by gattCallback.
        this.productId = productId;
        this.wifiName = wifiName;
        this.wifiPwd = wifiPwd;
        this.mHandler = handler;
        cdt.start();
        connectDeviceBle(deviceBleAddress);
    }

    private void gotoBindDevice() {
    }

    /**
     * 连接蓝牙设备
     *
     * @param deviceBleAddress 蓝牙设备的address地址
     */
    public synchronized void connectDeviceBle(String deviceBleAddress) {
        // The synchronized method together with isConnecting means one connectGatt per attempt;
        // repeat calls while pending only log and record the Connect event. An exception from
        // address lookup or connectGatt resets state and posts -1; getRemoteDevice throws on a
        // malformed address, for example.
        LCLogger.i(TAG, "connectDeviceBle:" + deviceBleAddress + "  ," + isConnecting);
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                .setStep(CommunalData.Step.Connect.name()).setDuration(System.currentTimeMillis()-BuryPointBuilder.getInstance().getStartTime())
                .setEndTime(System.currentTimeMillis()));
        if (!isConnecting) {
            isConnecting = true;
            try {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceBleAddress);
                // autoConnect false requests a direct connection, and TRANSPORT_LE forces LE on
                // dual-mode devices. Results arrive in gattCallback.
                device.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } catch (Exception e) {
                e.printStackTrace();
                disconnect();
                if (mHandler != null) {
                    mHandler.obtainMessage(-1).sendToTarget();
                }
            }
        }
    }

    private BluetoothGatt bluetoothGatt;

    /**
     * Starts pairing by calling BluetoothDevice.createBond through reflection; any exception,
     * including one from a bad address, is only printed.
     */
    public void bond(String deviceBleAddress) {
        try {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceBleAddress);
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            createBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared teardown for timeout, errors and stop(). Both flags are cleared first, so a
     * disconnect callback arriving during teardown is not treated as a failure. It then closes
     * GATT, stops any scan, cancels the timer, and drops queued packets and all key material, so
     * the next attempt does a fresh key exchange.
     */
    private void disconnect() {
        isConnecting = false;
        isScaning = false;
        LCLogger.i(TAG, "disconnect");
        if (bluetoothGatt != null) {
            // disconnect followed by close releases the client; the field keeps the old reference
            // until onConnectionStateChange stores the next connection.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        if (cdt != null) {
            cdt.cancel();
        }

        if (queue != null) {
            // Cleared under the same monitor that writeData and write() use.
            synchronized (this) {
                queue.clear();
            }
        }
        // Zeroing totalNum together with the queue makes onCharacteristicWrite's check false until
        // writeData splits a new payload.
        totalNum = 0;
        sharedSecret = null;
        privateKey4A = null;
        publicKey4A = null;
        publicKey4B = null;
    }

    /**
     * Turns each scan hit into a BleDeviceInfo and posts it as message 3016. Hits without a scan
     * record, without a parsed pid, or with an empty name or the literal name "null" are dropped.
     * No de-duplication is done here, so a device can be posted once per matching result.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                if (mHandler != null && device != null) {
                    BleDeviceInfo deviceInfo = new BleDeviceInfo();
                    deviceInfo.bleName = device.getName();
                    deviceInfo.bleAddress = device.getAddress();
                    if (result.getScanRecord() != null) {
                        // The pid is parsed from the manufacturer-specific data of the
                        // advertisement.
                        byte[] manufacturerData = BleScanRecordParser.extractManufacturerData(result.getScanRecord());
                        String pid = BleScanRecordParser.getInstance(mContext).parsePid(manufacturerData);
                        deviceInfo.pid =pid ;
                        Log.i(TAG, "onScanResult:" + ",address:" + device.getAddress() + ",deviceBleName:" + deviceInfo.bleName + " ," + pid);
                        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(deviceInfo.bleName)|| deviceInfo.bleName.equals("null")) {
                            return;
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 3016;
                        msg.obj = deviceInfo;
                        msg.sendToTarget();
                    }
                }
            }
        }

    };

    /**
     * Drives the provisioning sequence; Android invokes these methods on a binder thread, not on
     * the handler's thread.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Keeps the latest GATT so that writeData, write and disconnect act on the current
            // connection.
            bluetoothGatt = gatt;
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // Characteristics can only be looked up once service discovery completes, which is
                // reported in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED && isConnecting) {
                disconnect();
                if (mHandler != null) {
                    mHandler.obtainMessage(-1).sendToTarget();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            bluetoothGatt = gatt;
            Log.d(TAG, "onServicesDiscovered：->status：" + status);
            // Notifications take two steps: setCharacteristicNotification routes them locally, and
            // the descriptor write asks the device to send them. The flow continues in
            // onDescriptorWrite; a non-success discovery status takes no further action, and the
            // timer ends the run.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid));
                if (service != null) {
                    try {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            Log.d(TAG, "onServicesDiscovered：" + "characteristic->" + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
                        }

                        BluetoothGattCharacteristic notification = service.getCharacteristic(UUID.fromString(characteristic_notify_uuid));
                        BluetoothGattCharacteristic write = service.getCharacteristic(UUID.fromString(characteristic_write_uuid));

                        if (notification != null && write != null) {
                            boolean characteristicNotification = gatt.setCharacteristicNotification(notification, true);
                            Log.d(TAG, "onServicesDiscovered：->characteristicNotification：" + characteristicNotification);
                            if (characteristicNotification) {
                                BluetoothGattDescriptor descriptor = notification.getDescriptor(UUID.fromString(uuid_client_characteristic_config_descriptor));
                                if (descriptor != null) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    boolean descriptorWrite = gatt.writeDescriptor(descriptor);
                                    Log.d(TAG, "onServicesDiscovered：->writeDescriptor：" + descriptorWrite);
                                } else {
                                    onFailed("descriptor is null");
                                }
                            } else {
                                onFailed("notification is false");
                            }
                        } else {
                            onFailed("notify or write is null !" + notification + "   write" + write);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onFailed("service is null");
                }
            }


        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG, "BluetoothGattCallback：onCharacteristicRead-->status：" + status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(TAG, "BluetoothGattCallback：onCharacteristicWrite-->status：" + status + "," + totalNum + "," + queue.size());
            // Each successful completion sends the next queued packet, since a GATT client takes
            // one characteristic write at a time. The check equals queue.size() > 0; for example,
            // with totalNum 3 and 2 packets left, 3 - 2 = 1 < 3. After a single type-5 packet the
            // queue is empty, so nothing more is sent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (totalNum - queue.size() < totalNum) {
                    write();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //收到设备的响应数据
            byte[] value = characteristic.getValue();
            LCLogger.i(TAG, "onCharacteristicChanged:" + Arrays.toString(value));
            try {
                // Product id bytes are an input to decryption, matching the encrypt calls in
                // writeHandle.
                byte[] productIdBytes = BleByteUtil.toProductIdBytes(productId);
                // Only a non-empty result from the decoder is processed; otherwise the
                // notification is dropped with no reply.
                byte[] payload = BleFrameDecoder.getInstance().decode(value);

                if (payload != null && payload.length > 0) {
                    // Responses are read as plain bytes until both the device key and the shared
                    // secret exist, which covers the public-key reply itself. Every later response
                    // is taken as UTF-8 text, turned into cipher bytes by base64Transform, and
                    // decrypted with the secret.
                    boolean useEncryption =  publicKey4B!=null&&sharedSecret!=null;
                    byte[] responseData = useEncryption ? BleCipherUtil.decrypt(
                            BleCipherUtil.base64Transform(new String(payload, "UTF-8")),sharedSecret,
                            productIdBytes
                    ) : payload;

                    // The parser keys fields by name. cmdH_cmdL holds the command code that
                    // selects a branch below, and a code matching none of them falls through with
                    // no action.
                    Map<String, String> dataMap = BleResponseParser.parse(responseData);
                    LCLogger.i(TAG, "onCharacteristicChanged KEY_METHOD_TYPE:" + dataMap.containsKey("cmdH_cmdL")+"   ,dataMap"+dataMap.containsKey("cmdH_cmdL"));
                    if (BleResponseParser.CMD_GET_EC_ENCRYPTION_PUBLICKEY.equals(dataMap.get("cmdH_cmdL"))) {//GET_EC_ENCRYPTION
                        // A status of "01" stops this step; onFailed only logs, so the run ends
                        // through the timer.
                        String errorMsg = BleResponseParser.KEY_STATUS;
                        if (dataMap.containsKey(errorMsg) &&  "01".equals(dataMap.get(errorMsg))) {
                            onFailed("01");
                            return;
                        }
                        String publicKeyName = BleResponseParser.KEY_PUBLIC_KEY;
                        LCLogger.i(TAG, "onCharacteristicChanged KEY_METHOD_TYPE:" +dataMap.containsKey(publicKeyName));
                        if (dataMap.containsKey(publicKeyName)) {
                            LCLogger.i(TAG, "resp GET_EC_ENCRYPTION_PUBLICKEY success");
                            String publicKeyStr = dataMap.get(publicKeyName);
                            // The key must be exactly 128 hex characters, 64 for X followed by 64
                            // for Y. A 130-character string, for example, is ignored and the run
                            // waits for the timer.
                            if (TextUtils.isEmpty(publicKeyStr)||publicKeyStr.length()!=128) return;
                            String px = publicKeyStr.substring(0, 64);
                            String py = publicKeyStr.substring(64);
                            // Rebuilds the device's point from the two coordinates, then derives
                            // the secret with the private key from initEccPublicKey. A null secret
                            // stops the sequence here.
                            publicKey4B = EccKeyUtil.createPublicKey(new BigInteger(px, 16),
                                    new BigInteger(py, 16));
                            sharedSecret = EccKeyUtil.computeSharedSecret(privateKey4A, publicKey4B);
                            if (sharedSecret != null) {
                                writeHandle(WRITE_TYPE_GET_DEVICE_INFO);
                            }
                        }
                    } else if (BleResponseParser.CMD_GET_DEVICE_INFO.equals(dataMap.get("cmdH_cmdL"))) {
                        LCLogger.i(TAG,  "resp GET_DEVICE_INFO success");
                        String pidKey = BleResponseParser.KEY_PID;

                        // Each field is optional and arrives hex-encoded. A missing field keeps
                        // its previous value, and the Wi-Fi step is sent whether or not any field
                        // was present.
                        if (dataMap.containsKey(pidKey) ) {
                            String pid = BleByteUtil.hexToString(dataMap.get(pidKey)) ;
                            mPid = pid;
                            LCLogger.i(TAG,  "pid"+pid);
                        }
                        String deviceSnKey = BleResponseParser.KEY_DEVICE_SN;
                        if (dataMap.containsKey(deviceSnKey) ) {
                            String did = BleByteUtil.hexToString(dataMap.get(deviceSnKey)) ;
                            mDid = did;
                            LCLogger.i(TAG,  " DeviceSn:"+did);
                        }
                        String tokenKey = BleResponseParser.KEY_TOKEN;
                        if (dataMap.containsKey(tokenKey) ) {
                            String token = BleByteUtil.hexToString(dataMap.get(tokenKey)) ;
                            mToken = token;
                            // Only whether a token exists is logged, never its value.
                            LCLogger.i(TAG,  " Token:"+(TextUtils.isEmpty(token) ? "" : "******"));
                        }
                        writeHandle(WRITE_TYPE_SET_WIFI_CONFIG);
                    }else if (BleResponseParser.CMD_SET_WIFI_CONFIG.equals(dataMap.get("cmdH_cmdL"))) {
                        LCLogger.i(TAG, "resp SET_WIFI_CONFIG success"+dataMap.get("cmdH_cmdL")+"SET_WIFI_CONFIG:"+BleResponseParser.CMD_SET_WIFI_CONFIG);
                        String errorMsg = BleResponseParser.KEY_STATUS;
                        // "01" is the only status treated as failure; any other value, or no
                        // status field, counts as success.
                        if (dataMap.containsKey(errorMsg) && "01".equals(dataMap.get(errorMsg))) {
                            BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                                    .setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name())
                                    .setReason("set_wifi_config_error").setDuration(System.currentTimeMillis()-BuryPointBuilder.getInstance().getStartTime())
                                    .setEndTime(System.currentTimeMillis()));
                            if (mHandler != null) {
                                mHandler.obtainMessage(-1).sendToTarget();
                            }
                            // stop() clears isConnecting before the link drops, so the disconnect
                            // callback adds no extra -1 after this one.
                            stop();
                            return;
                        } else {
                            //配网成功
                            BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                                    .setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.success.name())
                                    .setDuration(System.currentTimeMillis()-BuryPointBuilder.getInstance().getStartTime())
                                    .setEndTime(System.currentTimeMillis()));
                            // The success message carries the did, pid and token gathered from the
                            // device-info response.
                            if (mHandler !=null){
                                BleDeviceInfo deviceInfo = new BleDeviceInfo();
                                deviceInfo.did = mDid;
                                deviceInfo.pid = mPid;
                                deviceInfo.token = mToken;
                                Message msg = mHandler.obtainMessage();
                                msg.what = 3017;
                                msg.obj = deviceInfo;
                                msg.sendToTarget();
                            }
                            stop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Decrypt or parse errors end the run only while still connecting, which avoids a
                // second failure report after teardown.
                if (isConnecting) {
                    disconnect();
                    if (mHandler != null) {
                        mHandler.obtainMessage(-1).sendToTarget();
                    }
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.d(TAG, "BluetoothGattCallback：onDescriptorRead-->status：" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(TAG, "BluetoothGattCallback：onDescriptorWrite-->status：" + status);
            // A non-success status sends nothing, and the timer ends the run.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //写描述成功后，开始写数据，获取公钥
                writeHandle(WRITE_TYPE_GET_EC_ENCRYPTION);
            }
        }
    };


    /**
     * Records the reason in the log only; no handler message or teardown happens here.
     */
    private void onFailed(String content) {
        LCLogger.i(TAG, "onFailed content:" + content);
    }

    /**
     * Scans with the LE scanner's default settings and no filters; results are filtered later in
     * scanCallback.
     */
    private void scanBluetooth() {
        LCLogger.i(TAG, "scanBluetooth");
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().setEvent(CommunalData.BuryPointEvent.BlueTooth.name()).setStep(CommunalData.Step.Scan.name())
                .setDuration(System.currentTimeMillis()- BuryPointBuilder.getInstance().getStartTime())
                .setEndTime(System.currentTimeMillis()));
        isScaning = true;
        mBluetoothAdapter.getBluetoothLeScanner()
                .startScan(scanCallback);
    }

    /**
     * 开始扫描蓝牙设备
     */
    public void startScan(Context context, Handler handler) {
        // Stores the context and handler and resets the event builder before logging Start.
        // Missing location permission posts 1005. A disabled adapter is asked to turn on and posts
        // 1006 without scanning, so the caller must call again once it is on. A scan or connection
        // already in progress is left as it is.
        this.mContext = context;
        this.mHandler = handler;
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().reset().setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                .setStep(CommunalData.Step.Start.name()).setDeviceName(deviceBleName).setProductId(productId).setEndTime(System.currentTimeMillis()));

        if (!LocationPermissionChecker.hasPermission(context)) {
            mHandler.obtainMessage(1005).sendToTarget();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            // enable() only requests the change and returns before the adapter is on.
            mBluetoothAdapter.enable();
            mHandler.obtainMessage(1006).sendToTarget();
            LCLogger.i(TAG, "bluetooth is not enable");
            return;
        }

        if (!isConnecting && !isScaning) {
            LCLogger.i(TAG, "startScan ");
            scanBluetooth();
        } else {
            LCLogger.i(TAG, "bluetooth startScan isConnecting:" + isConnecting + ",isScaning:" + isScaning);
        }

    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopSearchDevice() {
        // Stops scanning without touching an open connection; unlike stop(), it keeps the keys,
        // queue and timer.
        if (mBluetoothAdapter != null) {
            isScaning = false;
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }

    }

    /**
     * Same teardown as the internal failure paths, but it posts no handler message.
     */
    public void stop() {
        disconnect();
    }

    /**
     * Packet count of the last split payload; set in writeData, read by onCharacteristicWrite, and
     * zeroed by disconnect.
     */
    private int totalNum;

    /**
     * Builds and sends one request of the sequence. Type 0 makes a new key pair and sends its
     * public key unencrypted. Types 16 and 17 are skipped unless sharedSecret exists; their
     * payloads are encrypted with the secret and product id, newlines are removed from the text,
     * and its bytes go through writeData. Exceptions are printed and swallowed, so a failing step
     * leaves the run to the timer.
     */
    public void writeHandle(int type) {
        try {
            Log.d(TAG, "writeHandle：->type：" + type);
            switch (type) {
                case WRITE_TYPE_GET_EC_ENCRYPTION://WRITE_TYPE_GET_EC_ENCRYPTION
                    initEccPublicKey();
                    // Used only for the length log. toString(16) drops leading zeros, which is why
                    // initEccPublicKey retries until this is 128 characters long.
                    String publicKeyHex = publicKey4A.getW().getAffineX().toString(16)
                            + publicKey4A.getW().getAffineY().toString(16);
                    Log.d(TAG, "writeHandle：WRITE_TYPE_GET_EC_ENCRYPTION->publicKey length：" + publicKeyHex.length());
                    byte[] byteArray = BleByteUtil.publicKeyToBytes(publicKey4A);
                    writeData(byteArray);

                    break;
                case WRITE_TYPE_GET_DEVICE_INFO:
                    Log.d(TAG, "writeHandle：WRITE_TYPE_GET_DEVICE_INFO->sharedSecret：" + sharedSecret);
                    if (sharedSecret != null) {
                        byte[] jsonData =BleCommandPayload.buildDeviceInfoRequest();
                        byte[] pid = BleByteUtil.toProductIdBytes(productId);
                        String encryptValue = BleCipherUtil.encrypt(jsonData, sharedSecret, pid);

                        String base64Transform = BleCipherUtil.base64Transform(encryptValue);
                        String clearUp = base64Transform.replace("\n", "");
                        byte[] bytes = clearUp.getBytes();
                        writeData(bytes);
                    }
                    break;
                case WRITE_TYPE_SET_WIFI_CONFIG:
                    Log.d(TAG, "writeHandle：WRITE_TYPE_SET_WIFI_CONFIG->sharedSecret：" + sharedSecret);

                    if (sharedSecret != null) {
                        String jsonDatas =BleCommandPayload.buildSetWifiConfig(wifiName,wifiPwd);
                        byte[] pids = BleByteUtil.toProductIdBytes(productId);
                        String encryptValues = BleCipherUtil.encryptToBase64(jsonDatas, sharedSecret, pids);
                        // Once the text ends with a newline, replace removes every newline in it,
                        // not only the trailing one.
                        if (encryptValues.endsWith("\n")) {
                            encryptValues = encryptValues.replace("\n", "");
                        }
                        writeData(encryptValues.getBytes());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generates key pairs until the hex X and Y together are 128 characters, matching the fixed
     * 64+64 split used on the device's key. For example, an X below 2^252 prints as 63 characters,
     * the total is 127, and that pair is discarded. The Config event is logged once, before the
     * loop.
     */
    private void initEccPublicKey() throws Exception {
        LCLogger.i(TAG, "initEccPublicKey  start");
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance().setEvent(CommunalData.BuryPointEvent.BlueTooth.name()).setStep(CommunalData.Step.Config.name())
                .setDuration(System.currentTimeMillis()-BuryPointBuilder.getInstance().getStartTime())
                .setEndTime(System.currentTimeMillis()));
        while (true) {
            Map<String, Object> keyPair = EccKeyUtil.generateKeyPair();
            publicKey4A = EccKeyUtil.getPublicKey(keyPair);
            privateKey4A = EccKeyUtil.getPrivateKey(keyPair);
            String px = publicKey4A.getW().getAffineX().toString(16);
            String py = publicKey4A.getW().getAffineY().toString(16);
            String pubKey = px + py;
            if (pubKey.length() == 128) {
                break;
            }
        }

        LCLogger.i(TAG, "initEccPublicKey  end  x:" + publicKey4A.getW().getAffineX().toString(16));
        LCLogger.i(TAG, "initEccPublicKey  end  y:" + publicKey4A.getW().getAffineY().toString(16));
    }

    /**
     * 根据数据长度，分包写数据
     */
    private void writeData(byte[] data) throws Exception {
        // Up to 17 bytes go out at once as a single type-5 packet. Longer data is cut into 17-byte
        // chunks, and each chunk is framed by BleDataUtil.writePacket and queued. Only the head is
        // sent here; the rest follow from onCharacteristicWrite.
        LCLogger.i(TAG, "writeCharacter:" + data.length);
        LCLogger.i(TAG, "writeCharacter data:" + Arrays.toString(data));
        if (data.length > DEFAULT_WRITE_DATA_SPLIT_COUNT) {
            // Ceiling division: 40 bytes gives 40 % 17 = 6, so totalNum = 2 + 1 = 3, with chunks
            // of 17, 17 and 6 bytes at offsets 0, 17 and 34. 34 bytes gives exactly 2 chunks.
            if (data.length % DEFAULT_WRITE_DATA_SPLIT_COUNT != 0) {
                totalNum = data.length / DEFAULT_WRITE_DATA_SPLIT_COUNT + 1;
            } else {
                totalNum = data.length / DEFAULT_WRITE_DATA_SPLIT_COUNT;
            }
            LCLogger.i(TAG, "writeData total num:" + totalNum);
            for (int i = 0; i < totalNum; i++) {
                // Index of the last chunk, which takes the remainder; in the 40-byte example that
                // is i = 2, copying 40 - 34 = 6 bytes.
                int position = totalNum - 1;
                int type;
                byte[] value;
                if (i == position) {
                    value = new byte[data.length - DEFAULT_WRITE_DATA_SPLIT_COUNT * i];
                    System.arraycopy(data, DEFAULT_WRITE_DATA_SPLIT_COUNT * i, value, 0, data.length - DEFAULT_WRITE_DATA_SPLIT_COUNT * i);
                } else {
                    value = new byte[DEFAULT_WRITE_DATA_SPLIT_COUNT];
                    System.arraycopy(data, i * DEFAULT_WRITE_DATA_SPLIT_COUNT, value, 0, DEFAULT_WRITE_DATA_SPLIT_COUNT);
                }
                // packet type: 1 first, 4 last, 2 middle
                if (i == 0) {
                    type = 1;
                } else if (i == totalNum - 1) {
                    type = 4;
                } else {
                    type = 2;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream);

                BleDataUtil.writePacket(byteArrayOutputStream,outputStream, type, value);
                synchronized (this) {
                    queue.add(byteArrayOutputStream);
                }

            }
            // Starts the chain; write() sends the head, and each successful write callback sends
            // the next packet.
            write();

        } else {
            // A single packet bypasses the queue, and its completion callback finds nothing left
            // to send.
            BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(UUID.fromString(service_uuid)).getCharacteristic(UUID.fromString(characteristic_write_uuid));
            Log.d(TAG, "onServicesDiscovered：" + "characteristic->" + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream outputStream_one = new DataOutputStream(outputStream);

            // type 5: single packet
            BleDataUtil.writePacket(outputStream, outputStream_one, 5, data);
            characteristic.setValue(outputStream.toByteArray());
            boolean write = bluetoothGatt.writeCharacteristic(characteristic);
            LCLogger.i(TAG, "writeCharacteristic:" + write);
        }
    }

    /**
     * Synchronized with writeData and disconnect on this instance. It sends the head packet and
     * removes it right after the write call, so the queue holds only packets not yet passed to
     * writeCharacteristic. An empty queue returns at once.
     */
    private synchronized void write() {
        if (queue.isEmpty()) {
            return;
        }
        BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(UUID.fromString(service_uuid)).getCharacteristic(UUID.fromString(characteristic_write_uuid));

        Log.d(TAG, "onServicesDiscovered：" + "characteristic->" + "position:" + 0 + "  ," + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
        characteristic.setValue(queue.get(0).toByteArray());
        LCLogger.i(TAG, "writeCharacteristic data :" + Arrays.toString(characteristic.getValue()));
        boolean isWrite = bluetoothGatt.writeCharacteristic(characteristic);
        queue.remove(0);//remove position 0
        LCLogger.i(TAG, "writeCharacteristic isWrite:" + isWrite + "," + bluetoothGatt.getDevice() + "," + bluetoothGatt.getServices());
    }
}
