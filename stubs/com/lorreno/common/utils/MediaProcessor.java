// Stand-in for the vendor's media file tool (com.lorreno.common.utils.MediaProcessor): reads the
// duration of a local recording with Android's MediaMetadataRetriever.
package com.lorreno.common.utils;

import android.media.MediaMetadataRetriever;

public final class MediaProcessor {
  private MediaProcessor() {}

  /** Seconds of the recording at path, or 0 when it can't be read (callers then use wall-clock time). */
  public static int getFileDuration(String path, int flag) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
    } catch (Exception e) {
      return 0;
    } finally {
      try {
        retriever.release();
      } catch (Exception ignored) {
      }
    }
  }
}
