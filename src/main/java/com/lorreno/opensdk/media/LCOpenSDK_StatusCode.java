/*
 * Groups the SDK's status and error codes into nested constant holders: string codes for HLS
 * replay, REST, the HTTP channel and RTSP, and int codes for protocol type, encryption mode,
 * platform and Bluetooth errors. The holders keep no state and have no methods, so callers read
 * the public static final fields directly. Several string values recur across groups, so a code
 * has meaning only together with the group that produced it.
 */
package com.lorreno.opensdk.media;

public class LCOpenSDK_StatusCode {
	/**
	 * Replay and download codes are held as decimal strings, so compare them with equals and not
	 * ==. HLS_PASSWORD_ERROR "11" has the same text as RTSPCode.STATE_RTSP_TALK_CHECK_FAILED, so
	 * the same string must be read against the right group.
	 */
	public static class HLSCode{
		//begin replay
		public static final String HLS_DOWNLOAD_BEGIN = "1";
		public static final String HLS_DOWNLOAD_END = "2";
		
		public static final String HLS_SEEK_SUCCESS = "3";
		public static final String HLS_SEEK_FAILD = "4";
		
		public static final String HLS_ABORT_DONE = "5";
		public static final String HLS_RESUME_DONE = "6";
		//end replay
		
		public static final String HLS_DOWNLOAD_FAILD = "0";
		
		public static final String HLS_DOWNLOAD_TIMEOUT = "7";

		public static final String HLS_PASSWORD_ERROR = "11";

		public static final String HLS_EXTRACT_FAILED = "13";

		public static final String HLS_DEVICE_PASSWORD_MISMATCH = "14";

		// encryptKey mismatch
		public static final String HLS_ENCRYPT_KEY_ERROR = "15";
	}
	
	/**
	 * Holds a single negative code, "-999", which no other group shown here uses. It cannot be
	 * mistaken for an HTTP or RTSP code.
	 */
	public static class RestCode{
		
		/**
		 * totalAddress is null
		 */
		public static final String REST_ADDRESS_NULL = "-999";
		
	}
	
	/**
	 * HTTP-channel codes, held as strings. "0" is STATE_LCHTTP_START here but HLS_DOWNLOAD_FAILD
	 * and STATE_PACKET_FRAME_ERROR elsewhere, and "101" here matches
	 * RTSPCode.RESULT_STREAM_LIMIT_NOTIFY. The group must be known before a value is matched.
	 */
	public static class LCHTTPCode{
		/**
		 * 启动连接，未建立成功
		 */
		public static final String STATE_LCHTTP_START = "0";
		public static final String STATE_LCHTTP_SWITCHTOP2P = "101";
		
		/**
		 * 获取HTTP通道信息Begin
		 */
		public static final String STATE_HTTPLC_REQ_RETRY_RETRY = "408100"; //请求重试，超时或者存在服务链接重定向情况
		public static final String STATE_HTTPLC_SOCK_TIMEOUT = "504015"; //连接超时
		public static final String STATE_HTTPLC_SERVICE_DISCONNECT = "503001"; //服务不可用
		public static final String STATE_LCHTTP_BAD_REQUEST = "400000"; //客户端请求格式有误
		public static final String STATE_LCHTTP_UNAUTHORIZED = "401000"; //认证失败
		public static final String STATE_LCHTTP_FORBIDDEN = "403000"; //权限不足
		public static final String STATE_LCHTTP_NOTFOUND = "404000"; //请求URL，缺少对应的资源
		public static final String STATE_LCHTTP_CLIENT_ERROR = "1000000"; //客户端错误
		public static final String STATE_LCHTTP_KEY_ERROR = "1000005"; //key有误，解密失败
		public static final String STATE_LCHTTP_REQ_TIMEOUT = "408000"; //请求超时
		public static final String STATE_LCHTTP_SERVER_ERROR = "500000"; //服务器错误
		public static final String STATE_LCHTTP_SERVER_UNVALILABLE = "503000";  //服务不可用
		public static final String STATE_LCHTTP_GATEWAY_TIMEOUT = "504000"; //网关超时
		/**
		 * Match this success value on the whole string. A prefix test such as startsWith("100")
		 * would also match STATE_LCHTTP_CLIENT_ERROR "1000000" and STATE_LCHTTP_KEY_ERROR
		 * "1000005".
		 */
		public static final String STATE_LCHTTP_OK = "1000"; //获取成功
		public static final String STATE_LCHTTP_FLOWLIMIT = "503006"; //流量限制
		public static final String STATE_LCHTTP_P2P_MAXCONNECT = "503007"; //P2P最大连接数
		public static final String STATE_DEVICE_CHECK_FAILED = "503008"; // 设备端校验失败
		public static final String STATE_HTTPLC_DEVICE_BUSY_LINE = "503009"; //设备正忙
		public static final String STATE_HTTPLC_STREAM_MODIFY_ERROR = "602017"; //更改码流失败
		public static final String STATE_HTTPLC_AH_ENCRY_ERROR = "130000";    //加解密层错误
		/**
		 * 获取HTTP通信信息End
		 */	

