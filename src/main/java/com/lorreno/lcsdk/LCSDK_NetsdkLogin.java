package com.lorreno.lcsdk;

/**
 * 应用侧的NetSDK登录接口，set with LCSDK_Login.SetNetSDKLogin. The login engine here reports
 * nothing through it, so it declares no callback.
 */
public interface LCSDK_NetsdkLogin {
}
