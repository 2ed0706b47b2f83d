// Stand-in for NetSDK's struct of the addresses a search by IP visits: nIpNum NUL-padded entries.
package com.company.NetSDK;

public class DEVICE_IP_SEARCH_INFO {
  public int nIpNum;
  public byte[][] szIP = new byte[256][64];
}