		/**
		 * 上报播放状态
		 */
		public static final String STATE_LCHTTP_COMPONENT_ERROR = "-1";   //组件错误，连接未建立成功
		/**
		 * The playback report codes step by thousands from "2000" to "5000".
		 * STATE_LCHTTP_COMPONENT_ERROR "-1" above shares its text with
		 * RTSPCode.STATE_RTSP_COMPONENT_ERROR.
		 */
		public static final String STATE_LCHTTP_PLAY_FILE_OVER = "2000"; //文件已经播放结束
		public static final String STATE_LCHTTP_PLAY_READY = "3000";  //开始播放
		public static final String STATE_LCHTTP_PAUSE_READY = "4000"; //暂停播放
		public static final String STATE_LCHTTP_PLAY_FAIL = "5000"; //播放失败
	}
	
	/**
	 * Mixes small event codes "0" through "12", the component failure "-1" and longer failure
	 * codes. All are strings, so arithmetic on a value such as STATE_RTSP_USER_INFO_BASE_START
	 * "100" needs Integer.parseInt first.
	 */
	public static class RTSPCode{
		public static final String STATE_RTSP_USER_INFO_BASE_START = "100";
		/**
		 * 错误码：“0”:包格式错，“1”:对端主动断开
		 */
		public static final String STATE_PACKET_FRAME_ERROR = "0"; //包格式错，非调码异常
		public static final String STATE_RTSP_TEARDOWN_ERROR = "1"; //主动断开
		public static final String STATE_RTSP_DESCRIBE_READY = "2";//收到DESCRIBE报文
		public static final String STATE_RTSP_AUTHORIZATION_FAIL = "3";//DESCRIBE认证失败
		public static final String STATE_RTSP_PLAY_READY = "4";//收到回放和实时播放的play回复
		public static final String STATE_RTSP_FILE_PLAY_OVER = "5";//回放结束
		public static final String STATE_RTSP_PAUSE_READY = "6";//收到回放和实时播放的pause回复
		public static final String STATE_RTSP_KEY_MISMATCH = "7";//秘钥不匹配，实时播放和非实时播放都有
		public static final String STATE_RTSP_LIVE_PAUSE_ENABLE = "8";//有线设备或无线设备后续扩展的200报文
		public static final String STATE_RTSP_LIVE_PAUSE_DISABLE = "9";//有线设备或无线设备后续扩展的491报文
		public static final String STATE_RTSP_TALK_BUSY_LINE = "10";   //对讲请求，获取对讲资源失败
		public static final String STATE_RTSP_TALK_CHECK_FAILED = "11"; //对讲请求，设备端认证失败，数据未发送出来
		public static final String STATE_RTSP_LIVE_PLAY_OVER = "12";//实时播放结束

