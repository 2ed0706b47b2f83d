/*
 * Defines the request and response shapes for fetching one device's information. build converts
 * RequestData to JSON with Utils and hands it to buildApi under the opensdk/deviceInfo path.
 * createResponse supplies a Response whose parseData maps the returned JSON onto a ResponseData
 * bean. The nested classes are plain public-field beans, and Device reuses StreamInfo and
 * NvrDeviceInfo as its own field types.
 */
package com.lorreno.open_sdk.media;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DeviceInfo extends BaseRequest {

    /**
     * Public and read directly by build, so the caller fills it in before calling build.
     */
    public RequestData   data                = new RequestData();


    @Override
    public boolean build(int id) {
        // data is converted when build runs, so its fields must be set beforehand; id is passed on
        // unchanged.
        return buildApi("opensdk/deviceInfo", Utils.toJSONByBean(this.data), id, "F");
    }

    @Override
    public BaseResponse createResponse() {
        // Returns a new Response each call; its data stays null until parseData runs.
        return new Response();
    }


    /**
     * Request fields default to empty strings, not null.
     */
    public static class RequestData {
        public String  appendUrl            = "";

        public String  token                = "";
        public String  deviceId             = "";                   // 设备ID
    }


    /**
     * Fields start as empty strings, an empty channel list and a fresh StreamInfo, so a new
     * instance has no null string or list fields.
     */
    public static class ResponseData {

        public String  devLoginName         = "";                   // 设备登陆名
        public String  ability              = "";                   //设备支持能力,如talk，ptz,录音，报警
        public String  devLoginPassword     = "";                   //设备登陆密码
        public String                                   deviceModel       = "";                   // 设备型号
        public String                                   deviceCatalog     = "";                   //设备类型，如NVR，IPC
        public String                                   name              = "";                   // 设备名字
        public String                                   deviceId          = "";                   // 设备ID
        public boolean                                  canBeUpgrade;                             // 是否可升级
        public boolean                                  tlsEnable;                                // 是否TLS
        public String                                   version           = "";                   // 设备软件版本
        public String                                   realLink          = "";                   // 实施链接
        public String                                   talkLink          = "";                   // 对讲链接
        public String                                   ptzLink           = "";                   // 云台链接
        public int                                      status;                                   // 在线状态:1:在线 0:离线 2:等待
        public int                                      channelNum;                               // 通道数
        public List<ChannelsElement>                    channels          = new ArrayList<ChannelsElement>(); // 通道列表
        public StreamInfo                               streamInfo        = new StreamInfo();        // 流信息
        public int                                      encryptMode;                              // 是否加密 1:需要 0:不需要
        public int                                      port;                                     // 设备端口
        public int                                      httpPort;                                 // http协议端口(短链接)
        public int                                      streamPort;                               // http协议端口(长链接)
        public int                                      rtspPort;
        public int                                      p2pPort;
        public int                                      platForm;
        public String                                   productId           = "";
        public String                                   salt           = "";

        /**
         * Unlike the other strings, connectState starts as "linked", so an instance not filled
         * from JSON reports linked.
         */
        public  static  class NvrDeviceInfo{
            public int     platForm;
            public String  ability         = "";                  //设备支持能力,如talk，ptz,录音，报警
            public boolean tlsEnable       ;
            public String  productId       = "";
            public String  connectState    = "linked";            //设备的连接状态，返回nvr设备时，linked，unlinked
            public String  connectProtocol = "";                  //设备的支持什么样的协议
            public String  deviceId        = "";                  // 设备ID
            public String  timestamp       = "";
            public int     p2pPort         = 0;

        }
        /**
         * channelId here is an int, while StreamInfo holds its channelId as a String.
         */
        public static class ChannelsElement {
            public int     alarmStatus;
            public String  channelAbility  = "";                  //如talk，ptz,录音，报警
            public int     channelId;                             // 通道号
            public String  channelName     = "";                  // 通道名称厂商名称
            public boolean channelOnline;                         // 通道是否在线
            public String  channelPicUrl   = "";                  // 图片地址
            public int     csStatus;                              // 通道CS状态
        }

        /**
         * Every field except timeLimit and videoLimit is a String that starts empty.
         */
        public static class StreamInfo { // 流信息
            public String  deviceType           = "";             //设备类型
            public String  skipAuth             = "";
            public String  rtspToken            = "";
            public String  requestType          = "";
            public String  encrypt              = "";
            public String  type                 = "";
            public String  nvrEncrypt           = "";
            public String  nvrType              = "";
            public String  endTime              = "";
            public String  owner                = "";
            public String  duration             = "";
            public String  windowNum            = "";
            public String  assistStream         = "";
            public String  recordId             = "";
            public String  startTime            = "";
            public String  ownerType            = "";
            public String  channelId            = "";
            public String  streamId             = "";
            public String  streamAddr           = "";
            public String  project              = "";
            public boolean timeLimit;
            public int videoLimit;
        }
    }

    public static class Response extends BaseResponse {

        /**
         * Null until parseData runs; it then holds whatever Utils.toBeanByJSON returns.
         */
        public ResponseData data;// 设备信息

        @Override
        public void parseData(JSONObject json) {
            // Replaces any earlier data on each call rather than merging into it.
            this.data = Utils.toBeanByJSON(json, ResponseData.class);
        }
    }
}
