// Stand-in for libvlc's video layout: a plain FrameLayout, since no video is decoded.
package org.videolan.libvlc.util;

import android.content.Context;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
  public VLCVideoLayout(Context context) {
    super(context);
  }
}
