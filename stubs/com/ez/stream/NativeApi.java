// Stand-in for the native stream engine's entry points. A download client is a handle > 0, a new
// one per call; 0 when the parameters or the destination can't be used. Nothing is written.
package com.ez.stream;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class NativeApi {
  private static final AtomicLong nextHandle = new AtomicLong(1);

  public static long createDownloadClient(InitParam param, String dstFilePath) {
    return param == null ? 0 : newClient(dstFilePath);
  }

  public static long createEZLinkDownloadClient(EZLinkParam param, String dstFilePath) {
    return param == null ? 0 : newClient(dstFilePath);
  }

  /** A new handle when the destination's folder exists, else 0. */
  private static long newClient(String dstFilePath) {
    if (dstFilePath == null || dstFilePath.isEmpty()) return 0;
    File dir = new File(dstFilePath).getAbsoluteFile().getParentFile();
    if (dir == null || !dir.isDirectory()) return 0;
    return nextHandle.getAndIncrement();
  }
}
