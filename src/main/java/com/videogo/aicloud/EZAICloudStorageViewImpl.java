/*
 * Runs an embedded AI cloud-storage chat panel inside a host container. show() puts up a loading
 * page, checks device support on a worker thread, then posts the outcome to a main-thread handler,
 * which installs the chat, upgrade or error page. On the chat page, typed text, keyword rows and
 * action tags all end in sendMessage(), which adds rows to the adapter, calls the chat API off the
 * main thread and posts the reply back. Playback state (current record, playing flag, pending
 * encrypted record) is shared by the chat adapter and an overlay video list. The flags mIsAttached
 * and mIsErrorState, plus mRootView, decide whether late worker results are applied or dropped.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videogo.exception.BaseException;
import com.videogo.ezvizsdk.R;
import com.videogo.openapi.EZAICloudStorageAPI;
import com.videogo.openapi.bean.EZAICloudChatResult;
import com.videogo.openapi.bean.EZAICloudSuggestedInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI云存储聊天页 UI 内部实现
 */
class EZAICloudStorageViewImpl {

    private static final String TAG = "EZAICloudStorageView";

    // 根视图
    private View mRootView;

    /**
     * Host activity; it supplies the context for inflation, string resources and the input method
     * service.
     */
    private final Activity mActivity;
    /**
     * While shown, this class owns the container's children: every page swap clears it with
     * removeAllViews before adding the new page.
     */
    private final ViewGroup mContainer;
    private final String mDeviceSerial;
    private final int mCameraNo;
    private final EZAICloudStorageView mPublicView;
    /**
     * The API client's calls are only made from worker threads here, never on the main thread.
     */
    private EZAICloudStorageAPI mApi;
    /**
     * Bound to the main looper, so every worker result posted through it touches views on the UI
     * thread; releaseView() empties its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * May stay null; every use below checks it first.
     */
    private EZAICloudStorageView.OnAICloudStorageCallback mCallback;
    /**
     * Code passed at construction; initViews gives it to the adapter only when it is non-empty.
     */
    private String mInitVerifyCode;

    // UI
    private RecyclerView mChatListView;
    private LinearLayout mActionContainer;
    private EditText mInputView;
    private ImageView mSendBtn;
    private HorizontalScrollView mActionScrollView;

    // 欢迎头
    private View mHeaderView;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private LinearLayout mKeywordContainer;

    /**
     * Created in initViews, so it exists only after the chat page has been shown once;
     * onRecordClick, reloadEncryptedCovers and hasEncryptedCoversNotLoaded need that to have
     * happened.
     */
    private EZAICloudChatAdapter mAdapter;
    private EZAICloudActionManager mActionManager;
    private EZAICloudSuggestedInfo mSuggestedInfo;

    // 视频列表页（嵌入容器作为覆盖层）
    private EZAICloudVideoListView mVideoListView;

    // 当前正在播放的云录像文件（用于支持停止/切换）
    private EZCloudRecordFile mCurrentPlayingRecordFile;

    // 播放状态：true=正在播放，false=已停止
    private boolean mIsPlaying;

    // 等待输入校验码的加密录像文件
    private EZCloudRecordFile mPendingEncryptedRecord;

    // 是否已attach到容器（控制显示/隐藏）
    private boolean mIsAttached = false;

    // 是否处于错误状态（resume时需要重新请求）
    private boolean mIsErrorState = false;