		public static final String STATE_RTSP_COMPONENT_ERROR = "-1"; //组件错误，连接未建立成功
		public static final String STATE_RTSP_SOCK_TIMEOUT = "504008"; //连接超时
		public static final String STATE_RTSP_SERVICE_UNAVAILABLE = "99"; //服务不可用
		public static final String STATE_RTSP_KEEP_ALIVE_TIMEOUT = "408001"; //心跳超时
		public static final String STATE_RTSP_WAIT_MESSAGE_TIMEOUT = "408002"; //play超时
		public static final String STATE_RTSP_STREAM_MODIFY_ERROR = "602019"; //码流更改失败
		public static final String STATE_RTSP_AH_ENCRY_ERROR = "120000";    //加解密层错误

		/**
		 * These notification values, "101" and "102", sit just above
		 * STATE_RTSP_USER_INFO_BASE_START "100". The first also matches
		 * LCHTTPCode.STATE_LCHTTP_SWITCHTOP2P.
		 */
		public static final String RESULT_STREAM_LIMIT_NOTIFY = "101";  //码流限制信息
		public static final String RESULT_CONCURRENT_LIMIT_NOTIFY = "102";  //并发数限制信息
		
	}
	
	/**
	 * Protocol type ids are ints, unlike the string codes above. They are not contiguous, because
	 * REST is 99 and MTS_TO_P2P is 7, declared after it. Use them as switch labels, not as array
	 * indices or a loop range.
	 */
	public static class Protocol{
		public static final int RESULT_PROTO_TYPE_RTSP = 0;
		public static final int RESULT_PROTO_TYPE_HLS = 1;
		public static final int RESULT_PROTO_TYPE_FILE = 2;
		public static final int RESULT_PROTO_TYPE_NETSDK = 3;
		public static final int RESULT_PROTO_TYPE_SIP = 4;
		public static final int RESULT_PROTO_TYPE_LCHTTP = 5;
		public static final int RESULT_PROTO_TYPE_REST = 99;
        public static final int RESULT_PROTO_TYPE_MTS_TO_P2P = 7; //通过透传切换到p2p
	}

	/**
	 * The ids run 0, 1, 3 and 4. A range check such as mode >= CUSTOMED_X95 && mode <= AH_XB5
	 * would also admit 2, which names no mode in this class.
	 */
	public static class EncryptMode{
		public static final int none = 0;   //不加密
		public static final int CUSTOMED_X95 = 1;  //x95加密
		public static final int TCM_XB5 = 3;   //xb5加解密
		public static final int AH_XB5 = 4; //xb5加解密，设备没验证，使用c层加解密库
	}

	/**
	 * Platform ids run from 0 to 4 without gaps. The lowercase constant names are used as they
	 * stand.
	 */
	public static class Platform{
		public static final int p2p = 0;
		public static final int easy4ip = 1; // 私有云
		public static final int overseaPass = 2; // 国外Pass平台
		public static final int nonPass = 3; // 后端直连
		public static final int pass = 4; // Pass平台，功能与第三方IPC接入相同
	}

