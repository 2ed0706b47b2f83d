/*
 * Drives a Bluetooth LE lock through scanning, a GATT connection, enabling notifications and one
 * command write (bind, login or unlock), and reports each outcome to a caller-supplied Handler.
 * startBleLockConnect scans under a countdown timer and keeps the device whose advertised name and
 * parsed serial both match, then sends message what=1. One of startBleLockBind, startBleLockLogin
 * or startBleLockOpen then stores the operation and connects; a connection triggers service
 * discovery, then the CCC descriptor write, and a successful descriptor write triggers
 * writeHandle. Replies arrive as notifications, which are decrypted and handed to
 * BleScanRecordParser.handleNotify. Failures are sent as what=2 with a code in obj (1, 1001, 1002
 * or 1005), and bluetoothDevice persists across calls, so the connect step must come before any
 * operation.
 */
package com.lorreno.opensdk.bleLock;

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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.utils.BleCommandPayload;
import com.lorreno.opensdk.utils.BleCrypto;
import com.lorreno.opensdk.utils.BleDataUtil;
import com.lorreno.opensdk.utils.BleScanRecordParser;
import com.lorreno.opensdk.utils.LocationPermissionChecker;
import com.lorreno.opensdk.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleLockHelper {

    private final static String TAG = "LCOpenSDK-BleLockHelper";

    private Context mContext;

    BleScanRecordParser manager;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice bluetoothDevice;

    private Handler mHandler;
    /**
     * Timeout in milliseconds for the scan timer; it is static, so a value parsed in
     * startBleLockConnect applies to every instance.
     */
    private static int TIME_OUT = 60000;
    public static final String WRITE_TYPE_SET_DEVICE_LOCK_BIND = "WRITE_TYPE_SET_DEVICE_LOCK_BIND";
    public static final String WRITE_TYPE_SET_DEVICE_LOCK_LOGIN = "WRITE_TYPE_SET_DEVICE_LOCK_LOGIN";
    public static final String WRITE_TYPE_SET_DEVICE_LOCK_OPEN = "WRITE_TYPE_SET_DEVICE_LOCK_OPEN";

    /**
     * Static and shared by all instances: bind and login set it, and writeHandle, the notify
     * decryption and the unlock token storage all read it, so an unlock depends on a uid left by
     * an earlier bind or login.
     */
    private static String uid;

    //操作类型：绑定、登录、开锁
    private String operate;
    /**
     * The lock's GATT service; commands are written to the fff1 characteristic and replies come
     * back as notifications on fff2.
     */
    private String service_uuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    private String characteristic_write_uuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    private String characteristic_notify_uuid = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the device send notifications.
     */
    private String uuid_client_characteristic_config_descriptor = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Payloads longer than this many bytes are split by BleCommandPayload.splitAndSend instead of
     * being written in one call.
     */
    private int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;
    private int totalNum;
    private String productId = "";
    private String deviceId = "";
    private String deviceBleName = "";
    private String preBleName = "";
    private byte[] loginToken;
    private byte[] bindToken;
    private byte[] unLockRandom;
    /**
     * Public and static; it is reset to false at the start of each operation, and while it stays
     * false a GATT disconnect is reported to the caller as code 1002.
     */
    public static boolean getOperateResult = false;

    private List<ByteArrayOutputStream> queue = new ArrayList<ByteArrayOutputStream>();

    //默认是否绑定
    private boolean isBind = false;


    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; the constructor only logs that
     * case.
     */
    public BleLockHelper() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            LCLogger.i(TAG, "bluetooth is unaliable");
        }
    }


    //断开蓝牙连接并清理资源
    private void disconnect() {
        // Full teardown used by stop and by startBleLockConnect when the bind state changes:
        // unlike disconnectGatt it also stops the scan, cancels the timer and forgets
        // bluetoothDevice, so the next connect call scans again.
        LCLogger.i(TAG, "disconnect");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }

        if (cdt != null) cdt.cancel();

        if (queue != null) queue.clear();
        totalNum = 0;

        bluetoothDevice = null;

    }

    /**
     * Closes only the GATT link and keeps bluetoothDevice, so a later bind, login or unlock can
     * reconnect by address without a new scan.
     */
    private void disconnectGatt() {
        LCLogger.i(TAG, "disconnect");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }

    }

    public static String getUid() {
        return uid;
    }


    //初始化
    private void init(Context mContext, String sn, String pid, Handler handler) {
        this.mContext = mContext;
        this.deviceId = sn;
        // The name to match in scan results is the stored prefix plus a bind suffix: prefix "LOCK"
        // gives "LOCK_B1" when bound and "LOCK_B0" when not. preBleName and isBind must be set
        // before this runs.
        if (isBind) {
            this.deviceBleName = this.preBleName + "_B1";
        } else {
            this.deviceBleName = this.preBleName + "_B0";

        }
        this.productId = pid;
        this.mHandler = handler;
    }


    /**
     * Counts down from the TIME_OUT value at the moment the timer is built, with one log tick per
     * second. startBleLockConnect builds a new one before each scan.
     */
    private CountDownTimer cdt = newTimer(TIME_OUT);

    /**
     * Builds a timer that logs once per second and, on expiry, stops the LE scan and sends what=2
     * with code 1001. The scan callback cancels it on a match, so 1001 is only sent when no
     * matching device was seen in time.
     */
    private CountDownTimer newTimer(int timeOut) {
        return new CountDownTimer(timeOut, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LCLogger.i(TAG, "CountDownTimer onTick:" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            LCLogger.i(TAG, "CountDownTimer onFinish");
            // The initial timer is built before any handler is set; with no handler, expiry does
            // nothing, not even stopping the scan.
            if (mHandler == null) return;
            if (mBluetoothAdapter != null) mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            mHandler.obtainMessage(2, 1001).sendToTarget();
        }

        };
    }

    private void onFailed(String content) {
        LCLogger.i(TAG, "onFailed content:" + content);
    }


    /**
     * Accepts a scan result only when the advertised name equals deviceBleName and the serial
     * parsed from its manufacturer data equals deviceId; exceptions while parsing are caught and
     * the result is dropped.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            LCLogger.i(TAG, "onScanResult:," +
                    "device:" + device.getName() + "," +
                    "address:" + device.getAddress() + "," +
                    "deviceBleName:" + deviceBleName);

            try {
                // Devices without a name, or whose name is the literal text "null", cannot match
                // and are skipped.
                if (TextUtils.isEmpty(device.getName()) || device.getName().equals("null")) {
                    return;
                }
                LCLogger.i(TAG, "device:" + device.getAddress() + "  " + device.getName() + "  " + ",deviceBleName:" + deviceBleName);

                //过滤1
                if (device.getName().equals(deviceBleName)) {
                    //解析下发的厂商数据  key值可以存在多个
                    int key_index = 0;
                    // Reads only the first manufacturer-data entry of the scan record (index 0),
                    // even when several keys are present.
                    byte[] data = result.getScanRecord()
                            .getManufacturerSpecificData()
                            .get(result.getScanRecord().getManufacturerSpecificData()
                                    .keyAt(key_index));

                    LCLogger.i(TAG, "蓝牙名称已匹配：deviceBleName:" + deviceBleName);
                    String deviceBleSn = BleScanRecordParser.getInstance(mContext).parseSn(data);

                    LCLogger.i(TAG, "广播包解析结果———>deviceBleSn:" + deviceBleSn + "，上层入参———>deviceId：" + deviceId + "，是否一致：" + deviceBleSn.equals(deviceId));

                    //过滤2
                    if (deviceBleSn.equals(deviceId)) {
                        LCLogger.i(TAG, "sn已匹配：deviceBleName:" + deviceBleName);

                        // On a match the timer is cancelled first, so its onFinish cannot later
                        // report 1001; the scan is stopped, the device kept for the operation
                        // calls, and what=1 tells the caller it can bind, login or unlock.
                        if (cdt != null) cdt.cancel();
                        mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);

                        bluetoothDevice = device;

                        if (mHandler != null) mHandler.obtainMessage(1).sendToTarget();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    //扫描bluetooth
    private void scanBluetooth() {
        LCLogger.i(TAG, "scanBluetooth");
        // Restarts classic discovery, then waits 3000 ms before starting the LE scan with
        // scanCallback.
        mBluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
        if (mBluetoothAdapter.isDiscovering()) mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.startDiscovery();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
            }
        }, 3000);
    }


    //连接bluetooth
    public synchronized void connectDeviceBle(String address) {
        // Starts a direct (autoConnect false) LE connection; the result arrives in gattCallback,
        // which stores the BluetoothGatt, because the value returned by connectGatt is not kept.
        // An exception here is only printed and no message reaches the caller.
        try {
            BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
            bluetoothDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //写特征上去
    private void writeData(byte[] data, boolean sign) {
        // Needs bluetoothGatt set and services discovered, which holds when it is reached through
        // onDescriptorWrite.
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(service_uuid));
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristic_write_uuid));
        // A 20-byte payload goes out in one write; a 21-byte or longer one is handed to
        // splitAndSend along with the sign flag, which posts the chunks back as what=1 messages.
        if (data.length > DEFAULT_WRITE_DATA_SPLIT_COUNT) {
            LCLogger.d(TAG, "onServicesDiscovered：characteristic->" + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
            // The chunks are written in order on the main thread, so the GATT callback thread
            // that calls this returns at once and can write again.
            BleCommandPayload.splitAndSend(sign, data, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            try {
                                // Each chunk arrives in msg.obj and is copied into a fresh array
                                // before being set as the characteristic value and written.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                baos.write((byte[]) msg.obj);
                                characteristic.setValue(baos.toByteArray());
                                boolean isWrite = bluetoothGatt.writeCharacteristic(characteristic);
                                LCLogger.i(TAG, "writeCharacteristic:" + isWrite);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } else {
            // Short payloads are written directly from the calling thread; the rest of this branch
            // only gathers details for the log.
            characteristic.setValue(data);
            boolean isWrite = bluetoothGatt.writeCharacteristic(characteristic);
            BluetoothDevice device = bluetoothGatt.getDevice();
            List<BluetoothGattService> services = bluetoothGatt.getServices();
            LCLogger.i(TAG, "writeCharacteristic isWrite:" + isWrite + "," + device + "," + services);
        }
    }


    //蓝牙GATT回调
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Keeps the gatt handed in by the system, since connectDeviceBle does not store the
            // object returned by connectGatt.
            bluetoothGatt = gatt;
            LCLogger.d(TAG, "BluetoothGattCallback：onConnectionStateChange-->status：" + status + "操作成功； newState：" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LCLogger.i(TAG, "设备连接上 开始扫描服务");
                gatt.discoverServices();
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LCLogger.i(TAG, "连接断开");
                LCLogger.i(TAG, "是否获取到设备返回结果------getOperateResult：" + getOperateResult);
                LCLogger.i(TAG, "当前操作------operate：" + operate);
                // Only the GATT link is closed here, so bluetoothDevice stays set and the caller
                // can retry an operation without rescanning.
                disconnectGatt();

                // If the device sent no result before dropping the link, the caller gets code
                // 1002.
                if (!getOperateResult) {
                    if (mHandler != null)
                        mHandler.obtainMessage(2, 1002).sendToTarget();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            bluetoothGatt = gatt;
            LCLogger.d(TAG, "onServicesDiscovered：->status：" + status);
            // A failed discovery, a missing service or a missing characteristic is only logged; no
            // message is sent, so the caller hears nothing until a disconnect or a later call.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid));
                if (service != null) {
                    try {
                        // 打印服务下的特征信息
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            LCLogger.d(TAG, "onServicesDiscovered：characteristic->" + characteristic.getUuid() + "," + characteristic.getWriteType() + "," + characteristic.getProperties());
                        }

                        final BluetoothGattCharacteristic notification = service.getCharacteristic(UUID.fromString(characteristic_notify_uuid));
                        final BluetoothGattCharacteristic writing = service.getCharacteristic(UUID.fromString(characteristic_write_uuid));
                        if (notification == null || writing == null) {
                            onFailed("notify or write is null !" + notification + "   write" + writing);
                        } else {
                            // Notifications need both the local subscription and the CCC
                            // descriptor write below; the command is only sent after the
                            // descriptor write completes, so a reply cannot arrive before
                            // notifications are on.
                            boolean characteristicNotification = gatt.setCharacteristicNotification(notification, true);
                            LCLogger.d(TAG, "onServicesDiscovered：->characteristicNotification：" + characteristicNotification);
                            if (characteristicNotification) {
                                final BluetoothGattDescriptor descriptor = notification.getDescriptor(UUID.fromString(uuid_client_characteristic_config_descriptor));
                                if (descriptor != null) {
                                    //开启监听
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    boolean writeDescriptor = gatt.writeDescriptor(descriptor);
                                    LCLogger.d(TAG, "onServicesDiscovered：->writeDescriptor：" + writeDescriptor);
                                } else {
                                    onFailed("descriptor is null");
                                }
                            } else {
                                onFailed("notification is false");
                            }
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
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LCLogger.d(TAG, "BluetoothGattCallback：onCharacteristicWrite-->status：" + status + "," + totalNum + "," + queue.size());
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //解密设备回调的数据
            byte[] newValue = BleScanRecordParser.getInstance(mContext).decryptNotify(uid, characteristic.getValue());
            LCLogger.i(TAG, "是否获取到设备回调数据：onCharacteristicChanged:" + !Arrays.toString(newValue).isEmpty());
            try {
                // The decrypted reply, the caller's handler and the device address go to
                // handleNotify; if bluetoothDevice was cleared by disconnect, the address lookup
                // throws and the exception is caught here.
                BleScanRecordParser.getInstance(mContext).handleNotify(newValue, mHandler, bluetoothDevice.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LCLogger.d(TAG, "BluetoothGattCallback：onDescriptorRead-->status：" + status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            LCLogger.d(TAG, "BluetoothGattCallback：onCharacteristicRead-->status：" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LCLogger.d(TAG, "BluetoothGattCallback：onDescriptorWrite-->status：" + status);
            // The operation stored in operate is sent only after the descriptor write succeeds; a
            // failed status leaves the link open with no command written.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeHandle(operate);
            }
        }
    };


    /**
     * Runs the operation stored in operate. Unlock relies on a uid left by an earlier bind or
     * login, and on unLockRandom from startBleLockOpen. Any exception is caught, logged and ends
     * the link, so the caller gets code 1002.
     */
    public void writeHandle(String command) {
        try {
            //取uid后两位
            String suffix = uid.substring(uid.length() - 2);
            byte[] suffixBytes = suffix.getBytes(StandardCharsets.UTF_8);
            byte[] encodeUid = BleCrypto.encrypt(BleDataUtil.getBleMagic(), suffixBytes);

            LCLogger.d(TAG, "writeHandle：->operate：" + command);
            switch (command) {
                case WRITE_TYPE_SET_DEVICE_LOCK_BIND:
                    //绑定
                    writeData(BleCommandPayload.buildPayload(false, uid, 0, 1, encodeUid, mContext), false);
                    break;
                case WRITE_TYPE_SET_DEVICE_LOCK_LOGIN:
                    //登录
                    writeData(BleCommandPayload.buildPayload(false, uid, 0, 4, encodeUid, mContext), false);
                    break;
                case WRITE_TYPE_SET_DEVICE_LOCK_OPEN:
                    //开锁
                    writeData(BleCommandPayload.buildPayload(true, uid, 2, 1, unLockRandom, mContext), true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bluetoothGatt != null) bluetoothGatt.disconnect();
        }
    }

    //绑定
    public synchronized void startBleLockBind(Context mContext, String deviceSn, String productId, String uid, Handler mHandler, String command) {
        // Depends on bluetoothDevice found by an earlier startBleLockConnect; without it, or
        // without permission or an enabled adapter, the caller gets code 1005.
        init(mContext, deviceSn, productId, mHandler);
        // Writes the static uid, which then serves writeHandle, the notify decryption and any
        // later unlock.
        this.uid = uid;
        this.operate = command;
        getOperateResult = false;

        LCLogger.i(TAG, "startScan  bluetoothDevice:" + bluetoothDevice);
        if (LocationPermissionChecker.hasBluetoothPermission(mContext) && mBluetoothAdapter.isEnabled() && bluetoothDevice != null) {

            // writeHandle needs at least two uid characters, so a shorter uid is rejected with
            // code 1 before connecting.
            if (uid.length() >= 2) {
                connectDeviceBle(bluetoothDevice.getAddress());
            } else {
                if (mHandler != null)
                    mHandler.obtainMessage(2, 1).sendToTarget();
            }
        } else {
            LCLogger.i(TAG, "bluetooth is not enable：" +
                    "Reason------> !PermissionHelper.hasBluetoothPermission(mContext)：" + !LocationPermissionChecker.hasBluetoothPermission(mContext) + "!mBluetoothAdapter.isEnabled()：" + !mBluetoothAdapter.isEnabled() + "bluetoothDevice == null：" + (bluetoothDevice == null));
            if (mHandler != null)
                mHandler.obtainMessage(2, 1005).sendToTarget();
        }
    }

    //登录
    public synchronized void startBleLockLogin(Context mContext, String deviceSn, String productId, String uid, Handler mHandler, String command) {
        // Same sequence as startBleLockBind; the only difference is the command string the caller
        // passes, which writeHandle maps to a login payload.
        init(mContext, deviceSn, productId, mHandler);

        this.uid = uid;
        this.operate = command;
        getOperateResult = false;

        LCLogger.i(TAG, "startScan  bluetoothDevice:" + bluetoothDevice);
        if (LocationPermissionChecker.hasBluetoothPermission(mContext) && mBluetoothAdapter.isEnabled() && bluetoothDevice != null) {

            if (uid.length() >= 2) {
                connectDeviceBle(bluetoothDevice.getAddress());
            } else {
                if (mHandler != null)
                    mHandler.obtainMessage(2, 1).sendToTarget();
            }
        } else {
            LCLogger.i(TAG, "bluetooth is not enable：" +
                    "Reason------> !PermissionHelper.hasBluetoothPermission(mContext)：" + !LocationPermissionChecker.hasBluetoothPermission(mContext) + "!mBluetoothAdapter.isEnabled()：" + !mBluetoothAdapter.isEnabled() + "bluetoothDevice == null：" + (bluetoothDevice == null));
            if (mHandler != null)
                mHandler.obtainMessage(2, 1005).sendToTarget();
        }
    }

    //开锁
    public synchronized void startBleLockOpen(Context mContext, String deviceSn, String productId, String loginToken, String bindToken, Handler mHandler, String command) {
        // Does not take a uid: the tokens and unlock key are saved under, and the iv loaded for,
        // the static uid from an earlier bind or login.
        init(mContext, deviceSn, productId, mHandler);
        this.operate = command;
        getOperateResult = false;
        LCLogger.i(TAG, "startScan  bluetoothDevice:" + bluetoothDevice);
        if (LocationPermissionChecker.hasBluetoothPermission(mContext) && mBluetoothAdapter.isEnabled() && bluetoothDevice != null) {

            if (bindToken != null && loginToken != null) {

                // Both tokens arrive Base64 encoded; they are decoded and kept in fields.
                this.bindToken = Base64.decode(bindToken, Base64.DEFAULT);
                this.loginToken = Base64.decode(loginToken, Base64.DEFAULT);
                //unlock_key：用loginToken与bindToken加密后取md5并转大写
                byte[] tempToken = BleCrypto.encrypt(this.loginToken, this.bindToken);
                String unlockKey = MD5Utils.encode(tempToken).toUpperCase();
                // 保存uid,loginToken,unLockKey
                manager = BleScanRecordParser.getInstance(this.mContext);
                manager.saveLoginToken(uid, this.loginToken);
                manager.saveUnlockKey(uid, unlockKey);
                byte[] unLockIv = manager.loadIv(uid);

                // With no stored iv the call reports code 1001, as for missing tokens, and returns.
                if (unLockIv == null || unLockIv.length <= 5) {
                    Log.e("remoteUnlock", " bleTest iv is null");
                    if (mHandler != null)
                        mHandler.obtainMessage(2, 1001).sendToTarget();
                    return;
                }
                //去除前10个字节
                unLockRandom = new byte[unLockIv.length - 10];
                System.arraycopy(unLockIv, 10, unLockRandom, 0, unLockRandom.length);
                // The connection runs only after unLockRandom is set, because writeHandle reads it
                // once the notification setup finishes.
                connectDeviceBle(bluetoothDevice.getAddress());
            } else {
                if (mHandler != null)
                    mHandler.obtainMessage(2, 1001).sendToTarget();
            }
        } else {
            LCLogger.i(TAG, "bluetooth is not enable：" +
                    "reason ------> !PermissionHelper.hasBluetoothPermission(mContext)：" + !LocationPermissionChecker.hasBluetoothPermission(mContext) + "!mBluetoothAdapter.isEnabled()：" + !mBluetoothAdapter.isEnabled() + "bluetoothDevice == null：" + (bluetoothDevice == null));
            if (mHandler != null)
                mHandler.obtainMessage(2, 1005).sendToTarget();
        }
    }


    //连接
    public void startBleLockConnect(Context mContext, String deviceSn, String productId, String preBluetoothName, boolean isBind, String timeOut, Handler mHandler) {

        //如果上层绑定状态更变，需要释放蓝牙资源，去重新连接
        if (this.isBind != isBind) {
            // A change in bind state changes the advertised name to look for, so the stored device
            // is dropped and a fresh scan follows.
            this.disconnect();
        }

        this.preBleName = preBluetoothName;
        this.isBind = isBind;
        // Parsed as milliseconds, so "30000" gives a 30-second timer with about 30 log ticks; a
        // non-numeric string throws NumberFormatException to the caller.
        this.TIME_OUT = Integer.parseInt(timeOut);

        // Must follow the preBleName and isBind assignments, since init builds deviceBleName from
        // them.
        init(mContext, deviceSn, productId, mHandler);

        LCLogger.i(TAG, "startScan  bluetoothDevice:" + bluetoothDevice);

        if (LocationPermissionChecker.hasBluetoothPermission(mContext) && mBluetoothAdapter.isEnabled()) {
            if (bluetoothDevice == null) {
                //开启计时器
                cdt.cancel();
                cdt = newTimer(TIME_OUT);
                cdt.start();
                //开始扫描
                scanBluetooth();
            } else {
                // A device already found by an earlier scan is reused at once with what=1, with no
                // scan or timer.
                if (mHandler != null) mHandler.obtainMessage(1).sendToTarget();
            }
        } else {
            LCLogger.i(TAG, "bluetooth is not enable");
            mHandler.obtainMessage(2, 1005).sendToTarget();
        }
    }

    /**
     * Public entry to the full teardown; afterwards bluetoothDevice is null, so the next operation
     * needs startBleLockConnect first.
     */
    public void stop() {
        disconnect();
    }
}
