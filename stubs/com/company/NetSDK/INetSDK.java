// Stand-in for the NetSDK LAN search engine. A search reports the LAN device stand-ins
// (standin.LanDevice) started in this process, and none otherwise, through the caller's callback
// from a worker thread.
package com.company.NetSDK;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import standin.LanDevice;

public class INetSDK {
  // Error codes of this stand-in; callers mask off the high bit when they log them.
  private static final int ERROR_INVALID_PARAM = 0x80000001;
  private static final int ERROR_INVALID_HANDLE = 0x80000002;
  private static final long POLL_MS = 200;

  private static final AtomicLong nextHandle = new AtomicLong(1);
  private static final Map<Long, Thread> searches = new ConcurrentHashMap<>();
  private static volatile int lastError;

  /**
   * Starts a search that reports each started device once through inParam.cbSearchDevices, also
   * devices started while it runs, until StopSearchDevices. Returns 0 without a callback.
   */
  public static long StartSearchDevicesEx(NET_IN_STARTSERACH_DEVICE inParam, NET_OUT_STARTSERACH_DEVICE outParam) {
    if (inParam == null || inParam.cbSearchDevices == null || outParam == null) {
      lastError = ERROR_INVALID_PARAM;
      return 0;
    }
    final CB_fSearchDevicesCBEx cb = inParam.cbSearchDevices;
    final long handle = nextHandle.getAndIncrement();
    Thread t = new Thread(() -> {
      Set<LanDevice> reported = new HashSet<>();
      while (searches.get(handle) == Thread.currentThread()) {
        for (LanDevice d : LanDevice.started()) {
          if (reported.add(d)) {
            DEVICE_NET_INFO_EX2 info = new DEVICE_NET_INFO_EX2();
            info.stuDevInfo = describe(d);
            cb.invoke(handle, info);
          }
        }
        try {
          Thread.sleep(POLL_MS);
        } catch (InterruptedException e) {
          return;
        }
      }
    }, "netsdk-search");
    t.setDaemon(true);
    searches.put(handle, t);
    t.start();
    return handle;
  }

  public static boolean StopSearchDevices(long handle) {
    Thread t = searches.remove(handle);
    if (t == null) {
      lastError = ERROR_INVALID_HANDLE;
      return false;
    }
    t.interrupt();
    return true;
  }

  public static int GetLastError() {
    return lastError;
  }

  /**
   * Reports, from a worker thread, the started devices whose IP is among the first nIpNum entries
   * of info.szIP, and returns once they are reported or waitTime ms have passed.
   */
  public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB cb, int waitTime) {
    if (info == null || cb == null || info.nIpNum < 0 || info.nIpNum > info.szIP.length) {
      lastError = ERROR_INVALID_PARAM;
      return false;
    }
    Set<String> ips = new HashSet<>();
    for (int i = 0; i < info.nIpNum; i++) {
      ips.add(text(info.szIP[i]));
    }
    Thread t = new Thread(() -> {
      for (LanDevice d : LanDevice.started()) {
        if (ips.contains(d.getIp())) cb.invoke(describe(d));
      }
    }, "netsdk-search-ip");
    t.setDaemon(true);
    t.start();
    try {
      t.join(Math.max(waitTime, 1));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return true;
  }

  private static DEVICE_NET_INFO_EX describe(LanDevice d) {
    DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
    info.iIPVersion = 4;
    put(info.szIP, d.getIp());
    put(info.szSerialNo, d.getSerial());
    put(info.szMac, d.getMac());
    info.nPort = d.getPort();
    info.byInitStatus = d.getInitStatus();
    return info;
  }

  private static void put(byte[] field, String value) {
    byte[] b = value.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length - 1));
  }

  /** The text of a NUL-padded field. */
  private static String text(byte[] field) {
    int n = 0;
    while (n < field.length && field[n] != 0) n++;
    return new String(field, 0, n, StandardCharsets.US_ASCII).trim();
  }
}
