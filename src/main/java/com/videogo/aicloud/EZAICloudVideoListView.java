/*
 * Inflates a list screen into a host container and fills it with a two-column grid of cards, one
 * per cloud record, each showing a cover, start time, duration and a play or playing indicator.
 * show() builds the grid through buildVideoGrid, which calls createVideoCard for each index, which
 * calls loadCoverImage. loadCoverImage serves a cover from the shared LruCache or downloads it on
 * a worker thread and posts the result back through the main-thread handler. Cards are kept in
 * index lists parallel to the record list, so refreshPlaybackForRecord can update one card's
 * indicator later. A decode key set after show() takes effect only after reloadEncryptedCovers
 * rebuilds the grid.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.ScaleAnimation;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * AI存储视频列表视图
 */
public class EZAICloudVideoListView {
    private static final String TAG = "EZAICloudVideoListView";

    public interface OnVideoClickListener {
        void onVideoClick(EZCloudRecordFile videoInfo);
    }

    /**
     * Called from hide(), and only when the view was actually showing.
     */
    public interface OnHideListener {
        void onHide();
    }

    /**
     * The activity is used for inflation, view creation, display metrics and dp conversion;
     * mContainer is the host the root view is added to and removed from.
     */
    private final Activity mActivity;
    private final ViewGroup mContainer;
    /**
     * Records in grid order; mVideoLongs holds durations in milliseconds at the same indexes and
     * may be null or shorter, in which case that card shows a zero duration.
     */
    private final List<EZCloudRecordFile> mVideoList;
    private final List<Long> mVideoLongs;
    private final String mTitle;
    /**
     * Shared cover cache keyed by the full request URL, including any decode key; it may be null,
     * and then every cover is downloaded.
     */
    private final LruCache<String, Bitmap> mImageCache;

    /**
     * Set on each show() and still referenced after hide().
     */
    private View mRootView;
    private boolean mIsShowing = false;
    /**
     * Decode key added to encrypted cover URLs; while it is empty, encrypted records get a lock
     * overlay and no download.
     */
    private String mVerifyCode;
    private EZAICloudStorageView mParentView;

    private OnVideoClickListener mVideoClickListener;
    private OnHideListener mOnHideListener;

    /**
     * Posts download results back to the UI thread, because views may only be changed there.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = EZAICloudCoverHelper.newCoverExecutor();

    private boolean mHasNotifiedNeedVerifyCode = false;
    /**
     * Cover frames and play icons stored at the same index as mVideoList, possibly with null gaps,
     * so one card can be reached without searching the view tree.
     */
    private final ArrayList<FrameLayout> mCoverFrames = new ArrayList<>();
    private final ArrayList<ImageView> mPlayIcons = new ArrayList<>();

    public EZAICloudVideoListView(Activity activity, ViewGroup container,
                                  List<EZCloudRecordFile> videoList,
                                  List<Long> videoLongs,
                                  String title,
                                  LruCache<String, Bitmap> imageCache) {
        mActivity = activity;
        mContainer = container;
        mVideoList = videoList;
        mVideoLongs = videoLongs;
        mTitle = title;
        mImageCache = imageCache;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mVideoClickListener = listener;
    }

