/*
 * Builds a 16:9 cover card for a cloud record by layering a rounded cover image, a play icon, the
 * duration, an optional start time and, for encrypted records with no verify code, a lock icon.
 * Cover images are fetched over HTTP on a pool of three threads. They are kept in a memory cache
 * keyed by the full request URL and posted back to the main thread. Each image view is tagged with
 * the URL it last asked for, and a result is applied only while that tag still matches. Encrypted
 * covers need a verify code; without one the load is skipped and a flag stays set until
 * reloadEncryptedCovers clears it.
 */
package com.videogo.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.ezvizsdk.R;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds record cover views and loads their cover images.
 */
public class EZAICloudCoverHelper {

    private static final String TAG = "EZAICloudCoverHelper";

    private final Context mContext;
    /**
     * Pool threads post their results through this handler, so views are changed only on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = newCoverExecutor();

    /**
     * Core and maximum sizes are both 3 and the queue has no bound, so at most three downloads run
     * at once and the rest wait in order rather than being rejected.
     */
    static ExecutorService newCoverExecutor() {
        // Idle threads end after 60 s, as in Executors.newCachedThreadPool.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Without this call, core threads would never time out and the 60 s keep-alive would have
        // no effect.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    private final LruCache<String, Bitmap> mImageCache;

    private EZAICloudStorageView mParentView;
    /**
     * Appended to encrypted cover URLs. It is read both when a frame is built, to decide on the
     * lock icon, and when an image is loaded.
     */
    private String mVerifyCode;
    /**
     * Set when an encrypted cover is skipped for lack of a verify code; only reloadEncryptedCovers
     * clears it.
     */
    private boolean mHasNotifiedNeedVerifyCode = false;

    public EZAICloudCoverHelper(Context context) {
        mContext = context;
        // Heap limit in KB, of which the cache gets an eighth. Example: a 256 MB limit is 262144
        // KB, which gives a 32768 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mImageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports size in KB to match the cache limit, so a 400×225 ARGB_8888 bitmap of
                // 360000 bytes counts as 351.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void setParentView(EZAICloudStorageView parentView) {
        mParentView = parentView;
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    /**
     * Only clears the flag. Covers are fetched again only when loadCoverImage is called for their
     * records, and then with whatever verify code is set at that time.
     */
    public void reloadEncryptedCovers() {
        mHasNotifiedNeedVerifyCode = false;
    }

    public boolean hasEncryptedCoversNotLoaded() {
        return mHasNotifiedNeedVerifyCode;
    }

    public LruCache<String, Bitmap> getImageCache() {
        return mImageCache;
    }

    public FrameLayout createCoverFrame(EZCloudRecordFile record, long durationMs) {
        final FrameLayout coverFrame = new FrameLayout(mContext);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverFrame.setLayoutParams(frameParams);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Fallback height used before layout: half the screen width minus a margin, at 16:9.
        // Example: a 1080 px screen and a 72 px margin give a width of 468 and a minimum height of
        // 263.
        int defaultWidth = screenWidth / 2 - EZAICloudUtils.dp2px(mContext, 24);
        coverFrame.setMinimumHeight(defaultWidth * 9 / 16);
        // Keep a 16:9 ratio once the real width is known
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                int frameWidth = coverFrame.getWidth();
                // A width of 0 means the frame has not been laid out yet, so the minimum height
                // stays in force. Example: a width of 500 gives a height of 281 with integer
                // division.
                if (frameWidth > 0) {
                    ViewGroup.LayoutParams lp = coverFrame.getLayoutParams();
                    lp.height = frameWidth * 9 / 16;
                    coverFrame.setLayoutParams(lp);
                }
            }
        });

