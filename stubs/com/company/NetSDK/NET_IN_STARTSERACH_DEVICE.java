// Stand-in for NetSDK's input struct of StartSearchDevicesEx.
package com.company.NetSDK;

public class NET_IN_STARTSERACH_DEVICE {
  public CB_fSearchDevicesCBEx cbSearchDevices;
}