    /**
     * Only stores its arguments and creates the API client; nothing is added to the container
     * until show() runs.
     */
    EZAICloudStorageViewImpl(Activity activity, ViewGroup container,
                              String deviceSerial, int cameraNo, EZAICloudStorageView publicView, String verifyCode) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mDeviceSerial = deviceSerial;
        this.mCameraNo = cameraNo;
        this.mPublicView = publicView;
        this.mApi = new EZAICloudStorageAPI();
        this.mInitVerifyCode = verifyCode;
    }

    void setCallback(EZAICloudStorageView.OnAICloudStorageCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns at once if already attached. Otherwise it stretches the container to MATCH_PARENT in
     * both directions, shows the loading dots and starts the support check, whose outcome chooses
     * the page.
     */
    void show() {
        if (mIsAttached) {
            return;
        }
        // 清空容器并显示
        mContainer.removeAllViews();
        // A container without layout params keeps its current size and is only made visible.
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mContainer.setLayoutParams(lp);
        }
        mContainer.setVisibility(View.VISIBLE);
        // Set before the worker starts, so the posted result sees the panel as attached unless
        // hide() or releaseView() runs in between.
        mIsAttached = true;

        // 显示加载中
        showLoadingView();

        // 检查设备是否支持AI云存储
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false when the call throws, but errorMsg is then non-null, so the error
                // page takes precedence over the upgrade page.
                boolean supported = false;
                String errorMsg = null;
                try {
                    supported = mApi.getCloudStorageDeviceInfo(mDeviceSerial, mCameraNo);
                } catch (BaseException e) {
                    LogUtil.e(TAG, "getCloudStorageDeviceInfo failed: " + e.getMessage());
                    // Two error codes map to the no-network text. Any other failure uses the first
                    // non-empty value among the exception message, the error info description and
                    // the generic network-error text.
                    if (e.getErrorCode() == 400031 || e.getErrorCode() == 400022) {
                        errorMsg = mActivity.getString(R.string.ez_ai_cloud_no_network);
                    } else {
                        errorMsg = e.getMessage();
                        if (TextUtils.isEmpty(errorMsg) && e.getErrorInfo() != null) {
                            errorMsg = e.getErrorInfo().description;
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = mActivity.getString(R.string.ez_ai_cloud_network_error);
                        }
                    }
                }
                // Final copies so the posted runnable can capture the values.
                final String finalErrorMsg = errorMsg;
                final boolean isSupported = supported;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The container may have been hidden or released while the request ran. In
                        // that case the result is dropped and resume() runs the check again.
                        if (!mIsAttached) {
                            mIsErrorState = true;
                            return;
                        }
                        // Precedence is error page, then chat page, then upgrade page. Example: a
                        // thrown exception leaves supported false, yet the error page is shown
                        // rather than the upgrade page.
                        if (finalErrorMsg != null) {
                            showErrorView(finalErrorMsg);
                        } else if (isSupported) {
                            showChatView();
                        } else {
                            showUpgradeView();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only hides the container and clears the flag. The child views stay in place, so resume() can
     * show them again unchanged.
     */
    void hide() {
        if (!mIsAttached) {
            return;
        }
        // 隐藏容器
        mContainer.setVisibility(View.GONE);
        mIsAttached = false;
    }

    /**
     * 重新展示（类似 Activity.onResume）。
     * 如果处于错误状态，重新执行设备检测流程。
     */
    void resume() {
        // resume() acts only after hide(). Unless the last check ended in the error page or its
        // result was dropped while hidden, it just reveals the views already in the container.
        if (mIsAttached) {
            return;
        }
        // 重新展示容器
        mContainer.setVisibility(View.VISIBLE);
        mIsAttached = true;

        // 如果之前是错误状态，重新尝试加载
        if (mIsErrorState) {
            // Cleared before the retry. The retry's own result sets it again if the check fails or
            // the result arrives while hidden.
            mIsErrorState = false;
            showLoadingView();
            // Same support check as show(), with the same error-text choice and the same page
            // precedence.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean supported = false;
                    String errorMsg = null;
                    try {
                        supported = mApi.getCloudStorageDeviceInfo(mDeviceSerial, mCameraNo);
                    } catch (BaseException e) {
                        LogUtil.e(TAG, "getCloudStorageDeviceInfo failed: " + e.getMessage());
                        if (e.getErrorCode() == 400031 || e.getErrorCode() == 400022) {
                            errorMsg = mActivity.getString(R.string.ez_ai_cloud_no_network);
                        } else {
                            errorMsg = e.getMessage();
                            if (TextUtils.isEmpty(errorMsg) && e.getErrorInfo() != null) {
                                errorMsg = e.getErrorInfo().description;
                            }
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = mActivity.getString(R.string.ez_ai_cloud_network_error);
                            }
                        }
                    }
                    final String finalErrorMsg = errorMsg;
                    final boolean isSupported = supported;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsAttached) {
                                mIsErrorState = true;
                                return;
                            }
                            if (finalErrorMsg != null) {
                                showErrorView(finalErrorMsg);
                            } else if (isSupported) {
                                showChatView();
                            } else {
                                showUpgradeView();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    boolean isShowing() {
        return mIsAttached;
    }

    /**
     * Unlike hide(), this removes the child views and nulls mRootView. A later resume() only
     * retries if the error flag is set; otherwise it shows an empty container. show() is the call
     * that rebuilds from the loading page.
     */
    void releaseView() {
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);
        mIsAttached = false;
        mRootView = null;
        // Drops results already posted to the handler. Worker threads still running will post
        // later, and those posts are guarded by mIsAttached, or by mRootView for chat results and
        // suggestions.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新播放状态
     */
    void updatePlaybackState(boolean isPlaying) {
        LogUtil.d(TAG, "Impl.updatePlaybackState: isPlaying=" + isPlaying
                + ", currentPlaying=" + (mCurrentPlayingRecordFile != null ? mCurrentPlayingRecordFile.getFileId() : "null"));
        // A play notification marks the remembered record as playing and redraws its item.
        if (isPlaying) {
            // 正在播放，设置播放状态
            mIsPlaying = true;
            refreshPlaybackForRecord(mCurrentPlayingRecordFile);
        } else {
            // 已停止，如果有待播放的加密录像，忽略过时的 stop 回调
            if (mPendingEncryptedRecord != null) {
                LogUtil.d(TAG, "忽略过时 stop 回调，有 pending 录像等待播放");
                return;
            }
            // Captured before clearing, so the refresh can find and redraw the item that just
            // stopped.
            EZCloudRecordFile stopped = mCurrentPlayingRecordFile;
            mIsPlaying = false;
            mCurrentPlayingRecordFile = null;
            refreshPlaybackForRecord(stopped);
        }
    }

    /**
     * 获取当前正在播放的云录像文件
     *
     * @return 当前播放的 EZCloudRecordFile，若无播放返回 null
     */
    EZCloudRecordFile getCurrentPlayingRecordFile() {
        // Returns null between a click and the player's play report, because onRecordClick resets
        // mIsPlaying to false until updatePlaybackState(true) arrives.
        return mIsPlaying ? mCurrentPlayingRecordFile : null;
    }

    /**
     * 录像点击回调。
     * 如果是加密录像且未设置 verifyCode，缓存文件并通知上层要求输入校验码。
     */
    void onRecordClick(EZCloudRecordFile recordFile) {
        // recordFile must be non-null, because its id is read for logging before anything else.
        LogUtil.d(TAG, "onRecordClick: fileId=" + recordFile.getFileId());

        // 加密录像且未设置 verifyCode → 缓存文件，通知上层要求输入校验码
        if (EZAICloudStorageView.isEncrypt(recordFile) && TextUtils.isEmpty(mAdapter.getVerifyCode())) {
            // Only the latest pending record is kept; a second encrypted click before a code is
            // supplied replaces it.
            mPendingEncryptedRecord = recordFile;
            notifyNeedVerifyCode();
            return;
        }

        // Only a record that is actually playing is redrawn as stopped. Example: A is playing and
        // B is clicked, so stopRecord is A, current becomes B with mIsPlaying false, A's item is
        // refreshed and the host is asked to play B.
        EZCloudRecordFile stopRecord = mIsPlaying ? mCurrentPlayingRecordFile : null;
        mCurrentPlayingRecordFile = recordFile;
        mIsPlaying = false;
        refreshPlaybackForRecord(stopRecord);
        if (mCallback != null) {
            mCallback.onAICloudRecordFileClick(recordFile);
        }
    }

    /**
     * 统一刷新播放状态
     */
    private void refreshPlaybackForRecord(EZCloudRecordFile recordFile) {
        // Sends the refresh to whichever list is visible: the chat adapter when there is no
        // overlay or it is hidden, otherwise the overlay. Never both.
        boolean videoListShowing = mVideoListView != null && mVideoListView.isShowing();
        if (mAdapter != null && !videoListShowing) {
            mAdapter.refreshPlaybackForRecord(recordFile);
        }
        if (mVideoListView != null && videoListShowing) {
            mVideoListView.refreshPlaybackForRecord(recordFile);
        }
    }

    /**
     * 使用校验码重新加载所有加密录像封面。
     * 设置 verifyCode 后在主线程重载封面，之后如果有待播放录像则通知上层播放。
     */
    void reloadEncryptedCovers(String verifyCode) {
        LogUtil.d(TAG, "Impl.reloadEncryptedCovers: verifyCode=" + (verifyCode != null ? "***" : "null"));
        // Stored at once, outside the posted block, so a click that arrives before the block runs
        // already finds a code and skips the verify prompt.
        mAdapter.setVerifyCode(verifyCode);
        if (mVideoListView != null) {
            mVideoListView.setVerifyCode(verifyCode);
        }
        // The reload and the pending-record handling run on the main thread through the handler,
        // whatever thread this method was called from.
        mHandler.post(() -> {
            // 当前若在聊天视图
            if (mVideoListView == null || !mVideoListView.isShowing()) {
                mAdapter.reloadEncryptedCovers();
            }

            // 当前若在视频列表页
            if (mVideoListView != null) {
                // The overlay reloads whenever it has been created, whether or not it is currently
                // showing.
                mVideoListView.reloadEncryptedCovers();
            }

            // 处理等待校验码的待播放录像
            if (mPendingEncryptedRecord != null) {
                // The pending record is cleared before it is handed on, then started the same way
                // as onRecordClick: any playing item is redrawn as stopped and the host is asked
                // to play the new record.
                EZCloudRecordFile record = mPendingEncryptedRecord;
                mPendingEncryptedRecord = null;
                EZCloudRecordFile previousRecord = mIsPlaying ? mCurrentPlayingRecordFile : null;
                mCurrentPlayingRecordFile = record;
                mIsPlaying = false;
                if (previousRecord != null) {
                    refreshPlaybackForRecord(previousRecord);
                }
                if (mCallback != null) {
                    mCallback.onAICloudRecordFileClick(record);
                }
            }
        });
    }

    /**
     * 当前聊天列表中是否存在封面未加载的加密录像
     */
    boolean hasEncryptedCoversNotLoaded() {
        // Needs the chat page to have been built, because it asks the adapter directly.
        return mAdapter.hasEncryptedCoversNotLoaded();
    }

    /** 通知上层需要校验码（切回主线程） */
    void notifyNeedVerifyCode() {
        LogUtil.d(TAG, "notifyNeedVerifyCode called");
        if (mCallback != null) {
            // Posted, so the host callback always runs on the main thread.
            mHandler.post(() -> mCallback.onAICloudStorageViewNeedVerifyCode());
        }
    }

    /**
     * Rebinds all chat rows; does nothing before the chat page exists.
     */
    void invalidateChatListView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // ==================== UI构建 ====================

    /**
     * 显示加载中
     */
    private void showLoadingView() {
        // Builds three dots on a light background. Each dot fades between 30% and full opacity
        // over 600 ms, reversing forever, with start offsets of 0, 200 and 400 ms so the dots
        // pulse one after another.
        FrameLayout loadingContainer = new FrameLayout(mActivity);
        loadingContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingContainer.setBackgroundColor(0xFFEDF4FF);

        // 创建三个跳动的圆点
        LinearLayout dotsLayout = new LinearLayout(mActivity);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams dotsLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsLp.gravity = Gravity.CENTER;
        dotsLayout.setLayoutParams(dotsLp);

        // Converts dp to pixels and truncates. Example: at density 3.0 the dots are 24 px with 18
        // px gaps; at 1.5 they are 12 px and 9 px.
        int dotSize = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
        int dotMargin = (int) (6 * mActivity.getResources().getDisplayMetrics().density);

        for (int i = 0; i < 3; i++) {
            View dot = new View(mActivity);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                dotLp.leftMargin = dotMargin;
            }
            dot.setLayoutParams(dotLp);
            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            dotDrawable.setColor(0xFF648FFC);
            dot.setBackground(dotDrawable);
            dotsLayout.addView(dot);

            // 添加跳动动画
            AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
            anim.setDuration(600);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setStartOffset(i * 200L);
            dot.startAnimation(anim);
        }

        loadingContainer.addView(dotsLayout);
        // Replaces whatever page is current, including an earlier error page during a retry.
        mContainer.removeAllViews();
        mContainer.addView(loadingContainer);
    }

    /**
     * 显示聊天界面
     */
    private void showChatView() {
        // Clears the error state, then inflates without attaching (false) so the layout params
        // come from the container. A non-null mRootView is what lets posted chat and suggestion
        // results apply.
        mIsErrorState = false;
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.ez_fragment_ai_cloud_storage, mContainer, false);
        LogUtil.d(TAG, "inflate完成, rootView=" + mRootView);
        initViews(mRootView);
        mContainer.removeAllViews();
        mContainer.addView(mRootView);
        LogUtil.d(TAG, "AI云存储UI已添加到容器");

        // 加载欢迎信息
        loadSuggestedInfo();
    }

    /**
     * 显示升级提示页
     */
    private void showUpgradeView() {
        // Shown when the check succeeds but reports no support. mIsErrorState is not set, so
        // resume() will not repeat the check.
        View upgradeView = LayoutInflater.from(mActivity).inflate(R.layout.ez_ai_cloud_upgrade_view, mContainer, false);
        mContainer.removeAllViews();
        mContainer.addView(upgradeView);
        LogUtil.d(TAG, "AI云存储升级提示页已展示");
    }

    /**
     * 显示错误提示页
     */
    private void showErrorView(String errorMsg) {
        // Marks the error state, so the next resume() after a hide() repeats the support check.
        mIsErrorState = true;
        FrameLayout errorContainer = new FrameLayout(mActivity);
        errorContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorContainer.setBackgroundColor(0xFFEDF4FF);

        TextView errorText = new TextView(mActivity);
        errorText.setText(errorMsg);
        // The single-argument setTextSize takes sp units.
        errorText.setTextSize(14);
        errorText.setTextColor(0xFF8C8C8C);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        errorText.setLayoutParams(lp);
        errorContainer.addView(errorText);

        mContainer.removeAllViews();
        mContainer.addView(errorContainer);
        LogUtil.d(TAG, "AI云存储错误提示页已展示: " + errorMsg);
    }

    /**
     * Binds views from the inflated chat layout and wires the adapter, input box, send button and
     * action tags. It must run before any adapter use and before loadSuggestedInfo posts its
     * result.
     */
    private void initViews(View root) {
        mChatListView = root.findViewById(R.id.ez_ai_cloud_chat_list);
        mActionContainer = root.findViewById(R.id.ez_ai_cloud_action_container);
        mInputView = root.findViewById(R.id.ez_ai_cloud_input);
        mSendBtn = root.findViewById(R.id.ez_ai_cloud_send_btn);
        mActionScrollView = root.findViewById(R.id.ez_ai_cloud_action_scroll);

        // 列表适配器
        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        mChatListView.setLayoutManager(lm);
        // 禁用默认item动画
        mChatListView.setItemAnimator(null);

        // 欢迎头
        mHeaderView = createHeaderView(LayoutInflater.from(mActivity));
        mAdapter = new EZAICloudChatAdapter(mActivity);
        mAdapter.setHeaderView(mHeaderView);
        mAdapter.setParentView(mPublicView);
        if (!TextUtils.isEmpty(mInitVerifyCode)) {
            mAdapter.setVerifyCode(mInitVerifyCode);
        }
        mAdapter.setOnViewAllClickListener(new EZAICloudChatAdapter.OnViewAllClickListener() {
            @Override
            public void onViewAllClick(List<EZCloudRecordFile> recordFiles, List<Long> fileTimeLongs, String thumbnailUrl) {
                showVideoListPage(recordFiles, fileTimeLongs, thumbnailUrl);
            }
        });
        mChatListView.setAdapter(mAdapter);

        // 初始状态：发送按钮置灰
        mSendBtn.setAlpha(0.4f);

        // 输入框监听
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: "   " trims to length 0, so the button is
                // disabled and dimmed.
                boolean hasText = s.toString().trim().length() > 0;
                mSendBtn.setEnabled(hasText);
                mSendBtn.setAlpha(hasText ? 1.0f : 0.4f);
            }
        });

        // 发送按钮
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // 回车发送
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; other actions return false so the editor
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        // 操作标签管理器
        mActionManager = new EZAICloudActionManager(mActivity, mActionContainer, mInputView);
        mActionManager.setCallback(new EZAICloudActionManager.OnActionCallback() {
            @Override
            public void onSendMessage(String text) {
                sendMessage();
            }
        });
    }

    /**
     * Stacks the welcome card above a vertical container for keyword rows. Both start with layout
     * defaults until suggestions load.
     */
    private View createHeaderView(LayoutInflater inflater) {
        LinearLayout container = new LinearLayout(mActivity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 欢迎语卡片
        View welcomeCard = inflater.inflate(R.layout.ez_item_ai_cloud_welcome_card, container, false);
        mTitleView = welcomeCard.findViewById(R.id.ez_ai_cloud_title);
        mSubtitleView = welcomeCard.findViewById(R.id.ez_ai_cloud_subtitle);
        container.addView(welcomeCard);

        // 建议关键词列表（动态内容）
        mKeywordContainer = new LinearLayout(mActivity);
        mKeywordContainer.setOrientation(LinearLayout.VERTICAL);
        // The padding values are raw pixels (16 top, 8 bottom) and are not scaled by density.
        mKeywordContainer.setPadding(0, 16, 0, 8);
        container.addView(mKeywordContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return container;
    }

    /**
     * 异步加载建议信息
     */
    private void loadSuggestedInfo() {
        // On failure this only logs, and the header keeps its layout defaults. A null result, or a
        // view released in the meantime, also leaves the header untouched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final EZAICloudSuggestedInfo info = mApi.getSuggestedInfo();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null && mRootView != null) {
                                mSuggestedInfo = info;
                                onSuggestedInfoLoaded(info);
                            }
                        }
                    });
                } catch (BaseException e) {
                    LogUtil.e(TAG, "loadSuggestedInfo error: " + e.getMessage());
                }
            }
        }).start();
    }

    private void onSuggestedInfoLoaded(EZAICloudSuggestedInfo info) {
        // 更新欢迎语
        if (!TextUtils.isEmpty(info.getTitleName())) {
            // The title is prefixed with a greeting and a line break; an empty title leaves the
            // layout's text.
            mTitleView.setText("Hello～\n" + info.getTitleName());
        }
        if (!TextUtils.isEmpty(info.getMessageContent())) {
            mSubtitleView.setText(info.getMessageContent());
        }

        // 构建关键词列表
        if (info.getSearchKeywordList() != null && !info.getSearchKeywordList().isEmpty()) {
            buildKeywordList(info.getSearchKeywordList());
        }

        // 构建操作标签
        if (info.getActionList() != null && !info.getActionList().isEmpty()) {
            buildActionTags(info.getActionList());
        }
    }

    private void buildKeywordList(List<EZAICloudSuggestedInfo.KeywordItem> keywords) {
        // Cleared first, so loading suggestions again replaces the rows instead of adding
        // duplicates.
        mKeywordContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (EZAICloudSuggestedInfo.KeywordItem item : keywords) {
            View row = inflater.inflate(R.layout.ez_item_ai_suggest_keyword, mKeywordContainer, false);
            TextView keywordTv = row.findViewById(R.id.ez_ai_suggest_keyword_text);
            String msgContent = item.getMessageContent();
            // messageContent为空时取keyword显示
            if (TextUtils.isEmpty(msgContent)) {
                msgContent = item.getKeyword();
            }
            keywordTv.setText(msgContent);
            // Final copy for the listener. A tap fills the input box and sends, taking the same
            // path as typed text.
            final String sendText = msgContent;
            // 点击直接发送消息
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputView.setText(sendText);
                    sendMessage();
                }
            });
            mKeywordContainer.addView(row);
        }
    }

    private void buildActionTags(List<EZAICloudSuggestedInfo.ActionItem> actions) {
        mActionManager.buildActionTags(actions);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Trimmed, so leading and trailing spaces are never sent, and blank input stops here
        // before any UI change.
        String text = mInputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 隐藏键盘
        hideKeyboard();

        // 添加用户消息
        mAdapter.addUserMessage(text);

        // 清空输入框
        mInputView.setText("");

        // 显示加载动画
        mAdapter.addLoadingMessage();
        scrollToBottom();

        // 构建消息列表
        final Map<String, String> msgMap = new HashMap<>();
        msgMap.put("role", "user");
        msgMap.put("content", text);
        final List<Map<String, String>> currentMessage = new ArrayList<>();
        currentMessage.add(msgMap);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The relevance level is read on the worker thread at send time, so the tag
                    // selected at that moment applies.
                    final EZAICloudChatResult result = mApi.chatCompletions(
                            mDeviceSerial, mCameraNo, currentMessage, mActionManager.getRelevanceLevel());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After release, the response is dropped without touching the adapter.
                            if (mRootView == null) {
                                return;
                            }
                            mAdapter.removeLoadingMessage();
                            // A null result gives the send-failed text. A result with empty
                            // content and no videos gives the query-failed text. Anything else
                            // becomes an assistant message; for example, empty content with two
                            // videos is still shown.
                            if (result == null) {
                                mAdapter.addErrorMessage(mActivity.getString(R.string.ez_ai_cloud_send_failed));
                            } else if (TextUtils.isEmpty(result.getContent())
                                    && (result.getSearchVideoList() == null || result.getSearchVideoList().isEmpty())) {
                                mAdapter.addErrorMessage(mActivity.getString(R.string.ez_ai_cloud_query_failed));
                            } else {
                                mAdapter.addAssistantMessage(result);
                                LogUtil.d(TAG, "AI回复: " + result.getContent());
                                if (result.getSearchVideoList() != null) {
                                    LogUtil.d(TAG, "搜索到视频数量: " + result.getSearchVideoList().size());
                                }
                            }
                            scrollToBottom();
                        }
                    });
                } catch (BaseException e) {
                    LogUtil.e(TAG, "chatCompletions error: " + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same release guard as the success path: once mRootView is null, the
                            // error is dropped.
                            if (mRootView != null) {
                                mAdapter.removeLoadingMessage();
                                mAdapter.addErrorMessage(mActivity.getString(R.string.ez_ai_cloud_network_error));
                                scrollToBottom();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 显示视频列表页（嵌入容器作为覆盖层）
     */
    private void showVideoListPage(List<EZCloudRecordFile> recordFiles, List<Long> fileTimeLongs,
                                    String thumbnailUrl) {
        // Opening is ignored while an overlay is already showing, so rows cannot stack two
        // overlays.
        if (mVideoListView != null && mVideoListView.isShowing()) {
            return;
        }

        // 保存聊天列表滚动位置（用于 hide 时恢复）
        final Parcelable savedScrollState;
        if (mChatListView != null && mChatListView.getLayoutManager() != null) {
            savedScrollState = mChatListView.getLayoutManager().onSaveInstanceState();
        } else {
            savedScrollState = null;
        }

        // A new overlay is built on each opening. It shares the adapter's image cache, so covers
        // already loaded in chat are not fetched again.
        mVideoListView = new EZAICloudVideoListView(mActivity, mContainer,
                recordFiles, fileTimeLongs, thumbnailUrl, mAdapter.getImageCache());
        mVideoListView.setParentView(mPublicView);
        // 同步 Adapter 中已缓存的 verifyCode
        String verifyCode = mAdapter.getVerifyCode();
        if (!TextUtils.isEmpty(verifyCode)) {
            mVideoListView.setVerifyCode(verifyCode);
        }

        // 设置隐藏时聊天列表的滚动恢复回调
        mVideoListView.setOnHideListener(new EZAICloudVideoListView.OnHideListener() {
            @Override
            public void onHide() {
                // Restores only when a state was saved. Without one, the covers and playback marks
                // are not refreshed here either.
                if (mChatListView != null && mChatListView.getLayoutManager() != null && savedScrollState != null) {
                    // 在下一个 layout pass 中恢复滚动位置
                    mChatListView.post(() -> {
                        mChatListView.getLayoutManager().onRestoreInstanceState(savedScrollState);
                        // 封面重新加载
                        if (!TextUtils.isEmpty(mAdapter.getVerifyCode())) {
                            mAdapter.reloadEncryptedCoversDirect();
                        }
                        // 刷新播放状态
                        mAdapter.refreshAllPlaybackState();
                    });
                }
            }
        });

        mVideoListView.show();
    }

    private void scrollToBottom() {
        // Posted so the item count includes rows just added and the scroll runs after they are
        // laid out.
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                int itemCount = mAdapter.getItemCount();
                if (itemCount > 0) {
                    mChatListView.scrollToPosition(itemCount - 1);
                }
            }
        });
    }

    private void hideKeyboard() {
        // Uses the input box's window token, so nothing is hidden before the chat page has been
        // bound.
        InputMethodManager imm =
                (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && mInputView != null) {
            imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
        }
    }
}
