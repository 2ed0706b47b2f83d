// Stand-in for NetSDK's callback of a search by IP addresses: one device found.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
  void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
