/*
 * Runs a Bluetooth LE provisioning session that finds a device by its advertised name, exchanges
 * elliptic-curve public keys with it and sends it encrypted Wi-Fi credentials. startScan stores
 * the inputs, starts a one-minute timer, and then scans or connects. The GATT callbacks then chain
 * the connection, service discovery, enabling notifications and three writeHandle steps; each step
 * starts when the device sends its notified reply to the previous one. writeData frames each
 * message and splits long ones into a shared queue, which onCharacteristicWrite drains one packet
 * per completed write. disconnect resets the keys, queue and busy flags, and results reach the
 * caller as Handler messages.
 */
package com.lorreno.opensdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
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
import com.lorreno.opensdk.data.CommunalData;
import com.lorreno.opensdk.data.BuryPointBuilder;
import com.lorreno.opensdk.utils.BleDataUtil;
import com.lorreno.opensdk.utils.StringUtils;
import com.lorreno.opensdk.utils.BleResponseParser;
import com.lorreno.opensdk.utils.BleFrameDecoder;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothHelper {

    private static final String TAG = "LCOpenSDK-BluetoothHelper";
    /**
     * Default adapter, taken once in the constructor; it is null when the hardware has no
     * Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Context from the latest startScan call, passed to connectGatt.
     */
    private Context mContext;
    /**
     * Set from the GATT callbacks, and used by writeData and write to find the write
     * characteristic; disconnect closes it but keeps the reference.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Device matched by the scan callback. If it is still held when startScan runs, the scan is
     * skipped and it is connected directly; disconnect clears it.
     */
    private BluetoothDevice bluetoothDevice;
    // 第一步:【获取加密技术】
    public static final int WRITE_TYPE_GET_EC_ENCRYPTION = 0x00;
    // 第三步：【获取连接信息】
    public static final int WRITE_TYPE_GET_DEVICE_INFO = 0x10;
    // 第四步：【传输Wi-Fi密码】
    public static final int WRITE_TYPE_SET_WIFI_CONFIG = 0x11;

    /**
     * Service holding the write and notify characteristics; setup stops in onServicesDiscovered
     * when it is absent.
     */
    private String service_uuid = "0000fdd0-0000-1000-8000-00805f9b34fb";
    private String characteristic_write_uuid = "0000fd01-0000-1000-8000-00805f9b34fb";
    private String characteristic_notify_uuid = "0000fd02-0000-1000-8000-00805f9b34fb";
    /**
     * Client characteristic configuration descriptor. Writing the enable-notification value to it
     * lets the device's replies reach onCharacteristicChanged, and completing that write starts
     * the key exchange.
     */
    private String uuid_client_characteristic_config_descriptor = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Payload bytes per packet when a message is split. Only payloads longer than this are split,
     * so a 17-byte payload still goes as a single packet, while a 40-byte payload becomes packets
     * of 17, 17 and 6 bytes.
     */
    private int DEFAULT_WRITE_DATA_SPLIT_COUNT = 17;

    /**
     * Local key pair, made fresh by initEccPublicKey at step one; the private half combines with
     * publicKey4B to form sharedSecret.
     */
    private ECPublicKey publicKey4A;
    private ECPrivateKey privateKey4A;
    /**
     * Device public key rebuilt from the first reply; together with sharedSecret it switches
     * onCharacteristicChanged to decrypting replies.
     */
    private ECPublicKey publicKey4B;
    /**
     * Used with the product id bytes to encrypt requests and decrypt replies; null before the key
     * exchange and after disconnect.
     */
    private byte[] sharedSecret;

    /**
     * Session inputs from startScan; the product id bytes also feed every encrypt and decrypt
     * call.
     */
    private String productId = "";
    private String wifiName = "";
    private String wifiPwd = "";
    /**
     * Name to look for: "DAP" plus the last four characters of the serial, or empty when no serial
     * was given. An empty name never matches, because scanCallback skips results with empty names.
     */
    private String deviceBleName = "";

    /**
     * Caller's handler for result messages; when it is null, the success, failure and timeout
     * paths send nothing.
     */
    private Handler mHandler;
    /**
     * Framed packets of the message being split, sent head first. The list is synchronized, and
     * write also locks it so that the empty check and the removal happen together.
     */
    private List<ByteArrayOutputStream> queue = Collections.synchronizedList(new ArrayList<ByteArrayOutputStream>());
    /**
     * Whole-session limit of 60 000 ms, counted from startScan.
     */
    private static final int TIME_OUT = 1000 * 60;
    /**
     * 超时
     */
    private CountDownTimer cdt = new CountDownTimer(TIME_OUT, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs when 60 s pass without disconnect cancelling the timer: it tears down, reports
            // a time_out failure and posts what -1. Unlike notifyFailure it does not check
            // isConnecting, so it also ends a scan that never matched.
            LCLogger.i(TAG, "CountDownTimer onFinish");
            disconnect();
            if (mHandler != null) {
                BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder
                        .getInstance()
                        .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                        .setStep(CommunalData.Step.End.name())
                        .setResult(CommunalData.Result.failure.name())
                        .setErrorMsg("time_out")
                        .setCostTime(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                        .setTimestamp(System.currentTimeMillis())
                );
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.sendToTarget();
            }
        }
    };
    /**
     * Busy flags that startScan checks to refuse a second session. They are volatile so that
     * values written on callback threads are seen by other callers.
     */
    private volatile boolean isScaning;
    /**
     * Also keeps connectDeviceBle from connecting twice and notifyFailure from reporting more than
     * once.
     */
    private volatile boolean isConnecting;

    public BluetoothHelper() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // 设备不支持蓝牙
            LCLogger.i(TAG, "bluetooth is unaliable");
        }
    }

    /**
     * Shared teardown for stop, failure and timeout. It clears isConnecting first, so any later
     * notifyFailure, such as one from a disconnect callback, returns without a second report. The
     * scan is stopped and the timer cancelled even when neither is running. Keys, the shared
     * secret and the packet queue are dropped, so the next session starts a fresh key exchange.
     */
    private void disconnect() {
        isConnecting = false;
        isScaning = false;
        LCLogger.i(TAG, "disconnect");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        if (mBluetoothAdapter != null) {
            // 取消扫描
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        if (cdt != null) {
            cdt.cancel();
        }
        if (queue != null) {
            queue.clear();
        }
        totalNum = 0;
        sharedSecret = null;
        privateKey4A = null;
        publicKey4A = null;
        publicKey4B = null;
        bluetoothDevice = null;
    }

    /**
     * Starts pairing with the device at this address by calling createBond through reflection; any
     * exception, including one for an invalid address, is printed and ignored.
     */
    public void bond(String address) {
        try {
            BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(address);
            LCLogger.i(TAG, "开始配对");
            Method creMethod = BluetoothDevice.class
                    .getMethod("createBond");
            creMethod.invoke(remoteDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查是否已匹配的设备
    public BluetoothDevice checkBondedDevice(String deviceBleName) {
        // Returns the first bonded device whose name equals deviceBleName exactly. It returns null
        // for an empty name, when there are no bonded devices, or when nothing matches; a bonded
        // device with a null name never matches.
        LCLogger.i(TAG, "checkBondedDevice deviceBleName:" + deviceBleName);
        if (TextUtils.isEmpty(deviceBleName)) {
            return null;
        }
        //获取绑定的所有蓝牙设备
        Set<BluetoothDevice> bondedDevices =
                mBluetoothAdapter.getBondedDevices();

        if (bondedDevices != null && bondedDevices.size() > 0) {
            for (BluetoothDevice bond : bondedDevices) {
                //获取设备名称和mac地址
                System.out.println(bond);
                //设别名称相同认定为同一个
                if (deviceBleName.equals(bond.getName())) {
                    return bond;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized and guarded by isConnecting, so repeated scan results for the same name open
     * only one GATT connection; a later call is still reported and logged. autoConnect is false
     * and the transport is LE. If getting or connecting the device throws, isConnecting is already
     * true, so notifyFailure tears down and posts what -1.
     */
    public synchronized void connectDeviceBle(String address) {
        LCLogger.i(TAG, "connectDeviceBle:" + address + "  ," + isConnecting);
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder
                .getInstance()
                .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                .setStep(CommunalData.Step.Connect.name())
                .setCostTime(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                .setTimestamp(System.currentTimeMillis())
        );
        if (isConnecting == false) {
            isConnecting = true;
            try {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                device.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure();
            }
        }
    }

    private void scanBluetooth() {
        LCLogger.i(TAG, "scanBluetooth");
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder
                .getInstance()
                .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                .setStep(CommunalData.Step.Scan.name())
                .setCostTime(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                .setTimestamp(System.currentTimeMillis())
        );
        // isScaning is set before starting an unfiltered LE scan; matching by name happens in
        // scanCallback.
        isScaning = true;
        mBluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
    }

    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            LCLogger.i(TAG,"onScanResult:,device:" + device.getName()+",address:"+device.getAddress()+",deviceBleName:"+deviceBleName);
            // Skips unnamed results and results named the literal text "null". On an exact name
            // match it stops scanning, keeps the device and connects; isScaning stays true until
            // disconnect.
            if (!TextUtils.isEmpty(device.getName()) && !device.getName().equals("null")) {
                LCLogger.i(TAG, "device:" + device.getAddress() + "  " + device.getName() + "  ,deviceBleName:" + deviceBleName);
                if (device.getName().equals(deviceBleName)) {
                    mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                    bluetoothDevice = device;
                    connectDeviceBle(device.getAddress());
                }
            }
        }
    };

    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Every callback stores the gatt handle it receives, so later writes go through that
            // handle.
            bluetoothGatt = gatt;
            Log.d(TAG, "BluetoothGattCallback：onConnectionStateChange-->status：" + status + "操作成功； newState：" + newState);
            // Once connected, discover services; setup continues in onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                LCLogger.i(TAG, "设备连接上 开始扫描服务");
                gatt.discoverServices();
            }
            // A dropped link counts as a failure only while isConnecting is true; after stop or
            // disconnect it is ignored.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LCLogger.i(TAG, "连接断开");
                notifyFailure();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            bluetoothGatt = gatt;
            Log.d(TAG, "onServicesDiscovered：->status：" + status);
            // A non-success status does nothing here, which leaves the session to the timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid));
                if (service != null) {
                    try {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            Log.d(TAG, "onServicesDiscovered：characteristic->" + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
                        }
                        BluetoothGattCharacteristic notification = service.getCharacteristic(UUID.fromString(characteristic_notify_uuid));
                        BluetoothGattCharacteristic write = service.getCharacteristic(UUID.fromString(characteristic_write_uuid));
                        // Both characteristics are needed, because replies arrive on the notify
                        // one and every request goes to the write one. onFailed only logs, so this
                        // branch and the later failure branches leave the session to end at the
                        // timeout.
                        if (notification == null || write == null) {
                            onFailed("notify or write is null !" + notification + "   write" + write);
                            return;
                        }
                        // 订阅通知
                        boolean characteristicNotification = gatt.setCharacteristicNotification(notification, true);
                        Log.d(TAG, "onServicesDiscovered：->characteristicNotification：" + characteristicNotification);
                        if (characteristicNotification) {
                            BluetoothGattDescriptor descriptor = notification.getDescriptor(UUID.fromString(uuid_client_characteristic_config_descriptor));
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                Log.d(TAG, "onServicesDiscovered：->writeDescriptor：" + gatt.writeDescriptor(descriptor));
                            } else {
                                onFailed("descriptor is null");
                            }
                        } else {
                            onFailed("notification is false");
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
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Sends the next queued packet after each successful write, which keeps only one
                // write outstanding at a time. The test is the same as queue.size() > 0: with
                // totalNum 3 and two packets left, 3-2=1 < 3 and a packet is sent; with none left,
                // 3-0=3 is not < 3. A failed write status ends the chain.
                if ((totalNum - queue.size()) < totalNum) {
                    write();
                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] value = characteristic.getValue();
            LCLogger.i(TAG, "onCharacteristicChanged:" + Arrays.toString(value));
            try {
                byte[] productIdByte = BleByteUtil.toProductIdBytes(productId);
                // Each notification goes through BleFrameDecoder, and only a non-empty result is
                // handled.
                byte[] backData = BleFrameDecoder.getInstance().decode(value);
                // 解密，提取公钥
                if(backData != null && backData.length > 0) {
                    // Replies are decrypted only after both the device key and the shared secret
                    // exist, so the first reply, which carries the device public key, is parsed as
                    // plain bytes. Later replies are UTF-8 Base64 text, which is decoded and then
                    // decrypted with the shared secret and the product id bytes.
                    byte[] dealedData = (publicKey4B != null && sharedSecret != null) ? BleCipherUtil.decrypt(BleCipherUtil.decodeBase64(new String(backData, "UTF-8")), sharedSecret, productIdByte) : backData;
                    HashMap dataMap = BleResponseParser.parse(dealedData);
                    LCLogger.i(TAG, "onCharacteristicChanged KEY_METHOD_TYPE:" + dataMap.containsKey("cmdH_cmdL") + "   ,dataMap" + dataMap.containsKey("cmdH_cmdL"));
                    // The command code stored under "cmdH_cmdL" selects the step; any other code
                    // is ignored.
                    if (BleResponseParser.CMD_GET_EC_ENCRYPTION_PUBLICKEY.equals(dataMap.get("cmdH_cmdL"))) {
                        // Status "01" means the device refused. onFailed only logs it, so the
                        // session waits for the timeout.
                        if (dataMap.containsKey(BleResponseParser.KEY_STATUS) && "01".equals(dataMap.get(BleResponseParser.KEY_STATUS))) {
                            onFailed("01");
                            return;
                        }
                        LCLogger.i(TAG, "onCharacteristicChanged KEY_METHOD_TYPE:" + dataMap.containsKey(BleResponseParser.KEY_PUBLIC_KEY));
                        if (dataMap.containsKey(BleResponseParser.KEY_PUBLIC_KEY)) {
                            LCLogger.i(TAG, "resp GET_EC_ENCRYPTION_PUBLICKEY success");
                            // 第二步为获取公钥
                            String keys = (String) dataMap.get(BleResponseParser.KEY_PUBLIC_KEY);
                            // The device key must be exactly 128 hex characters: the first 64 are
                            // X and the last 64 are Y, each read as a base-16 integer. Any other
                            // length, or a null secret, stops the chain here without a failure
                            // report.
                            if (!TextUtils.isEmpty(keys) && keys.length() == 128) {
                                String x = keys.substring(0, 64);
                                String y = keys.substring(64);
                                publicKey4B = EccKeyUtil.createPublicKey(new BigInteger(x, 16), new BigInteger(y, 16));
                                sharedSecret = EccKeyUtil.computeSharedSecret(privateKey4A, publicKey4B);
                                if (sharedSecret != null) {
                                    // Step three is sent only once a shared secret exists, because
                                    // it and every later request are encrypted with that secret.
                                    writeHandle(WRITE_TYPE_GET_DEVICE_INFO);
                                }
                            }
                        }
                    } else if (BleResponseParser.CMD_GET_DEVICE_INFO.equals(dataMap.get("cmdH_cmdL"))) {
                        // 第三步：获取连接信息
                        LCLogger.i(TAG, "resp GET_DEVICE_INFO success");
                        // The pid, serial and token are only logged, and step four is sent
                        // whichever of these fields are present.
                        if (dataMap.containsKey(BleResponseParser.KEY_PID)) {
                            LCLogger.i(TAG, "pid" + BleByteUtil
                                    .hexToString((String) dataMap.get(BleResponseParser.KEY_PID)));
                        }
                        if (dataMap.containsKey(BleResponseParser.KEY_DEVICE_SN)) {
                            LCLogger.i(TAG, " DeviceSn:" + BleByteUtil.hexToString((String) dataMap.get(BleResponseParser.KEY_DEVICE_SN)));
                        }
                        if (dataMap.containsKey(BleResponseParser.KEY_TOKEN)) {
                            LCLogger.i(TAG, " Token received");
                        }
                        // 第四步：传输 Wi-Fi 密码
                        writeHandle(WRITE_TYPE_SET_WIFI_CONFIG);
                    } else if (BleResponseParser.CMD_SET_WIFI_CONFIG.equals(dataMap.get("cmdH_cmdL"))) {
                        LCLogger.i(TAG, "resp SET_WIFI_CONFIG success" + (String) dataMap.get("cmdH_cmdL") + "SET_WIFI_CONFIG:" + BleResponseParser.CMD_SET_WIFI_CONFIG);
                        // Status "01" ends the session with a set_wifi_config_error report and
                        // what -1. Any other status gives a success report and what 0, then stop
                        // tears down the link. Because stop clears isConnecting, a later
                        // disconnect callback does not post a failure after the success.
                        if (dataMap.containsKey(BleResponseParser.KEY_STATUS) && "01".equals(dataMap.get(BleResponseParser.KEY_STATUS))) {
                            BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                                            .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                                            .setStep(CommunalData.Step.End.name())
                                            .setResult(CommunalData.Result.failure.name())
                                            .setErrorMsg("set_wifi_config_error")
                                            .setCostTime(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                                            .setTimestamp(System.currentTimeMillis())
                            );
                            notifyFailure();
                            return;
                        }
                        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder.getInstance()
                                .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                                .setStep(CommunalData.Step.End.name())
                                .setResult(CommunalData.Result.success.name())
                                .setCostTime(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                                .setTimestamp(System.currentTimeMillis())
                        );
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            msg.sendToTarget();
                        }
                        // 配网成功取消蓝牙连接
                        stop();
                    }
                }
            } catch (Exception e) {
                // Any exception while decoding, decrypting or parsing ends the session through
                // notifyFailure.
                e.printStackTrace();
                notifyFailure();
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
            // Only a successful descriptor write starts step one; otherwise the session waits for
            // the timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 发送密钥公钥，开始组包，连续发送
                writeHandle(WRITE_TYPE_GET_EC_ENCRYPTION);
            }
        }
    };

    private void gotoBindDevice() {
    }

    private void onFailed(String content) {
        // Only logs; it neither tears down the session nor notifies the caller.
        LCLogger.i(TAG, "onFailed content:" + content);
    }

    private void notifyFailure() {
        // Reports failure at most once per session, because disconnect clears isConnecting and
        // every later call returns here.
        if (!isConnecting) {
            return;
        }
        disconnect();
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = -1;
            msg.sendToTarget();
        }
    }

    /**
     * 生成密钥对
     */
    private void initEccPublicKey() throws Exception {
        LCLogger.i(TAG, "initEccPublicKey  start");
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder
                .getInstance()
                .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                .setStep(CommunalData.Step.Config.name())
                .setCostTime(System.currentTimeMillis() - BuryPointBuilder.getInstance().getStartTime())
                .setTimestamp(System.currentTimeMillis())
        );
        ECPublicKey pubKey;
        ECPrivateKey priKey;
        // Generates key pairs until the hex forms of X and Y together are 128 characters.
        // toString(16) drops leading zeros, so a coordinate with a leading zero nibble gives a
        // shorter string and the pair is generated again. This is the same 128-character length
        // required of the device key.
        do {
            Map<String, Object> map = EccKeyUtil.generateKeyPair();
            pubKey = EccKeyUtil.getPublicKey(map);
            priKey = EccKeyUtil.getPrivateKey(map);
        } while ((pubKey.getW().getAffineX().toString(16) + pubKey.getW().getAffineY().toString(16)).length() != 128);

        this.publicKey4A = pubKey;
        this.privateKey4A = priKey;
        LCLogger.i(TAG, "initEccPublicKey  end  x:" + publicKey4A.getW().getAffineX().toString(16));
        LCLogger.i(TAG, "initEccPublicKey  end  y:" + publicKey4A.getW().getAffineY().toString(16));
    }

    public void startScan(Context mContext, String sn, String productId, String ssid, String pwd, Handler handler) {
        // The fields are set before any check, so a call during a running session still replaces
        // the name, credentials and handler that the session uses.
        this.mContext = mContext;
        deviceBleName = TextUtils.isEmpty(sn) ? "" : "DAP" + StringUtils.getLastFourStr(sn);
        this.productId = productId;
        this.wifiName = ssid;
        this.wifiPwd = pwd;
        this.mHandler = handler;
        BuryPointManager.getInstance().callBackBuryData(BuryPointBuilder
                .getInstance()
                .reset()
                .setEvent(CommunalData.BuryPointEvent.BlueTooth.name())
                .setStep(CommunalData.Step.Start.name())
                .setDeviceSn(sn)
                .setProductId(productId)
                .setTimestamp(System.currentTimeMillis())
        );
        // Missing location permission posts what 2 with 1005 and returns before the adapter is
        // touched.
        if (!LocationPermissionChecker.hasPermission(mContext)) {
            handler.obtainMessage(2, 1005).sendToTarget();
            return;
        }
        // A disabled adapter is asked to enable, and what 2 with 1006 is posted without scanning,
        // so the caller must call again once Bluetooth is on.
        if (!mBluetoothAdapter.isEnabled()) {
            // 蓝牙未打开，直接打开
            mBluetoothAdapter.enable();
            LCLogger.i(TAG, "bluetooth is not enable");
            handler.obtainMessage(2, 1006).sendToTarget();
        } else {
            // A call while scanning or connecting returns without restarting the timer.
            if (isConnecting || isScaning) {
                LCLogger.i(TAG, "bluetooth startScan isConnecting:" + isConnecting + ",isScaning:" + isScaning);
                return;
            }
            // The one-minute timer starts only for a session that actually scans or connects.
            cdt.start();
            LCLogger.i(TAG, "startScan  bluetoothDevice:" + bluetoothDevice);
            if (bluetoothDevice != null) {
                // 已找到过设备，直接连接
                connectDeviceBle(bluetoothDevice.getAddress());
            } else {
                scanBluetooth();
            }
        }
    }

    // 停止扫描，并释放资源

    public void stop() {
        // Runs the same teardown as the failure and timeout paths, but posts no message.
        disconnect();
    }

    public void writeHandle(int type) {
        try {
            // Builds and sends the request for one step. Step one makes a fresh key pair and sends
            // the unencrypted public key. Steps three and four encrypt with the shared secret and
            // the product id bytes, and strip newlines so the Base64 text is sent as one run. Any
            // exception is printed and not reported, which leaves the session to the timeout.
            Log.d(TAG, "writeHandle：->type：" + type);
            switch (type) {
                case BluetoothHelper.WRITE_TYPE_GET_EC_ENCRYPTION:
                    initEccPublicKey();
                    Log.d(TAG, "writeHandle：WRITE_TYPE_GET_EC_ENCRYPTION->publicKey length：" + (publicKey4A.getW().getAffineX().toString(16) + publicKey4A.getW().getAffineY().toString(16)).length());
                    writeData(BleByteUtil.publicKeyToBytes(publicKey4A));
                    break;
                case BluetoothHelper.WRITE_TYPE_GET_DEVICE_INFO:
                    Log.d(TAG, "writeHandle：WRITE_TYPE_GET_DEVICE_INFO->sharedSecret：" + sharedSecret);
                    if (sharedSecret != null) {
                        String getDeviceInfo = BleCommandPayload.buildGetDeviceInfo();
                        final String content = BleCipherUtil.encodeBase64(BleCipherUtil.encrypt(getDeviceInfo, sharedSecret, BleByteUtil.toProductIdBytes(productId)));
                        writeData(content.replace("\n", "").getBytes());
                    }
                    break;
                case BluetoothHelper.WRITE_TYPE_SET_WIFI_CONFIG:
                    Log.d(TAG, "writeHandle：WRITE_TYPE_SET_WIFI_CONFIG->sharedSecret：" + sharedSecret);
                    String wifiConfig = BleCommandPayload.buildSetWifiConfig(wifiName, wifiPwd);
                    final String setWifiConfig = BleCipherUtil.encryptToBase64(wifiConfig, sharedSecret, BleByteUtil.toProductIdBytes(productId));
                    // Newlines are removed only when the text ends with one, and in that case
                    // every newline is removed, not just the last.
                    writeData((setWifiConfig.endsWith("\n") ? setWifiConfig.replace("\n", "") : setWifiConfig).getBytes());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Packet count of the last split message; onCharacteristicWrite reads it and disconnect resets
     * it.
     */
    private int totalNum;

    private void writeData(byte[] data) throws Exception {
        LCLogger.i(TAG, "writeCharacter:" + data.length);
        LCLogger.i(TAG, "writeCharacter data:" + Arrays.toString(data));
        // Payloads over 17 bytes are split, and ceiling division gives the packet count. For 40
        // bytes, 40 % 17 = 6, so there are 40 / 17 + 1 = 3 packets; 34 bytes gives exactly 2.
        if (data.length > DEFAULT_WRITE_DATA_SPLIT_COUNT) {
            // 需要分包
            if (data.length % DEFAULT_WRITE_DATA_SPLIT_COUNT != 0) {
                totalNum = data.length / DEFAULT_WRITE_DATA_SPLIT_COUNT + 1;
            } else {
                totalNum = data.length / DEFAULT_WRITE_DATA_SPLIT_COUNT;
            }
            LCLogger.i(TAG, "writeData total num:" + totalNum);
            for (int i = 0; i < totalNum; i++) {
                byte[] temp;
                if (i == totalNum - 1) {
                    // The last piece takes the remainder, which is 40 - 17*2 = 6 bytes in the
                    // 40-byte example.
                    temp = new byte[data.length - (DEFAULT_WRITE_DATA_SPLIT_COUNT * i)];
                    System.arraycopy(data, DEFAULT_WRITE_DATA_SPLIT_COUNT * i, temp, 0, data.length - (DEFAULT_WRITE_DATA_SPLIT_COUNT * i));
                } else {
                    temp = new byte[DEFAULT_WRITE_DATA_SPLIT_COUNT];
                    System.arraycopy(data, DEFAULT_WRITE_DATA_SPLIT_COUNT * i, temp, 0, DEFAULT_WRITE_DATA_SPLIT_COUNT);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                // 包类型：1 首包，2 中间包，4 末包
                int type = 2;
                // With two packets the second is also the last and gets type 4, so type 2 appears
                // only when there are three or more packets.
                if (i == 0) {
                    type = 1;
                } else if (i == totalNum - 1) {
                    type = 4;
                }
                BleDataUtil.writePacket(bos, dos, type, temp);
                queue.add(bos);
            }
            // Every packet is queued before the first is sent, and onCharacteristicWrite sends the
            // rest, one per completed write.
            write();
        } else {
            // A payload of at most 17 bytes bypasses the queue as one type 5 packet and leaves
            // totalNum unchanged, so onCharacteristicWrite sends nothing after it.
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(service_uuid));
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristic_write_uuid));
            Log.d(TAG, "onServicesDiscovered：characteristic->" + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // 包类型 5：单包
            BleDataUtil.writePacket(bos, dos, 5, data);
            byte[] writeData = bos.toByteArray();
            characteristic.setValue(writeData);
            boolean writeCharacteristic = bluetoothGatt.writeCharacteristic(characteristic);
            LCLogger.i(TAG, "writeCharacteristic:" + writeCharacteristic);
        }
    }

    private void write() {
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(service_uuid));
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristic_write_uuid));
        Log.d(TAG, "onServicesDiscovered：characteristic->position:" + 0 + "  ," + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
        ByteArrayOutputStream next;
        // Takes the head of the queue under its lock; an empty queue returns before anything is
        // written. writeData calls this once, and onCharacteristicWrite calls it for each later
        // packet.
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            next = queue.remove(0);
        }
        characteristic.setValue(next.toByteArray());
        LCLogger.i(TAG, "writeCharacteristic data :" + Arrays.toString(characteristic.getValue()));
        boolean isWrite = bluetoothGatt.writeCharacteristic(characteristic);
        LCLogger.i(TAG, "writeCharacteristic isWrite:" + isWrite + "," + bluetoothGatt.getDevice() + "," + bluetoothGatt.getServices());
    }
}
