package com.lorreno.open_sdk.utils

import com.lorreno.common.log.LCLogger
import com.lorreno.common.login.LoginManager
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.open_sdk.media.Device
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LCOpenSDKP2PUtils {
    private val TAG = "LCOpenSDKP2PUtils------------"
    /**
     * Builds the live-view address. bateMode is passed to getP2PPort as the stream type and also
     * written into the URL as subtype.
     */
    @JvmStatic
    public fun getP2PPlayAddress(
            token: String,
            deviceSn: String,
            channelID: Int,
            encryptMode: Int,
            bateMode: Int,
            protoType: Int,
            device: Device,
            linkType:String,
            imageSize: Int,
            uuid: Long
    ): String? {
        var playAddress: String? = null
        //获取p2p监听端口
        LCLogger.d(TAG,"getP2PPort deviceToString : "+device.toString())
        // Both conditions are needed: a realLink of "NVR" alone is not enough, and the non-null
        // nvrDeviceInfo guards the dereferences on the next lines.
        val isNvrDevice = device.realLink == "NVR" && device.nvrDeviceInfo != null
        val platForm = if (isNvrDevice) device.nvrDeviceInfo.platForm else device.platForm
        val tempDeviceSn = if (!isNvrDevice) deviceSn else device.nvrDeviceInfo.deviceId
        val productId = if (isNvrDevice) device.nvrDeviceInfo.productId else device.productId
        val p2pPort = if (isNvrDevice) device.nvrDeviceInfo.p2pPort else device.p2pPort
        // Falls back to 0 when streamInfo or its channelId is missing or not numeric, e.g. "3"
        // gives 3 while "a3" gives 0.
        val pChannelID = if (device.streamInfo != null && device.streamInfo.channelId != null && LCSDK_Utils.isNumeric(device.streamInfo.channelId)) Integer.parseInt(device.streamInfo.channelId) else 0

        val localPort: Int = getP2PPort(tempDeviceSn, productId, pChannelID, bateMode,uuid)
        LCLogger.d(TAG," realPlay getP2PPort  : "+localPort+"  deviceSn:"+tempDeviceSn)
        // A port of 0 means no tunnel was obtained, so playAddress stays null and the caller
        // receives null.
        if (localPort != 0) {
            if(protoType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal){
                playAddress  = ("rtsp://127.0.0.1:" + localPort
                        + "/cam/realmonitor?channel=" + (channelID + 1) + "&subtype=" + bateMode
                        + "&encrypt=" + encryptMode + "&proto=Private3" + if (imageSize > 0) "&imagesize=$imageSize" else "")
                LCLogger.d(TAG," realPlay p2purl for rtsp : "+playAddress)
            }else {
                // Only the exact value "second" selects the visual talk path; any other linkType
                // gives the realmonitor path.
                val tempSuffix = if (linkType == "second") {
                    "/live/visualtalk.xav?channel=" + (channelID + 1) + "&subtype=" + bateMode+"&audioType=1"
                } else {
                    "/live/realmonitor.xav?channel=" + (channelID + 1) + "&subtype=" + bateMode+"&audioType=1"
                }
                // For an NVR the tunnel goes to the NVR's serial, so the camera's own deviceId is
                // passed as the device parameter. Its productId is added as pid only when it is
                // non-empty.
                val suffix = tempSuffix + if (isNvrDevice) "&device=" + device.deviceId else ""
                val suffixNvr = suffix+if(isNvrDevice && !android.text.TextUtils.isEmpty(device.productId)) "&pid=" + device.productId else ""

                var suffix2 = ""
                // encryptMode 1 becomes encrypt=2, while 3 and 4 pass through unchanged. Any other
                // value, such as 0 or 2, adds no encrypt parameter.
                when (encryptMode) {
                    1 ->
                        suffix2 += "&encrypt=2"
                    3 ->
                        suffix2 += "&encrypt=3"
                    4 ->
                        suffix2 += "&encrypt=4"
                }

                suffix2 += "&proto=Private3"
                suffix2 += if (imageSize > 0) "&imagesize=$imageSize" else ""
                playAddress = ("127.0.0.1:" + localPort + suffixNvr + suffix2)
                LCLogger.d(TAG," realPlay p2purl for http : "+playAddress)
            }
        }
        LCLogger.d(TAG," return p2p playAddress : "+playAddress)
        return playAddress
    }

    /**
     * Builds the request JSON by string concatenation: the given serial, Type 1, Port 0, empty
     * User and Pwd, and the product id. A null pid is written as the quoted text "null". Only the
     * port returned by LoginManager.getP2PPort is used as the result; the out arrays are filled by
     * that call.
     */
    private fun getP2PPort(deviceSn: String, pid: String?, pChannelID: Int, streamType: Int, uuid: Long): Int {
        var localPort = 0
        val localPortUdp = IntArray(1)
        val outport: IntArray  = intArrayOf(0, 0)
        // The LOG_PLAY_STEP begin and end lines carry the uuid and a timestamp, so the time spent
        // obtaining the port can be measured from the logs.
        LCLogger.d("LOG_PLAY_STEP", uuid.toString() + "_P2P_GetUrlBegin2_" + System.currentTimeMillis())
        val buffer: java.lang.StringBuilder = java.lang.StringBuilder()
        buffer.append("{\"Sn\":\"" + deviceSn + "\",")
        buffer.append("\"Type\":" + 1 + ",")
        buffer.append("\"Port\":" + 0 + ",")
        buffer.append("\"User\":\"" + "" + "\",")
        buffer.append("\"Pwd\":\"" + "" + "\",")
        buffer.append("\"Pid\":\"" + pid + "\"}")
        LCLogger.d("GetP2PUrlTask", "getP2pPort" + buffer)

        // Passes 5000 as the third argument; the same call shape appears with 5 * 1000 and 15 *
        // 1000 in the easy4ip paths.
        localPort = LoginManager.getInstance().getP2PPort(buffer.toString(), outport, 5000*1, localPortUdp)
        LCLogger.d("LOG_PLAY_STEP", uuid.toString() + "_P2P_GetUrlEnd2_" + System.currentTimeMillis())
        val localPortTCP = outport[0]
        val localListenPort = outport[1]
        LCLogger.d("GetP2PUrlTask", " deviceSn:" + deviceSn + " localPort  : " + localPort + " ")

        return localPort
    }

    //播放 easy4ip 设备告诉sdk的监听端口是37777 , easy4ip 通过  getP2pPort 方法获取本地监听端口
    fun getEasy4ipP2PPlayAddress(
            token: String,
            deviceSn: String,
            channelID: Int,
            bateMode: Int,
            device: Device
    ): String? {
        // Builds the easy4ip live address. The device is registered with addDevices before its
        // port is requested, in that order.
        var playAddress: String? = null
        var localPort = 0
        // The device port falls back from port to streamPort and then to 37777; only a value of 0
        // triggers each step.
        var local_dev_port = device.port
        if (local_dev_port == 0) {
            local_dev_port = device.streamPort
            if (local_dev_port == 0) {
                local_dev_port = 37777
            }
        }
        //获取p2p监听端口
        val array = JSONArray()
        //添加设备
        val deviceInfo = JSONObject()
        // A JSONException is only printed, so a partly filled object can still be registered and
        // used for the port request.
        try {
            deviceInfo.put("Sn", deviceSn)
            deviceInfo.put("Type", 0)
            deviceInfo.put("Port", local_dev_port)
            deviceInfo.put("User", device.devLoginName)
            deviceInfo.put("Pwd", device.devLoginPassword)
            deviceInfo.put("Pid", device.productId)
            array.put(deviceInfo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LoginManager.getInstance().addDevices(array.toString())

        //添加设备完成之后获取p2p监听端口
        localPort = LoginManager.getInstance().getP2PPort(deviceInfo.toString(), 5 * 1000)
        if (localPort != 0) {
            playAddress = ("rtsp://" + device.devLoginName + ":" + device.devLoginPassword + "@127.0.0.1:" + localPort
                    + "/cam/realmonitor?channel=" + (channelID + 1) + "&subtype=" + bateMode
                    + (if (device.isEncrypt) "&encrypt=1" else "") + "&proto=Private3")
            // 日志中不输出设备登录名和密码
            LCLogger.d(TAG," easy4ip realplay address : rtsp://******@127.0.0.1:"+playAddress.substringAfterLast("@127.0.0.1:"))
        } else {
            LCLogger.d(TAG," easy4ip getPort result : "+localPort)
        }
        return playAddress
    }

    /**
     * 通过P2P  获取云录像回放的播放地址
     * @param token
     * @param deviceSn
     * @param channelID
     * @param isEncrypt
     * @param isAh
     * @param encryptMode
     * @param definitionMode
     * @param startTime
     * @param endTime
     * @param proType
     * @param device
     * @param uuid
     * @param isNvrFlow
     * @return
     */
    @JvmStatic
    public fun getP2PPlayAddress(
            token: String,
            deviceSn: String,
            channelID: Int,
            isEncrypt: Boolean,
            isAh: Boolean,
            encryptMode: Int,
            definitionMode: Int,
            startTime: String?,
            endTime: String?,
            proType: Int,
            device: Device,
            uuid: Long,
            isNvrFlow: Boolean
    ): String? {
        // Builds the playback address for a time range. isNvrFlow comes from the caller rather
        // than from realLink, and nvrDeviceInfo is dereferenced without a null check, so it must
        // be present whenever isNvrFlow is true. The stream type passed to getP2PPort is always 0.
        var playAddress: String? = null
        //获取p2p监听端口

        val tempDeviceSn = if (isNvrFlow) device.nvrDeviceInfo.deviceId else deviceSn
        val productId = if (isNvrFlow) device.nvrDeviceInfo.productId else device.productId
        val platForm = if (isNvrFlow) device.nvrDeviceInfo.platForm else device.platForm
        val p2pPort = if (isNvrFlow) device.nvrDeviceInfo.p2pPort else device.p2pPort
        val pChannelID = if (device.streamInfo != null && device.streamInfo.channelId != null && LCSDK_Utils.isNumeric(device.streamInfo.channelId)) Integer.parseInt(device.streamInfo.channelId) else 0
        val localPort: Int = getP2PPort(tempDeviceSn, productId, pChannelID, 0,uuid)
        LCLogger.d(TAG," realPlay getP2PPort  : "+localPort)
        if (localPort != 0) {
            if(proType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal){
                // In RTSP, isAh forces encrypt=4 whatever isEncrypt says. Otherwise it is
                // encrypt=1 when encrypted and nothing when not; encryptMode is ignored in this
                // branch.
                var suffix = "&encrypt=4"
                if (!isAh) {
                    suffix = if (isEncrypt) "&encrypt=1" else ""
                }
                playAddress = ("rtsp://127.0.0.1:" + localPort +
                        "/cam/playback?channel=" + (channelID + 1) + "&subtype=" +
                        definitionMode + "&starttime=" + startTime + "&endtime=" + endTime + suffix)
                LCLogger.d(TAG," p2purl for rtsp playback : "+playAddress)
            }else {
                // Unlike live view, the HTTP playback path adds no proto or imagesize parameter.
                var suffix1 = "/vod/playback.xav?channel=" + (channelID + 1) + "&subtype=" + definitionMode+"&starttime=" + startTime + "&endtime=" + endTime
                suffix1 += if (isNvrFlow) "&device=" + device.deviceId else ""
                suffix1 += if(isNvrFlow && !android.text.TextUtils.isEmpty(device.productId)) "&pid=" + device.productId else ""

                var suffix2 = ""
                when (encryptMode) {
                    1 ->
                        suffix2 += "&encrypt=2"
                    3 ->
                        suffix2 += "&encrypt=3"
                    4 ->
                        suffix2 += "&encrypt=4"
                }

                playAddress = ("127.0.0.1:" + localPort + suffix1+suffix2)
                LCLogger.d(TAG," p2purl for http playback : "+playAddress)
            }
        }
        return playAddress
    }

    /**
     * easy4ip 回放   easy4ip 设备告诉sdk的监听端口是  37777 , easy4ip 通过getport  方法获取本地监听端口
     * @param token
     * @param deviceSn
     * @param channelID
     * @param startTime
     * @param endTime
     * @param device
     * @return
     */
    fun getEasy4ipP2pPlayAddress(
            token: String,
            deviceSn: String,
            channelID: Int,
            startTime: String?,
            endTime: String?,
            device: Device
    ): String? {


        // Easy4ip playback uses the same port fallback and request fields as live view. It does
        // not call addDevices and passes 15 * 1000 to getP2PPort.
        var playAddress: String? = null
        var local_dev_port = device.port
        if (local_dev_port == 0) {
            local_dev_port = device.streamPort
            if (local_dev_port == 0) {
                local_dev_port = 37777
            }
        }

        //获取p2p监听端口
        var localPort = 0
        //添加设备
        val deviceInfo = JSONObject()
        try {
            deviceInfo.put("Sn", deviceSn)
            deviceInfo.put("Type", 0)
            deviceInfo.put("Port", local_dev_port)
            deviceInfo.put("User", device.devLoginName)
            deviceInfo.put("Pwd", device.devLoginPassword)
            deviceInfo.put("Pid", device.productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        //添加设备完成之后获取p2p监听端口
        localPort = LoginManager.getInstance().getP2PPort(deviceInfo.toString(), 15 * 1000)
        if (localPort != 0) {
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
            // The playback URL carries no subtype; encrypt=1 is added only for an encrypted
            // device.
            playAddress = ("rtsp://" + device.devLoginName + ":" + device.devLoginPassword + "@127.0.0.1:" + localPort
                    + "/cam/playback?channel=" + (channelID + 1)
                    + "&starttime=" + startTime + "&endtime=" + endTime
                    + if (device.isEncrypt) "&encrypt=1" else "")
            // 日志中不输出设备登录名和密码
            LCLogger.d(TAG," easy4ip playback address : rtsp://******@127.0.0.1:"+playAddress.substringAfterLast("@127.0.0.1:"))
        } else {
            LCLogger.d(TAG," easy4ip playback getPort result : "+localPort)
        }


        return playAddress
    }
    /**
     * 通过P2P获取  云录像 / 设备存储  回放的播放地址
     * @param token
     * @param deviceSn
     * @param encryptMode
     * @param fileId
     * @param proType
     * @param device
     * @param uuid
     * @param isNvrFlow
     * @return
     */
    @JvmStatic
    public fun getP2PPlayAddress(
            token: String,
            deviceSn: String,
            encryptMode: Int,
            fileId: String,
            proType: Int,
            device: Device,
            uuid: Long,
            isNvrFlow: Boolean
    ): String? {
        // Builds the address for playing a recorded file by fileId. Outside an NVR flow the serial
        // comes from device.deviceId, not from the deviceSn parameter.
        var playAddress: String? = null
        //获取p2p监听端口

        val tempDeviceSn = if (isNvrFlow) device.nvrDeviceInfo.deviceId else device.deviceId
        val productId = if (isNvrFlow) device.nvrDeviceInfo.productId else device.productId
        val platForm = if(isNvrFlow) device.nvrDeviceInfo.platForm else device.platForm
        val p2pPort = if(isNvrFlow) device.nvrDeviceInfo.p2pPort else device.p2pPort
        val pChannelID = if(device.streamInfo != null && device.streamInfo.channelId != null && LCSDK_Utils.isNumeric(device.streamInfo.channelId)) Integer.parseInt(device.streamInfo.channelId) else 0

        val localPort: Int = getP2PPort(tempDeviceSn, productId, pChannelID, 0,uuid)
        LCLogger.d(TAG," localPlayBack getP2PPort  : "+localPort)

        if (localPort != 0) {
            if(proType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal){
                var suffix = fileId + "&encrypt=" + encryptMode
                playAddress = ("rtsp://127.0.0.1:" + localPort +
                        "/" + suffix)
                LCLogger.d(TAG," local playback p2purl for rtsp : "+playAddress)
            }else {
                var suffix = "127.0.0.1:" + localPort + "/vod/playback.xav/" + fileId
                if (isNvrFlow) {
                    suffix = LCOpenSDKUtils.appendParam(suffix,"device",device.deviceId)
                }
                if (isNvrFlow && !android.text.TextUtils.isEmpty(device.productId)) {
                    suffix = LCOpenSDKUtils.appendParam(suffix,"pid",device.productId)
                }

                // Uses the same mapping as live view: 1 becomes encrypt=2, 3 and 4 pass through,
                // and other values add nothing.
                when (encryptMode) {
                    1 ->
                        suffix = LCOpenSDKUtils.appendParam(suffix,"encrypt","2")
                    3 ->
                        suffix = LCOpenSDKUtils.appendParam(suffix,"encrypt","3")
                    4 ->
                        suffix = LCOpenSDKUtils.appendParam(suffix,"encrypt","4")
                }

                playAddress = suffix
                LCLogger.d(TAG," local playback p2purl for http : "+playAddress)
            }
        }
        return playAddress
    }
}
