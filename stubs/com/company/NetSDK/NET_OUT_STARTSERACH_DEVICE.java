// Stand-in for NetSDK's output struct of StartSearchDevicesEx (no field is read).
package com.company.NetSDK;

public class NET_OUT_STARTSERACH_DEVICE {}