	/**
	 * Bluetooth error codes are ints grouped by thousands, with the group bases declared at the
	 * end. Under integer division a code's group is (code / 1000) * 1000. For example, 3005 gives
	 * 3 * 1000 = 3000, which is BLE_ACCESS_BASE. In the same way 1002 gives BLE_CONNECT_BASE, and
	 * the common codes 0 to 4 give BLE_COMMON_BASE.
	 */
	public static class BleErrorCode {
		public static final int BLE_COMMON_OK = 0;  // 通用错误-正确
		public static final int BLE_COMMON_UNKNOWN = 1; // 通用错误-未知错误
		public static final int BLE_COMMON_TIME_OUT = 2; // 通用错误-超时
		public static final int BLE_COMMON_RESOLVE_DATA_ERROR = 3;//通用错误-数据解析错误
		public static final int BLE_COMMON_SEND_DATA_ERROR = 4;//通用错误-发送数据错误
		public static final int BLE_SEARCH_ERROR = 1001;  //查找错误
		public static final int BLE_CONNECT_ERROR = 1002;  //连接错误
		public static final int BLE_CONNECT_BIND_ERROR = 1003;  // 蓝牙绑定失败
		public static final int BLE_CONNECT_LOGIN_ERROR = 1004;  // 登录错误
		public static final int BLE_CONNECT_AUTHORIZE_ERROR = 1005;  // 授权错误
		public static final int BLE_ERROR_UNABLE = 1006;//蓝牙不可用
		public static final int BLE_SYSTEM_TIMING_ERROR = 2001;//请求设置系统时间失败
		public static final int BLE_SYSTEM_ENTER_POWER_MODEL_ERROR = 2002;//进入通电模式失败
		public static final int BLE_SYSTEM_QUIT_POWER_MODEL_ERROR = 2003;//退出通电模式失败
		public static final int BLE_ACCESS_REMOTE_UNLOCK_ERROR_ONE = 3001;//校验远程开锁密码错误
		public static final int BLE_ACCESS_REMOTE_UNLOCK_ERROR_TWO = 3002;//远程开锁错误
		public static final int BLE_ACCESS_REMOTE_UNLOCK_ERROR_THREE = 3003;//获取远程开锁门锁状态错误
		public static final int BLE_ACCESS_REMOTE_UNLOCK_ERROR_FOUR = 3004;//远程开锁步骤错误 4号错误，请先检查门锁状态
		public static final int BLE_ACCESS_REMOTE_UNLOCK_ERROR_FIVE = 3005;//远程开锁错误，鉴权失败
		public static final int BLE_ACCESS_CHECK_USER_INFO_ERROR_ONE = 3006;//管理员账号信息错误
		public static final int BLE_ACCESS_CHECK_USER_INFO_ERROR_TWO = 3007;//管理员账号不存在
		public static final int BLE_ACCESS_CHECK_WORK_MODEL = 3008;//获取门锁工作模式失败
		public static final int BLE_ACCESS_SET_WORK_MODEL = 3009;//设置门锁工作模式失败
		public static final int BLE_ACCESS_REVISE_MANAGER_PASSWORD = 3010;//修改管理员密码失败
		public static final int BLE_ACCESS_ADD_KEY_LIMIT_ERROR = 3011;//超过添加钥匙数量上限
		public static final int BLE_ACCESS_ADD_KEY_CARD_LOADING = 3012;//录入钥匙正在进行中
		public static final int BLE_ACCESS_ADD_KEY_CARD_REPEAT = 3013; //录入钥匙已经存在
		public static final int BLE_ACCESS_ADD_KEY_FAIL = 3014;  //录入钥匙失败
		public static final int BLE_ACCESS_ADD_KEY_INVALID = 3015;//非法录入钥匙
		/**
		 * By the thousands rule, 3016 and 3017 fall in the 3000 group together with the
		 * door-access codes.
		 */
		public static final int BLE_SCAN_DEVICE_RESULT = 3016;// 扫描设备结果
		public static final int BLE_CONFIG_WIFI_RESULT = 3017;
		public static final int BLE_CHECK_EVENT_OVERSTEP_SUM = 4001;//布防事件个数超上限
		public static final int BLE_CHECK_EVENT_OVERSTEP_ABILITY = 4002;//布防事件小于支持的事件个数
		public static final int BLE_ATTRIBUTE_FINGER_OR_FACE_NOT_EXIT = 5001; //人员所属小组下,无人脸或指纹
		/**
		 * BLE_COMMON_BASE is 0, the same value as BLE_COMMON_OK. A lookup from value back to name
		 * must therefore choose which of the two to report.
		 */
		public static final int BLE_COMMON_BASE = 0;
		public static final int BLE_CONNECT_BASE = 1000;   // 蓝牙连接错误
		public static final int BLE_SYSTEM_BASE = 2000; // 系统错误
		public static final int BLE_ACCESS_BASE = 3000; // 门禁错误
		public static final int BLE_CHECK_EVENT_BASE = 4000; // 布防错误
		public static final int BLE_ATTRIBUTE_BASE = 5000; // 获取门禁属性错误

	}
	

	
}