    public void setParentView(EZAICloudStorageView parentView) {
        mParentView = parentView;
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    /**
     * Rebuilds every card so encrypted covers are requested with the current mVerifyCode and lock
     * icons disappear once a key is present; does nothing before show() has created the root view.
     */
    public void reloadEncryptedCovers() {
        mHasNotifiedNeedVerifyCode = false;
        if (mRootView != null) {
            LinearLayout container = mRootView.findViewById(R.id.ez_ai_video_list_container);
            if (container != null) {
                // The index lists are emptied first so they hold only views from the new grid.
                mCoverFrames.clear();
                mPlayIcons.clear();
                container.removeAllViews();
                buildVideoGrid(container);
            }
        }
    }

    /** 显示视频列表视图 */
    public void show() {
        // Keeps a second call from adding another root view to the container.
        if (mIsShowing) {
            return;
        }

        // Inflated with attachToRoot false and added to the container only at the end, after the
        // grid has been filled.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.ez_view_ai_cloud_video_list, mContainer, false);

        ImageView backBtn = mRootView.findViewById(R.id.ez_ai_video_list_back);
        backBtn.setOnClickListener(v -> hide());

        TextView titleView = mRootView.findViewById(R.id.ez_ai_video_list_title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setText(mTitle);
        } else {
            titleView.setText(R.string.ez_ai_cloud_query_result);
        }

        LinearLayout videoContainer = mRootView.findViewById(R.id.ez_ai_video_list_container);
        buildVideoGrid(videoContainer);

        mContainer.addView(mRootView);
        mIsShowing = true;
    }

    /** 隐藏视频列表视图 */
    public void hide() {
        if (mIsShowing) {
            mContainer.removeView(mRootView);
            mIsShowing = false;
            if (mOnHideListener != null) {
                mOnHideListener.onHide();
            }
        }
    }

    public void setOnHideListener(OnHideListener listener) {
        mOnHideListener = listener;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Lays records out two per row; each card has width 0 and weight 1, so a pair splits the row
     * evenly, with a 4dp inner margin on each side giving an 8dp gap. For 5 records i runs 0, 2,
     * 4, and the last row pairs card 4 with an empty weighted spacer so that card keeps half the
     * width.
     */
    private void buildVideoGrid(LinearLayout container) {
        container.removeAllViews();
        for (int i = 0; i < mVideoList.size(); i += 2) {
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = dp2px(8);
            row.setLayoutParams(rowParams);

            View card1 = createVideoCard(i);
            LinearLayout.LayoutParams cardParams1 = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cardParams1.rightMargin = dp2px(4);
            card1.setLayoutParams(cardParams1);
            row.addView(card1);

            if (i + 1 < mVideoList.size()) {
                View card2 = createVideoCard(i + 1);
                LinearLayout.LayoutParams cardParams2 = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                cardParams2.leftMargin = dp2px(4);
                card2.setLayoutParams(cardParams2);
                row.addView(card2);
            } else {
                View emptyView = new View(mActivity);
                LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
                        0, 0, 1);
                emptyParams.leftMargin = dp2px(4);
                emptyView.setLayoutParams(emptyParams);
                row.addView(emptyView);
            }
            container.addView(row);
        }
    }

    /**
     * Builds one card as a FrameLayout whose children stack in the order they are added: the
     * cover, a play icon at bottom-right, the duration at top-right, the start time at top-left
     * and, for locked records, a centred lock icon on top. It also stores the frame and icon at
     * this index, and if the parent reports this exact record object as playing, it hides the play
     * icon and adds animated bars.
     */
    private View createVideoCard(final int index) {
        final EZCloudRecordFile videoInfo = mVideoList.get(index);
        long duration = 0;
        if (mVideoLongs != null && index < mVideoLongs.size()) {
            duration = mVideoLongs.get(index);
        }

        final FrameLayout coverFrame = new FrameLayout(mActivity);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        coverFrame.setLayoutParams(frameParams);

        // Height estimate before layout, half the screen less 20dp at 16:9; on a 1080px screen at
        // density 3, cardWidth = 540 - 60 = 480 and the minimum height is 480 * 9 / 16 = 270px.
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int cardWidth = (screenWidth / 2) - dp2px(20);
        int cardHeight = cardWidth * 9 / 16;
        coverFrame.setMinimumHeight(cardHeight);

        // After layout the real width is known, so the height is reset to exactly 16:9 of it; a
        // width of 500px gives 500 * 9 / 16 = 281px after integer division, and a zero width
        // leaves the minimum height in place.
        coverFrame.post(() -> {
            int realWidth = coverFrame.getWidth();
            if (realWidth > 0) {
                ViewGroup.LayoutParams lp = coverFrame.getLayoutParams();
                lp.height = realWidth * 9 / 16;
                coverFrame.setLayoutParams(lp);
            }
        });

        final ImageView coverImage = new ImageView(mActivity);
        coverImage.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder stays whenever loadCoverImage returns early.
        coverImage.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);

        // Clipping to the outline rounds the cover corners by 8dp; the outline is taken from the
        // view's current size, so it follows the height change above.
        coverImage.setClipToOutline(true);
        coverImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp2px(8));
            }
        });
        coverFrame.addView(coverImage);

        ImageView playIcon = new ImageView(mActivity);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(dp2px(20), dp2px(20));
        playParams.gravity = Gravity.END | Gravity.BOTTOM;
        playParams.bottomMargin = dp2px(2);
        playParams.rightMargin = dp2px(2);
        playIcon.setLayoutParams(playParams);
        playIcon.setImageResource(R.drawable.ez_ai_cloud_play_icon);
        coverFrame.addView(playIcon);

        TextView durationText = new TextView(mActivity);
        FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        durationParams.gravity = Gravity.END | Gravity.TOP;
        durationParams.topMargin = dp2px(4);
        durationParams.rightMargin = dp2px(4);
        durationText.setLayoutParams(durationParams);
        durationText.setTextSize(12);
        durationText.setTextColor(0xFFFFFFFF);
        durationText.setText(formatDuration(duration));
        coverFrame.addView(durationText);

        // The start time is shown as 24-hour HH:mm, and records without one get no label.
        Calendar startTime = videoInfo.getStartTime();
        if (startTime != null) {
            TextView timeText = new TextView(mActivity);
            FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            timeParams.gravity = Gravity.START | Gravity.TOP;
            timeParams.topMargin = dp2px(4);
            timeParams.leftMargin = dp2px(4);
            timeText.setLayoutParams(timeParams);
            timeText.setTextSize(12);
            timeText.setTextColor(0xFFFFFFFF);
            timeText.setText(String.format(Locale.getDefault(), "%02d:%02d",
                    startTime.get(Calendar.HOUR_OF_DAY),
                    startTime.get(Calendar.MINUTE)));
            coverFrame.addView(timeText);
        }

        loadCoverImage(videoInfo, coverImage);

        // The lock is shown in the same case in which loadCoverImage skips the download: encrypted
        // record and no decode key.
        if (EZAICloudStorageView.isEncrypt(videoInfo) && TextUtils.isEmpty(mVerifyCode)) {
            ImageView lockIcon = new ImageView(mActivity);
            FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(dp2px(24), dp2px(24));
            lockParams.gravity = Gravity.CENTER;
            lockIcon.setLayoutParams(lockParams);
            lockIcon.setImageResource(R.drawable.ez_ai_cloud_lock_icon);
            lockIcon.setTag("lock_icon");
            coverFrame.addView(lockIcon);
        }

        // Pads both lists with nulls so set(index) works when index is past the current size; the
        // two lists always grow together.
        while (mCoverFrames.size() <= index) {
            mCoverFrames.add(null);
            mPlayIcons.add(null);
        }
        mCoverFrames.set(index, coverFrame);
        mPlayIcons.set(index, playIcon);

        // Clicks go to the parent view and are ignored while no parent is set.
        coverFrame.setOnClickListener(v -> {
            if (mParentView != null) {
                mParentView.onRecordClick(videoInfo);
            }
        });

        EZCloudRecordFile currentPlaying = mParentView != null ? mParentView.getCurrentPlayingRecordFile() : null;
        // Compares by identity, so the same record object must be playing, not just an equal one.
        if (currentPlaying != null && currentPlaying == videoInfo) {
            playIcon.setVisibility(View.GONE);
            coverFrame.addView(createPlayingBars());
        }

        return coverFrame;
    }

    /**
     * Builds the cover URL, serves a cached bitmap on the calling thread, and otherwise downloads
     * and decodes it on the executor, posting either the bitmap or the placeholder back to the UI
     * thread. Returns with the placeholder untouched when there is no cover URL, or when the
     * record is encrypted and no decode key is set.
     */
    private void loadCoverImage(final EZCloudRecordFile videoInfo, final ImageView imageView) {
        String coverPic = videoInfo.getCoverPic();
        if (TextUtils.isEmpty(coverPic)) {
            return;
        }

        String imageUrl;
        if (EZAICloudStorageView.isEncrypt(videoInfo)) {
            if (TextUtils.isEmpty(mVerifyCode)) {
                return;
            }
            // The decode key is part of the URL and so of the cache key, so covers fetched with
            // different keys are cached separately.
            imageUrl = coverPic + "&x=200&decodekey=" + mVerifyCode;
        } else {
            imageUrl = coverPic + "&x=200";
        }

        // The tag records the URL this view expects; each posted result is applied only while the
        // tag still equals its own URL, so a stale response cannot replace a newer one.
        imageView.setTag(imageUrl);

        if (mImageCache != null) {
            Bitmap cached = mImageCache.get(imageUrl);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
        }

        final String finalUrl = imageUrl;
        mExecutor.execute(() -> {
            try {
                URL url = new URL(finalUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                final Bitmap bitmap;
                try {
                    connection.setDoInput(true);
                    // Connect and read each time out after 5 seconds; a timeout throws and ends in
                    // the placeholder branch below.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    // The nested finally blocks close the stream and disconnect even when decoding
                    // throws.
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                } finally {
                    connection.disconnect();
                }

                // decodeStream returns null for data it cannot decode, and that case also shows
                // the placeholder.
                if (bitmap != null) {
                    if (mImageCache != null) {
                        // Written from the worker thread; android.util.LruCache synchronizes its
                        // own get and put.
                        mImageCache.put(finalUrl, bitmap);
                    }
                    mMainHandler.post(() -> {
                        if (finalUrl.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    mMainHandler.post(() -> {
                        if (finalUrl.equals(imageView.getTag())) {
                            imageView.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "加载封面失败: " + e.getMessage());
                mMainHandler.post(() -> {
                    if (finalUrl.equals(imageView.getTag())) {
                        imageView.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
                    }
                });
            }
        });
    }

    /**
     * Updates the indicator on the card holding this exact record object: bars replace the play
     * icon if the parent now reports it as playing, otherwise the icon returns and any bars are
     * removed. Returns without change when not showing, when the record is not in the list, or
     * when its slot is missing or null.
     */
    public void refreshPlaybackForRecord(final EZCloudRecordFile videoInfo) {
        if (videoInfo == null || !mIsShowing) {
            return;
        }

        for (int i = 0; i < mVideoList.size(); i++) {
            if (mVideoList.get(i) == videoInfo) {
                if (i >= mCoverFrames.size() || i >= mPlayIcons.size()) {
                    return;
                }
                FrameLayout coverFrame = mCoverFrames.get(i);
                ImageView playIcon = mPlayIcons.get(i);
                if (coverFrame == null || playIcon == null) {
                    return;
                }

                EZCloudRecordFile currentPlaying = mParentView != null
                        ? mParentView.getCurrentPlayingRecordFile()
                        : null;

                if (currentPlaying != null && currentPlaying == videoInfo) {
                    playIcon.setVisibility(View.GONE);
                    // Old bars are removed before new ones are added, so repeated calls never
                    // stack indicators.
                    removePlayingBars(coverFrame);
                    coverFrame.addView(createPlayingBars());
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                    removePlayingBars(coverFrame);
                }
                return;
            }
        }
    }

    /**
     * Finds bars by the "playing_bars" tag that createPlayingBars sets, so the two strings must
     * match.
     */
    private void removePlayingBars(FrameLayout coverFrame) {
        View oldBars = coverFrame.findViewWithTag("playing_bars");
        if (oldBars != null) {
            coverFrame.removeView(oldBars);
        }
    }

    /**
     * Three white rounded bars 3dp wide with 2dp gaps, 13dp in all, sit inside an 18dp by 16dp box
     * pinned to the card's bottom-right, where the play icon sits.
     */
    private LinearLayout createPlayingBars() {
        LinearLayout barsContainer = new LinearLayout(mActivity);
        barsContainer.setOrientation(LinearLayout.HORIZONTAL);
        barsContainer.setTag("playing_bars");
        barsContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams barsParams = new FrameLayout.LayoutParams(dp2px(18), dp2px(16));
        barsParams.gravity = Gravity.END | Gravity.BOTTOM;
        barsParams.bottomMargin = dp2px(4);
        barsParams.rightMargin = dp2px(4);
        barsContainer.setLayoutParams(barsParams);

        int barWidth = dp2px(3);
        int barHeightMax = dp2px(12);
        int barGap = dp2px(2);

        for (int j = 0; j < 3; j++) {
            View bar = new View(mActivity);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barWidth, barHeightMax);
            if (j > 0) {
                barParams.leftMargin = barGap;
            }
            bar.setLayoutParams(barParams);

            android.graphics.drawable.GradientDrawable barDrawable = new android.graphics.drawable.GradientDrawable();
            barDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            barDrawable.setCornerRadius(dp2px(1.5f));
            barDrawable.setColor(0xFFFFFFFF);
            bar.setBackground(barDrawable);

            barsContainer.addView(bar);

            // Each bar scales only vertically, from 30% to full height, pivoting on its horizontal
            // centre and bottom edge so it grows upward; REVERSE with INFINITE makes it pulse
            // 500ms each way, with start offsets of 0, 170 and 340ms.
            android.view.animation.ScaleAnimation scaleAnim = new android.view.animation.ScaleAnimation(
                    1f, 1f, 0.3f, 1f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 1f);
            scaleAnim.setDuration(500L);
            scaleAnim.setRepeatCount(android.view.animation.Animation.INFINITE);
            scaleAnim.setRepeatMode(android.view.animation.Animation.REVERSE);
            // Stagger the bars so they bounce out of phase
            scaleAnim.setStartOffset(j * 170L);
            bar.startAnimation(scaleAnim);
        }
        return barsContainer;
    }

    private String formatDuration(long durationMs) {
        return EZAICloudUtils.formatDuration(durationMs);
    }

    /**
     * Takes a float so whole and fractional values such as 1.5f go through the same conversion.
     */
    private int dp2px(float dp) {
        return EZAICloudUtils.dp2px(mActivity, dp);
    }
}