        ImageView coverImage = new ImageView(mContext);
        coverImage.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
        // Clipping to the outline gives the image the rounded corners set by the outline provider
        // below.
        coverImage.setClipToOutline(true);
        coverImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        EZAICloudUtils.dp2px(mContext, 8));
            }
        });
        coverFrame.addView(coverImage);

        ImageView playIcon = new ImageView(mContext);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                EZAICloudUtils.dp2px(mContext, 20), EZAICloudUtils.dp2px(mContext, 20));
        playParams.gravity = Gravity.BOTTOM | Gravity.END;
        playParams.bottomMargin = EZAICloudUtils.dp2px(mContext, 2);
        playParams.rightMargin = EZAICloudUtils.dp2px(mContext, 2);
        playIcon.setLayoutParams(playParams);
        playIcon.setImageResource(R.drawable.ez_ai_cloud_play_icon);
        coverFrame.addView(playIcon);

        TextView durationText = new TextView(mContext);
        FrameLayout.LayoutParams durParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durParams.gravity = Gravity.TOP | Gravity.END;
        durParams.topMargin = EZAICloudUtils.dp2px(mContext, 4);
        durParams.rightMargin = EZAICloudUtils.dp2px(mContext, 4);
        durationText.setLayoutParams(durParams);
        durationText.setTextSize(12);
        durationText.setTextColor(Color.WHITE);
        durationText.setText(EZAICloudUtils.formatDuration(durationMs));
        coverFrame.addView(durationText);

        Calendar startTime = record.getStartTime();
        // Records without a start time get no timestamp label. The time uses the 24-hour clock
        // with zero-padded fields, for example 09:05.
        if (startTime != null) {
            TextView timeStampText = new TextView(mContext);
            FrameLayout.LayoutParams timestampParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timestampParams.gravity = Gravity.TOP | Gravity.START;
            timestampParams.topMargin = EZAICloudUtils.dp2px(mContext, 4);
            timestampParams.leftMargin = EZAICloudUtils.dp2px(mContext, 4);
            timeStampText.setLayoutParams(timestampParams);
            timeStampText.setTextSize(12);
            timeStampText.setTextColor(Color.WHITE);
            timeStampText.setText(String.format(Locale.getDefault(), "%02d:%02d",
                    startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE)));
            coverFrame.addView(timeStampText);
        }

        // For an encrypted record with no verify code, this call only sets the flag and the
        // placeholder stays.
        loadCoverImage(record, coverImage);

        // The lock is decided once, here; setting a verify code later does not remove it from
        // frames already built.
        if (EZAICloudStorageView.isEncrypt(record) && TextUtils.isEmpty(mVerifyCode)) {
            ImageView lockIcon = new ImageView(mContext);
            FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(
                    EZAICloudUtils.dp2px(mContext, 24), EZAICloudUtils.dp2px(mContext, 24));
            lockParams.gravity = Gravity.CENTER;
            lockIcon.setLayoutParams(lockParams);
            lockIcon.setImageResource(R.drawable.ez_ai_cloud_lock_icon);
            lockIcon.setTag("lock_icon");
            coverFrame.addView(lockIcon);
        }

        return coverFrame;
    }

    public void loadCoverImage(EZCloudRecordFile record, final ImageView coverImage) {
        final String coverPic = record.getCoverPic();
        // With no cover address, the placeholder set in createCoverFrame stays.
        if (TextUtils.isEmpty(coverPic)) {
            return;
        }

        final String finalUrl;
        if (EZAICloudStorageView.isEncrypt(record)) {
            if (!TextUtils.isEmpty(mVerifyCode)) {
                // The verify code is part of the URL, so the cache keeps a separate entry for each
                // code.
                finalUrl = coverPic + "&x=200&decodekey=" + mVerifyCode;
            } else {
                mHasNotifiedNeedVerifyCode = true;
                // Returns before tagging, so the view keeps its placeholder and whatever tag it
                // already had.
                return;
            }
        } else {
            finalUrl = coverPic + "&x=200";
        }

        // The tag guards against recycled views receiving a stale image
        coverImage.setTag(finalUrl);

        // The tag is set before the cache check, so a download still running for an older URL on
        // this view cannot overwrite this result.
        Bitmap cached = mImageCache.get(finalUrl);
        if (cached != null) {
            coverImage.setImageBitmap(cached);
            return;
        }

        // Network access and decoding run on the pool, off the main thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url = new URL(finalUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    // Connecting and reading are each limited to 5 seconds; a timeout throws and
                    // is handled by the catch below.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    is = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);

                    if (bitmap != null) {
                        // Cached before posting, so a later request for the same URL is served
                        // from memory even if this view has moved on.
                        mImageCache.put(finalUrl, bitmap);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped if the view was retagged for another URL while the
                                // download ran.
                                if (finalUrl.equals(coverImage.getTag())) {
                                    coverImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } else {
                        // decodeStream returned null, so the data could not be read as an image,
                        // and the placeholder is restored.
                        mMainHandler.post(() -> {
                            if (finalUrl.equals(coverImage.getTag())) {
                                coverImage.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "\u52a0\u8f7d\u5c01\u9762\u5931\u8d25: " + e.getMessage());
                    // Any failure, including a bad URL or an error while opening the stream,
                    // restores the placeholder if the view still wants this URL.
                    mMainHandler.post(() -> {
                        if (finalUrl.equals(coverImage.getTag())) {
                            coverImage.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
                        }
                    });
                } finally {
                    // The stream and the connection are released whether or not the load
                    // succeeded.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
