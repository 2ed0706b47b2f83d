// Stand-in for NetSDK's callback of a broadcast search: the search handle and one device found.
package com.company.NetSDK;

public interface CB_fSearchDevicesCBEx {
  void invoke(long lSearchHandle, DEVICE_NET_INFO_EX2 pDevNetInfo);
}
