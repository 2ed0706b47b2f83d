// Stand-in for NetSDK's struct of a device found by a broadcast search.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX2 {
  public DEVICE_NET_INFO_EX stuDevInfo;
}
