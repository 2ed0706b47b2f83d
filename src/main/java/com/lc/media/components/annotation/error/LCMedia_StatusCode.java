/*
 * Holds the player's status codes as int constants on an annotation interface that declares no
 * elements, so each constant is implicitly public, static and final and is inlined as a
 * compile-time constant wherever it is referenced. Because of the SOURCE retention, any use of
 * @LCMedia_StatusCode is dropped by the compiler and leaves nothing to read at run time. The codes
 * fall into numeric bands by module: 100000s for SDK wrapper errors, 1000s for RTSP, 2000s for
 * files, 3000s for the HTTP module, 4000s for HLS, 5000s for the network SDK, 9998 to 19999 for
 * REST replies, 598000 to 611000 for the multi-live forwarding service and 700000s for HTTP
 * download. Most bands open with a base value such as LC_MEDIA_RTSP_CODE = 1000, and several end
 * in 999 as a catch-all unknown.
 */
package com.lc.media.components.annotation.error;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器的错误码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LCMedia_StatusCode {
    /**
     * 通用错误码
     */
    int LC_MEDIA_MEDIA_CODE = 100000;

    /**
     * SDK封装错误
     */
    int LC_MEDIA_REQUEST_TIMEOUT = 100001;//请求超时
    /**
     * Values 100001 to 100005 sit just above LC_MEDIA_MEDIA_CODE (100000) and are six digits long,
     * so they cannot be confused with five-digit REST codes such as 10001.
     */
    int LC_MEDIA_UNKNOWN = 100002;//未知类型
    int LC_MEDIA_SURFACE_INVALID = 100003;//显示窗口为空
    int LC_MEDIA_PARAMS_INVALID = 100004;//请求参数错误
    int LC_MEDIA_SOURCE_INVALID = 100005;//URL异常


    /**
     * 以1打头的错误码为本地播放模块(rtsp、hls、dh等)的错误,在列表中标准错误码之后紧接着填充
     * 组件错误
     */
    int LC_MEDIA_RTSP_CODE = 1000;
    /**
     * RTSP values run from LC_MEDIA_RTSP_CODE (1000) to LC_MEDIA_RTSP_UNKNOWN_ERROR (1999); 1002
     * in this band is taken by LC_MEDIA_PACKET_FRAME_ERROR further down, so search the whole file
     * before reusing a number.
     */
    int LC_MEDIA_RTSP_COMPONENT_ERROR = 1001;//播放组件异常
    int LC_MEDIA_RTSP_TEARDOWN_ERROR = 1003;//TEARDOWN失败
    /**
     * 信令错误
     */
    int LC_MEDIA_RTSP_DESCRIBE_READY = 1004;   //DESCRIBE成功
    /**
     * Not every value in this band is a failure: 1004, 1006 and 1008 are commented as successful
     * DESCRIBE, PLAY and Pause replies, so callers cannot treat the whole band as errors.
     */
    int LC_MEDIA_RTSP_AUTHORIZATION_FAIL = 1005;   //认证未通过 failed
    int LC_MEDIA_RTSP_PLAY_READY = 1006;   //PLAY 成功
    int LC_MEDIA_RTSP_FILE_PLAY_OVER = 1007;   //回放结束
    /**
     * Declaration order does not follow the numbers (1009 here precedes 1008, and 1014 appears
     * after 1018); the constants are independent, so only the value matters.
     */
    int LC_MEDIA_RTSP_KEY_MISMATCH = 1009;   //密钥不正确，rtsp认证返回401
    int LC_MEDIA_RTSP_PAUSE_READY = 1008;   //Pause成功
    int LC_MEDIA_RTSP_LIVE_PAUSE_ENABLE = 1010;   //主码流为暂停操作
    int LC_MEDIA_RTSP_LIVE_PAUSE_DISABLE = 1011;   //子码流为暂停操作
    int LC_MEDIA_RTSP_TALK_BUSY_LINE = 1012;   //对讲忙线
    int LC_MEDIA_RTSP_TALK_CHECK_FAILED = 1013;   //对讲协商失败 failed
    int LC_MEDIA_RTSP_SERVICE_UNAVAILABLE = 1015;   //当前用户已达到最大连接数(461)
    int LC_MEDIA_RTSP_USER_INFO_BASE_START = 1016;   //认证错误(415)?
    int LC_MEDIA_RESULT_STREAM_LIMIT_NOTIFY = 1017;   //播放流控提示
    int LC_MEDIA_RESULT_CONCURRENT_LIMIT_NOTIFY = 1018;   //并发连接数超限(减掉冗余连接)
    int LC_MEDIA_RTSP_LIVE_PLAY_OVER = 1014;   //直播失败(sid丢失)
    int LC_MEDIA_RTSP_KEEP_ALIVE_TIMEOUT = 1019;   //保活超时
    int LC_MEDIA_RTSP_WAIT_MESSAGE_TIMEOUT = 1020;   //等待报文超时
    int LC_MEDIA_RTSP_SOCK_TIMEOUT = 1021;   //读写数据超时
    int LC_MEDIA_RTSP_AH_ENCRY_ERROR = 1022;   //AH信令加密错误
    int LC_MEDIA_RTSP_STREAM_MODIFY_ERROR = 1023;   //流切换错误
    /**
     * Highest RTSP value, closing the band opened by 1000.
     */
    int LC_MEDIA_RTSP_UNKNOWN_ERROR = 1999;


    /**
     * 以3打头的错误码为本地播放模块(rtsp、hls、dh等)的错误,在列表中标准错误码之后紧接着填充
     */

    int LC_MEDIA_DHHTTP_CODE = 3000;
    /**
     * http模块文件
     */
    int LC_MEDIA_DHHTTP_COMPONENT_ERROR = 3001;   //播放组件异常
    /**
     * Like the RTSP band, this one mixes outcomes with errors: 3002, 3004 and 3005 are commented
     * as success.
     */
    int LC_MEDIA_DHHTTP_OK = 3002;   //请求成功
    int LC_MEDIA_DHHTTP_PLAY_FILE_OVER = 3003;   //回放结束
    int LC_MEDIA_DHHTTP_PLAY_READY = 3004;   //PLAY成功
    int LC_MEDIA_DHHTTP_PAUSE_READY = 3005;   //PAUSE成功
    int LC_MEDIA_DHHTTP_PLAY_FAIL = 3006;   //播放失败
    int LC_MEDIA_DHHTTP_BAD_REQUEST = 3007;   //请求错误
    int LC_MEDIA_DHHTTP_UNAUTHORIZED = 3008;   //需要认证
    int LC_MEDIA_DHHTTP_FORBIDDEN = 3009;   //拒绝访问
    int LC_MEDIA_DHHTTP_NOTFOUND = 3010;   //资源没有找到
    int LC_MEDIA_DHHTTP_REQ_TIMEOUT = 3011;   //请求超时
    int LC_MEDIA_DHHTTP_SERVER_ERROR = 3012;   //服务器发生未知错误
    int LC_MEDIA_DHHTTP_SERVER_UNVALILABLE = 3013;   //服务不可用
    int LC_MEDIA_HTTPDH_SERVICE_DISCONNECT = 3014;   //服务中断
    int LC_MEDIA_DHHTTP_FLOWLIMIT = 3015;   //播放流控提示
    int LC_MEDIA_DHHTTP_P2P_MAXCONNECT = 3016;   //p2p已达最大连接数
    int LC_MEDIA_DEVICE_CHECK_FAILED = 3017;   //设备校验 failed
    int LC_MEDIA_HTTPDH_DEVICE_BUSY_LINE = 3018;   //设备忙线中
    /**
     * 3020 is declared before 3019, and 3028 and 3029 come after 3031; as elsewhere, position in
     * the file carries no meaning.
     */
    int LC_MEDIA_DHHTTP_CLIENT_ERROR = 3020;   //客户端异常
    int LC_MEDIA_DHHTTP_GATEWAY_TIMEOUT = 3019;   //网关超时
    int LC_MEDIA_DHHTTP_KEY_ERROR = 3021;   //密钥错误
    int LC_MEDIA_HTTPDH_REQ_RETRY_RETRY = 3022;   //请求重试错误
    int LC_MEDIA_HTTPDH_SOCK_TIMEOUT = 3023;   //socket超时
    int LC_MEDIA_HTTPDH_AH_ENCRY_ERROR = 3024;   //AH信令加密错误
    int LC_MEDIA_HTTPDH_STREAM_MODIFY_ERROR = 3025;   //流切换出错
    int LC_MEDIA_HTTPDH_LIVE_FINISH = 3026;   //直播结束
    int LC_MEDIA_DHHTTP_EXTRA_TALK_TIMEOUT = 3030;   //关闭对讲操作超时
    int LC_MEDIA_DHHTTP_DEVICE_UPGRADING = 3031;   //设备升级中
    int LC_MEDIA_DHHTTP_LIVE_COUNTDOWN = 3028;     //直播延迟提醒
    int LC_MEDIA_HTTPDH_DEVICE_HUNG_UP = 3029;     //设备子码流挂起
    /**
     * Caps the band begun by LC_MEDIA_DHHTTP_CODE (3000).
     */
    int LC_MEDIA_DHHTTP_UNKNOWN_ERROR = 3999;   //未知错误

    /**
     * 以7打头的错误码为本地播放模块(rtsp、hls、dh等)的错误,在列表中标准错误码之后紧接着填充
     */

    int LC_MEDIA_HTTP_ERROR = 700000;  //播放器错误
    /**
     * Download codes step by 1000 from LC_MEDIA_HTTP_ERROR (700000) to 707000, with 709999 as the
     * catch-all, so code / 100000 == 7 holds for every value in this band and for no other
     * constant in the file.
     */
    int LC_MEDIA_HTTP_DOWNLOAD_BEGI = 701000;  //开始下载
    int LC_MEDIA_HTTP_DOWNLOAD_EN = 702000;    //下载结束
    int LC_MEDIA_HTTP_PAUSE_DON = 703000;    //下载暂停
    int LC_MEDIA_HTTP_RESUME_DONE = 704000;    //下载恢复
    int LC_MEDIA_HTTP_SEEK_SUCCES = 705000;    //seek成功
    int LC_MEDIA_HTTP_SEEK_FAI = 706000;    //seek失败
    int LC_MEDIA_HTTP_REQUEST_FAI = 707000;    //请求失败
    int LC_MEDIA_HTTP_UNKNOWN_ERROR = 709999;   //未知错误

    /**
     * 以4打头的错误码为HLS
     */
    int LC_MEDIA_HLS_CODE = 4000;
    /**
     * The band covers 4001 to 4012 without gaps plus 4999, even though 4001
     * (LC_MEDIA_HLS_DOWNLOAD_FAILD) and 4003 (LC_MEDIA_HLS_DOWNLOAD_END) are declared last.
     */
    int LC_MEDIA_HLS_DOWNLOAD_BEGIN = 4002;    //下载开始
    int LC_MEDIA_HLS_SEEK_SUCCESS = 4004;
    int LC_MEDIA_HLS_SEEK_FAILD = 4005;
    int LC_MEDIA_HLS_ABORT_DONE = 4006;    //暂停成功
    int LC_MEDIA_HLS_RESUME_DONE = 4007;    //恢复成功
    int LC_MEDIA_HLS_DOWNLOAD_TIMEOUT = 4008;
    int LC_MEDIA_HLS_PASSWORD_ERROR = 4009;
    int LC_MEDIA_HLS_EXTRACT_FAILED = 4010;
    int LC_MEDIA_HLS_DEVICE_KEY_ERROR = 4011;
    int LC_MEDIA_HLS_ENCRYPT_KEY_ERROR = 4012;
    int LC_MEDIA_HLS_UNKNOWN_ERROR = 4999;   //未知错误
    int LC_MEDIA_HLS_DOWNLOAD_END = 4003;    //下载完成
    int LC_MEDIA_HLS_DOWNLOAD_FAILD = 4001;

    /**
     * 文件相关错误码
     */
    int LC_MEDIA_FILE_CODE = 2000;
    /**
     * File codes use only 2001, 2002 and the 2999 catch-all above the 2000 base.
     */
    int LC_MEDIA_FILE_ERROR = 2001;//文件打不开
    int LC_MEDIA_FILE_BAD_ERROR = 2002;//文件损坏

    /**
     * The next constant, LC_MEDIA_PACKET_FRAME_ERROR, sits after the file band but takes 1002, a
     * value inside the RTSP band.
     */
    int LC_MEDIA_FILE_UNKNOWN_ERROR = 2999;//文件未知错误
    /**
     * 中间态（抽帧失败）
     */
    int LC_MEDIA_PACKET_FRAME_ERROR = 1002;

    /**
     * 接口错误码 REST
     */
    int LC_MEDIA_REST_CODE = 10000;
    /**
     * The number in each LC_MEDIA_REST_ERROR_ name is not its value: LC_MEDIA_REST_ERROR_13002
     * holds 11001 and the list counts up by one, so a received value has to be compared with the
     * constant, not with the number in its name.
     */
    int LC_MEDIA_REST_ERROR_13002 = 11001;//设备接收无人机实时码率超出预设错误码 需要重新requestdevice
    int LC_MEDIA_REST_ERROR_13003 = 11002;//无人机第三方直播推流异常

    int LC_MEDIA_REST_ERROR_13005 = 11003;   //可能该状态
    int LC_MEDIA_REST_ERROR_13009 = 11004;   //可能该状态

    int LC_MEDIA_REST_ERROR_13010 = 11005;   //可能该状态
    int LC_MEDIA_REST_ERROR_13013 = 11006;   //可能该状态
    int LC_MEDIA_REST_ERROR_13017 = 11007;
    int LC_MEDIA_REST_ERROR_13018 = 11008;
    int LC_MEDIA_REST_ERROR_13019 = 11009;   //可能该状态
    int LC_MEDIA_REST_ERROR_13020 = 11010;   //可能该状态
    int LC_MEDIA_REST_ERROR_13025 = 11011;   //可能该状态
    int LC_MEDIA_REST_ERROR_13026 = 11012;   //可能该状态
    int LC_MEDIA_REST_ERROR_13031 = 11013;   //可能该状态
    int LC_MEDIA_REST_ERROR_13207 = 11014;   //可能该状态
    int LC_MEDIA_REST_ERROR_13300 = 11015;   //可能该状态
    int LC_MEDIA_REST_ERROR_13301 = 11016;   //可能该状态
    int LC_MEDIA_REST_ERROR_13700 = 11017;   //可能该状态
    /**
     * 云台操作
     */
    int LC_MEDIA_REST_ERROR_13701 = 11018;
    int LC_MEDIA_REST_ERROR_13702 = 11019;
    int LC_MEDIA_REST_ERROR_13703 = 11020;
    int LC_MEDIA_REST_ERROR_13704 = 11021;
    int LC_MEDIA_REST_ERROR_13705 = 11022;
    int LC_MEDIA_REST_ERROR_13706 = 11023;
    int LC_MEDIA_REST_ERROR_13707 = 11024;
    int LC_MEDIA_REST_ERROR_13708 = 11025;

    int LC_MEDIA_REST_ERROR_13800 = 11026;   //可能该状态
    int LC_MEDIA_REST_ERROR_13801 = 11027;
    int LC_MEDIA_REST_ERROR_13802 = 11028;

    /**
     * This group ends at 11037, the last value in the 11000s; 11001 to 11037 form one unbroken run
     * across the blocks above.
     */
    int LC_MEDIA_REST_ERROR_13900 = 11029;
    int LC_MEDIA_REST_ERROR_13902 = 11030;
    int LC_MEDIA_REST_ERROR_13903 = 11031;
    int LC_MEDIA_REST_ERROR_13904 = 11032;
    int LC_MEDIA_REST_ERROR_13905 = 11033;
    int LC_MEDIA_REST_ERROR_13906 = 11034;
    int LC_MEDIA_REST_ERROR_13907 = 11035;
    int LC_MEDIA_REST_ERROR_13908 = 11036;
    int LC_MEDIA_REST_ERROR_13914 = 11037;

    /**
     * LC_MEDIA_REST_ERROR_14211 takes 19005, placing it among the 19000s with the
     * HTTP-status-named codes below rather than in the 11000s.
     */
    int LC_MEDIA_REST_ERROR_14211 = 19005;

    /**
     * The 400, 412, 401 and 404 names map to 19001, 19004, 19002 and 19003, so by value the order
     * is 400, 401, 404, 412, not the order written.
     */
    int LC_MEDIA_REST_ERROR_400 = 19001;//参数校验失败，检查参数是否缺失或者参数不合法	系统参数错误或者业务参数错误，请联系运营帮忙处理
    int LC_MEDIA_REST_ERROR_412 = 19004;//必要参数转换缺失	系统参数错误，请联系运营帮忙处理
    int LC_MEDIA_REST_ERROR_401 = 19002;//需要登入	系统参数错误或者Token失效，请重新登入
    int LC_MEDIA_REST_ERROR_404 = 19003;//资源未找到	接口存在异常，请联系运营帮忙处理

    int LC_MEDIA_REST_ERROR_DEV_PASRETRIEVAL_FAIL = 19006; //设备密码找回失败
    int LC_MEDIA_REST_ERROR_CLOUD_PASRETRIEVAL_FAIL = 19007; //云平台密码找回失败

    /**
     * From LC_MEDIA_REST_ERROR_10005 on, name and value drift apart: 10005 holds 10004, 11000
     * holds 10010 and 12100 holds 10029, while the values 10001 to 10029 stay one unbroken run.
     */
    int LC_MEDIA_REST_ERROR_10001 = 10001;//字段非空
    int LC_MEDIA_REST_ERROR_10002 = 10002;//字段非空
    int LC_MEDIA_REST_ERROR_10003 = 10003;//字段非空
    int LC_MEDIA_REST_ERROR_10005 = 10004;//字段不符合要求(错误信息带详细字段信息)
    int LC_MEDIA_REST_ERROR_10006 = 10005;
    int LC_MEDIA_REST_ERROR_10007 = 10006;//字段不符合要求(错误信息带详细字段信息)
    int LC_MEDIA_REST_ERROR_10008 = 10007;//用户名或者密码不正确
    int LC_MEDIA_REST_ERROR_10009 = 10008;//密码校验不通过
    int LC_MEDIA_REST_ERROR_10010 = 10009;//区号校验不通过
    int LC_MEDIA_REST_ERROR_11000 = 10010;//手机号已被注册
    int LC_MEDIA_REST_ERROR_11001 = 10011;//首次重置密码未绑定邮箱
    int LC_MEDIA_REST_ERROR_11002 = 10012;//密码错误提示
    int LC_MEDIA_REST_ERROR_11003 = 10013;//抱歉，您还没有绑定邮箱！
    int LC_MEDIA_REST_ERROR_11005 = 10014;//绑定失败
    int LC_MEDIA_REST_ERROR_11006 = 10015;//验证码错误
    int LC_MEDIA_REST_ERROR_11007 = 10016;//密码不一致
    int LC_MEDIA_REST_ERROR_11008 = 10017;//旧密码不正确
    int LC_MEDIA_REST_ERROR_11009 = 10018;//密码错误
    int LC_MEDIA_REST_ERROR_11010 = 10019;//设备添加已达最大数量限制
    int LC_MEDIA_REST_ERROR_11011 = 10020;//设备信息为空
    int LC_MEDIA_REST_ERROR_11012 = 10021;//设备已被绑定，如果确认自己身份或授权，请联系客服
    int LC_MEDIA_REST_ERROR_11013 = 10022;//设备添加已达最大数量限制
    int LC_MEDIA_REST_ERROR_11014 = 10023;//空间分享已达最大数量限制
    int LC_MEDIA_REST_ERROR_11015 = 10024;//权限更改必须唯一一台设备
    int LC_MEDIA_REST_ERROR_11016 = 10025;//分享用户已达最大数量限制
    int LC_MEDIA_REST_ERROR_12000 = 10026;//客户端系统已达最大数量限制
    int LC_MEDIA_REST_ERROR_12001 = 10027;//修改密码操作30s内密码有效
    int LC_MEDIA_REST_ERROR_12002 = 10028;//设备绑定列表超出管理上限
    int LC_MEDIA_REST_ERROR_12100 = 10029;//登陆方式不符合要求
    /**
     * 9999 and 9998 fall below the REST base of 10000 while 19999 caps the REST range, so a range
     * test such as 10000 < code < 20000 misses the first two.
     */
    int LC_MEDIA_REST_ERROR = 9999;//未知错误
    int LC_MEDIA_REST_NEED_REINIT = 9998;//错误
    int LC_MEDIA_REST_UNKNOWN_ERROR = 19999;//其他错误


    /**
     * 新媒体库错误
     */
    int LC_MEDIA_NETSDK_CODE = 5000;
    /**
     * Network SDK codes run 5001 to 5018 with 5999 as the catch-all; 5003 is declared between 5001
     * and 5002.
     */
    int LC_MEDIA_NETSDK_ERROR = 5001;   //网络故障
    int LC_MEDIA_NOT_SUPPPORT_HIGH_SECU = 5003;   //码流设置不支持安全模式  同时还会提示Stream type not supported!
    int LC_MEDIA_NETSDK_P2P_FAILED = 5002;   //P2P(rtsp没有从服务器得到IP)失败
    int LC_MEDIA_NETSDK_KEY_MISMATCH = 5004;   //密钥不匹配
    int LC_MEDIA_NETSDK_KEY_USER_NOTEXIST = 5005;   //密钥或者用户不存在
    int LC_MEDIA_NETSDK_TIMEOUT = 5006;   //超时
    int LC_MEDIA_NETSDK_LOGIN_REPEAT = 5007;   //登录重复
    int LC_MEDIA_NETSDK_USER_LOCKED = 5008;   //用户被锁
    int LC_MEDIA_NETSDK_USER_BLACKLIST = 5009;   //用户被加入黑名单
    int LC_MEDIA_NETSDK_SYSTEM_BUSY = 5010;   //系统繁忙，无法获取日志，或日志信息为空
    int LC_MEDIA_NETSDK_SUBCONNECT_FAILED = 5011;   //SubConnectWrong-子链接失败
    int LC_MEDIA_NETSDK_MAINCONNECT_FAILED = 5012;   //MainConnectWrong-主链接失败
    int LC_MEDIA_NETSDK_OVER_MAX_CONNECT = 5013;   //OverMaxConnect-超过最大连接数
    int LC_MEDIA_NETSDK_ONLY_SUPPORT_THREE_PROTOCOL = 5014;   //OnlySupportThreeProtocol-只支持3种网络通信协议
    int LC_MEDIA_NETSDK_NO_USB_KEY = 5015;   //UnknowError-USBKeyAuthenticationNo-未插加密狗
    int LC_MEDIA_NETSDK_IP_UNAUTHORIZED = 5016;   //Please UnAuthorized IP
    int LC_MEDIA_NETSDK_KEY_OR_USER_MISMATCH = 5017;   //Key or user name mismatch
    int LC_MEDIA_NETSDK_ONLY_SUPPPORT_HIGH_SECU = 5018;   //common protocol not supported,trynewVersion(登陆)
    int LC_MEDIA_NETSDK_UNKNOWN_ERROR = 5999;   //netsdk未知错误

    /**
     * 多直播转发服务错误码
     */

    int LC_MEDIA_MULTI_UNKNOW_ERROR = 600000;//unknow error
    /**
     * Multi-service codes are six digits; base codes step by 1000 and each finer code below shares
     * its first three digits with a base, for example 604027 / 1000 == 604, the same as
     * LC_MEDIA_MULTI_REQUEST_SOURCE_NOT_EXIST (604000).
     */
    int LC_MEDIA_MULTI_REQUEST_ERROR = 601000;//创建任务异常
    int LC_MEDIA_MULTI_FORBIDDEN = 603000;//请求被拒接
    int LC_MEDIA_MULTI_REQUEST_SOURCE_NOT_EXIST = 604000;//请求的源类型不存在
    int LC_MEDIA_MULTI_SIGNAL_TIMEOUT = 605000;//信令交互超时
    int LC_MEDIA_MULTI_SERVER_EXCEPTION = 606000;//服务器内部错误
    int LC_MEDIA_MULTI_NETWORK_UNREACHABLE = 608000;//不可达
    /**
     * 599000 and 598000 lie below LC_MEDIA_MULTI_UNKNOW_ERROR (600000), so a test of code >=
     * 600000 would leave out these download start and end events.
     */
    int LC_MEDIA_MULTI_DOWNLOAD_BEGIN = 599000;//下载开始
    int LC_MEDIA_MULTI_DOWNLOAD_END = 598000;//下载结束
    int LC_MEDIA_MULTI_NETWORK_TRANSMISSION_ERROR = 610000;//网络传输异常
    int LC_MEDIA_MULTI_STREAM_EXCEPTION = 611000;//码流异常
    //有效错误码
    int LC_MEDIA_MULTI_SERVER_DISCONNECTED = 610003;//服务器中断连接
    int LC_MEDIA_MULTI_SERVER_DATA_CREATE_FAILED = 604027;//直播任务请求multi失败
    int LC_MEDIA_MULTI_SERVER_STREAM_INITIALIZATION_SDP_FAIL = 604025;//直播任务请求源媒体失败，原因可能是该设备不在线
    int LC_MEDIA_MULTI_SERVER_STREAM_CHANNEL_NOT_EXIST = 604024;//通道不存在
    int LC_MEDIA_MULTI_SERVER_INITIALIZATION_RTP_FAIL = 604029;//服务器RTP对接初始化失败
    int LC_MEDIA_MULTI_RTP_PROTOCOL_FAILED = 606011;//nginx服务器sermd中媒体帧出现error,解码失败

    //个性化处理
    int LC_MEDIA_MULTI_ENCRYPTKEY_ERROR = 609000;
    int LC_MEDIA_MULTI_ENCRYPTKEY_INCONSISTENT = 609009;
    int LC_MEDIA_MULTI_SERVER_RECEIVED_KMS_FAILED = 609014;
    int LC_MEDIA_MULTI_SERVER_UPPER_APPLICATION_ERROR = 606017;
    int LC_MEDIA_MULTI_SERVER_FORCE_CLOSE_CONVERSATION = 606041;// 服务器断开对讲音频流(已开放)
    int LC_MEDIA_MULTI_SERVER_TALKING_SOURCE_EXCEPTION = 606044;//服务器源出现异常(已开放)
    int LC_MEDIA_MULTI_DEVICE_CHECK_FAILED = 604012;//设备校验失败
    int LC_MEDIA_MULTI_DEVICE_KEY_UNINITIALIZED = 603018;//接口密钥未初始化
    int LC_MEDIA_MULTI_SERVER_MAXIMUM_CONNECTIONS_REACHED = 607019;//服务器最大连接数达到
    int LC_MEDIA_MULTI_STREAM_FLOW_LIMITED = 607020;//码流流控
    int LC_MEDIA_MULTI_MUST_ENCRYPT_TRANSMISSION = 607022;//必须加密传输
    int LC_MEDIA_MULTI_p2p_MAXIMUM_CONNECTIONS_REACHED = 607021;//p2p最大连接数达到
    int LC_MEDIA_MULTI_STREAM_SEPARATE_FAILED = 606037;//码流分离失败
    int LC_MEDIA_MULTI_SERVER_DISCONNECTD_BY_CHANNEL_PERMISSION_CHANGED = 606040;//频道的用户权限变更
    int LC_MEDIA_MULTI_SERVER_KEEP_ALIVE_FAILED = 606036;//保活失败
    int LC_MEDIA_MULTI_SERVER_DISCONNECTED_CONVERSATION_BY_ENCRYPT_CONFIG_CHANGED = 606043;//对讲是否加密配置变更，断开对讲链接
    int LC_MEDIA_MULTI_SERVER_DISCONNECTED_CONVERSATION_BY_MULTICAST_CONFIG_CHANGED = 606042;//对讲是否组播配置变更，断开对讲链接
    int LC_MEDIA_MULTI_SERVER_DISCONNECTED_BY_DSP_CHANGED = 606038;//服务器认证参数变更断开连接
    int LC_MEDIA_MULTI_SERVER_DISCONNECTED_BY_RTSP_CLOSED = 606039;//RTSP对接源主动关闭
    int LC_MEDIA_MULTI_SERVER_NETWORK_CONNECT_EXCEPTION = 606007;//服务器网络异常
    int LC_MEDIA_MULTI_SERVER_DATA_EXCEPTION = 606006;//服务数据异常
    int LC_MEDIA_MULTI_SERVER_SIGNAL_PARSE_FAILED = 606010;
    int LC_MEDIA_MULTI_SERVER_STREAM_SOURCE_EXCEPTION = 606016;//服务器码流源异常
    int LC_MEDIA_MULTI_SERVER_PLAY_CONTROL_RECORD_FAILED = 606026;//录像回放控制失败
    int LC_MEDIA_MULTI_SERVER_CONFIGURATION_NOT_ENABLED = 604028;//配置未开启
    int LC_MEDIA_MULTI_ERROR_USER_LOCKED = 602015;//用户被锁定
    int LC_MEDIA_MULTI_CLIENT_DISCONNECTED = 606032;
    int LC_MEDIA_MULTI_SERVER_KEEP_ALIVE_FAILE = 605001;
    int LC_MEDIA_MULTI_SERVER_RECEIVED_TEARDOWN = 606031;
    int LC_MEDIA_MULTI_SERVER_RECEIVED_RTCPBYE = 606035;
    int LC_MEDIA_MULTI_CLIENT_SOCKET_CONNECT_FAILED = 608008;
    int LC_MEDIA_MULTI_DEVICE_BUSY = 604013;
    int LC_MEDIA_MULTI_SERVER_NOT_SUPPORT_TRANSMISSION_MODE = 606030;
    /**
     * 602000 here and 607000 at the end serve as the bases for 602015 and for 607019 to 607022,
     * although both are declared after those codes.
     */
    int LC_MEDIA_MULTI_AUTHORIZED_ERROR = 602000; //认证失败
    int LC_MEDIA_MULTI_ENCRYPTION_AND_DECRYPTION_FAILED = 610023;
    int LC_MEDIA_MULTI_REQUEST_NOT_RESPONDED = 605002;
    int LC_MEDIA_MULTI_SEND_DATA_ERROR = 610004;
    int LC_MEDIA_MULTI_SEND_DATA_TIMEOUT = 610005;
    int LC_MEDIA_MULTI_SERVER_SEND_DATA_TIMEOUT = 606034;
    int LC_MEDIA_MULTI_SERVER_SEND_DATA_EXCEPTION = 606033;
    /**
     * Last constant in the file, but not the largest multi value; that is 611000
     * (LC_MEDIA_MULTI_STREAM_EXCEPTION).
     */
    int LC_MEDIA_MULTI_SERVER_UNREACHABLE = 607000;//服务器不可达
}
