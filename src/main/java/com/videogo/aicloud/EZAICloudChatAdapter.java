/*
 * Drives a RecyclerView chat list for AI cloud-video queries, where position 0 is always a header
 * slot and each later position maps to the ChatItem at index position - 1, so every notify call
 * adds 1 to a list index. The add methods append user, assistant, suggested, error and loading
 * entries. onBindViewHolder sends assistant entries either to a plain text bubble or to a grid of
 * video cover cards that EZAICloudCoverHelper builds at bind time. Each card is recorded in two
 * maps keyed by its record file, so playback refreshes and encrypted-cover reloads can update
 * cards in place without a rebind. A card click goes to the parent storage view, and a view-all
 * click hands a list of records to OnViewAllClickListener.
 */
package com.videogo.aicloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.videogo.ezvizsdk.R;
import com.videogo.openapi.bean.EZAICloudChatResult;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EZAICloudChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EZAICloudChatAdapter";
    /**
     * View type codes. TYPE_HEADER is returned only for position 0; the other three are stored in
     * ChatItem.type and returned for every later position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_ASSISTANT = 2;
    private static final int TYPE_LOADING = 3;

    /**
     * Cap on cards shown inline in the no-keyword style, two per row; further records are
     * reachable only through the view-all control. For example, 7 records show 4 cards in two rows
     * plus the view-all link.
     */
    private static final int MAX_VIDEO_DISPLAY = 4;

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Chat entries in display order; the entry at index i is shown at adapter position i + 1
     * because of the header.
     */
    private final List<ChatItem> mDataList = new ArrayList<>();

    /**
     * Owns cover loading, the bitmap cache and the verify code; the cover, cache and verify-code
     * methods here only delegate to it.
     */
    private final EZAICloudCoverHelper mCoverHelper;
    private final android.os.Handler mMainHandler = new android.os.Handler(
            android.os.Looper.getMainLooper());
    /**
     * Card frame most recently built for each record file, written in createCoverCardWithClick,
     * where a later bind of the same record replaces the earlier entry. Read by
     * refreshPlaybackForRecord, refreshAllPlaybackState and reloadEncryptedCoversDirect to update
     * cards without rebinding.
     */
    private final HashMap<EZCloudRecordFile, FrameLayout> mRecordFrameMap = new HashMap<>();
    /**
     * Play icon inside the card stored under the same key in mRecordFrameMap; both maps are
     * written together, so the refresh methods skip any record found in only one of them.
     */
    private final HashMap<EZCloudRecordFile, ImageView> mRecordPlayIconMap = new HashMap<>();

    /**
     * One chat row. videoList, videoKeywords and videoLongs are read as parallel lists by index;
     * keywords and longs may be null or shorter than videoList, in which case readers fall back to
     * an empty keyword and a length of 0.
     */
    private static class ChatItem {
        int type;
        String content;
        List<EZCloudRecordFile> videoList;
        List<String> videoKeywords;
        List<Long> videoLongs;
        boolean isSuggested;
    }

    public interface OnVideoCardClickListener {
        void onVideoCardClick(EZCloudRecordFile recordFile);
    }

    /**
     * All views built in code (dots, rows, headers, bars) use this context, as do the inflater and
     * the cover helper.
     */
    public EZAICloudChatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCoverHelper = new EZAICloudCoverHelper(context);
    }

    public boolean hasEncryptedCoversNotLoaded() {
        return mCoverHelper.hasEncryptedCoversNotLoaded();
    }

    private OnVideoCardClickListener mVideoCardClickListener;
    private android.view.View mHeaderView;
    private com.videogo.aicloud.EZAICloudStorageView mParentView;

    /**
     * The view is not inflated or copied; it is moved into the header slot each time position 0
     * binds, and no notify is sent, so a later change shows only on the next bind of position 0.
     */
    public void setHeaderView(android.view.View headerView) {
        mHeaderView = headerView;
    }

    /**
     * After the add, getItemCount() - 1 equals the list size, which is the new entry's adapter
     * position. Example: empty list, add one entry: size 1, count 2, notifyItemInserted(1).
     */
    public void addUserMessage(String content) {
        ChatItem item = new ChatItem();
        item.type = TYPE_USER;
        item.content = content;
        mDataList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Copies the text and the three parallel lists from the result. If the search list is null or
     * empty, bindAssistantView shows the entry as a plain text bubble without the star.
     */
    public void addAssistantMessage(EZAICloudChatResult result) {
        ChatItem item = new ChatItem();
        item.type = TYPE_ASSISTANT;
        item.content = result.getContent();
        item.videoList = result.getSearchVideoList();
        item.videoKeywords = result.getVideoKeywords();
        item.videoLongs = result.getVideoLongs();
        mDataList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * isSuggested forces the text bubble even when a video list is present and turns the star icon
     * on.
     */
    public void addSuggestedMessage(String content) {
        ChatItem item = new ChatItem();
        item.type = TYPE_ASSISTANT;
        item.content = content;
        item.isSuggested = true;
        mDataList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Same type as an assistant reply but without videos and with isSuggested false, so it always
     * renders as a text bubble with the star hidden.
     */
    public void addErrorMessage(String message) {
        ChatItem item = new ChatItem();
        item.type = TYPE_ASSISTANT;
        item.content = message;
        item.isSuggested = false;
        mDataList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Loading entries have no data to bind; createLoadingView builds the whole row when the holder
     * is created.
     */
    public void addLoadingMessage() {
        ChatItem item = new ChatItem();
        item.type = TYPE_LOADING;
        mDataList.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Scans from the end so that only the newest loading entry is removed. The notified position
     * is i + 1 because of the header. If there is no loading entry, nothing changes.
     */
    public void removeLoadingMessage() {
        for (int i = mDataList.size() - 1; i >= 0; i--) {
            if (mDataList.get(i).type == TYPE_LOADING) {
                mDataList.remove(i);
                notifyItemRemoved(i + 1);
                break;
            }
        }
    }

    public void setOnVideoCardClickListener(OnVideoCardClickListener listener) {
        mVideoCardClickListener = listener;
    }

    /**
     * The parent view handles card clicks and reports the record currently playing; the helper
     * gets the same reference.
     */
    public void setParentView(com.videogo.aicloud.EZAICloudStorageView parentView) {
        mParentView = parentView;
        mCoverHelper.setParentView(parentView);
    }

    public void setVerifyCode(String verifyCode) {
        mCoverHelper.setVerifyCode(verifyCode);
    }

    /**
     * After the helper reloads its encrypted covers, every entry whose list has at least one
     * record that EZAICloudStorageView.isEncrypt accepts is rebound. Rebinding rebuilds its cards
     * through createCoverCardWithClick, which also replaces their map entries.
     * reloadEncryptedCoversDirect updates existing cards in place instead.
     */
    public void reloadEncryptedCovers() {
        LogUtil.d(TAG, "reloadEncryptedCovers");
        mCoverHelper.reloadEncryptedCovers();
        for (int i = 0; i < mDataList.size(); i++) {
            ChatItem item = mDataList.get(i);
            if (item.videoList != null) {
                boolean hasEncrypt = false;
                for (EZCloudRecordFile rf : item.videoList) {
                    if (EZAICloudStorageView.isEncrypt(rf)) {
                        hasEncrypt = true;
                        break;
                    }
                }
                if (hasEncrypt) {
                    // +1 for header
                    notifyItemChanged(i + 1);
                }
            }
        }
    }

    /**
     * Updates existing card frames in place without any notify. For every recorded card whose
     * record is encrypted, it removes the child tagged "lock_icon" and loads the cover again into
     * child 0.
     */
    public void reloadEncryptedCoversDirect() {
        LogUtil.d(TAG, "reloadEncryptedCoversDirect");
        mCoverHelper.reloadEncryptedCovers();
        for (java.util.Map.Entry<EZCloudRecordFile, FrameLayout> entry : mRecordFrameMap
                .entrySet()) {
            EZCloudRecordFile recordFile = entry.getKey();
            if (!EZAICloudStorageView.isEncrypt(recordFile)) {
                continue;
            }
            FrameLayout frame = entry.getValue();
            if (frame == null) {
                continue;
            }

            // The lock icon is found only by its tag, so this string must match the tag the cover
            // helper gives that icon.
            android.view.View lockIcon = frame.findViewWithTag("lock_icon");
            if (lockIcon != null) {
                frame.removeView(lockIcon);
            }

            // Relies on the helper's frame keeping the cover ImageView as its first child; frames
            // laid out otherwise keep their old image.
            if (frame.getChildCount() > 0 && frame.getChildAt(0) instanceof ImageView) {
                ImageView ivCover = (ImageView) frame.getChildAt(0);
                mCoverHelper.loadCoverImage(recordFile, ivCover);
            }
        }
    }

    public android.util.LruCache<String, android.graphics.Bitmap> getImageCache() {
        return mCoverHelper.getImageCache();
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + 1; // +1 for header
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever the list holds, so an empty chat still has one item.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return mDataList.get(position - 1).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder gets an empty FrameLayout that onBindViewHolder fills. The default
        // branch also catches unknown codes, so any unexpected type is drawn as an assistant
        // message.
        switch (viewType) {
            case TYPE_HEADER:
                FrameLayout headerContainer = new FrameLayout(mContext);
                headerContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderViewHolder(headerContainer);
            case TYPE_USER: {
                View view = mInflater.inflate(R.layout.ez_item_ai_chat_user_message, parent, false);
                return new UserViewHolder(view);
            }
            case TYPE_LOADING: {
                View loadingView = createLoadingView();
                return new LoadingViewHolder(loadingView);
            }
            case TYPE_ASSISTANT:
            default: {
                View view = mInflater.inflate(R.layout.ez_item_ai_chat_assistant_message, parent,
                        false);
                return new AssistantViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The container is cleared, then mHeaderView is detached from any earlier parent before
        // addView, because an Android View may have only one parent and adding an attached view
        // throws IllegalStateException.
        if (position == 0) {
            FrameLayout container = (FrameLayout) ((HeaderViewHolder) holder).itemView;
            container.removeAllViews();
            if (mHeaderView != null) {
                if (mHeaderView.getParent() != null) {
                    ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
                }
                container.addView(mHeaderView);
            }
            return;
        }

        // Index into mDataList; the header takes adapter position 0.
        int dataPosition = position - 1;
        ChatItem item = mDataList.get(dataPosition);
        int type = getItemViewType(position);

        // TYPE_LOADING has no case on purpose; its holder needs no per-item data.
        switch (type) {
            case TYPE_USER:
                ((UserViewHolder) holder).textView.setText(item.content);
                break;
            case TYPE_ASSISTANT:
                bindAssistantView((AssistantViewHolder) holder, item, dataPosition);
                break;
        }
    }

    /**
     * Builds the loading row in code: three 8dp dots 6dp apart, each pulsing alpha from 0.3 to 1.0
     * over 600 ms, reversing forever. Start offsets of 0, 200 and 400 ms stagger the dots into a
     * wave. RecyclerView.LayoutParams is used because this container is the item view itself.
     */
    private View createLoadingView() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = EZAICloudUtils.dp2px(mContext, 8);
        params.bottomMargin = EZAICloudUtils.dp2px(mContext, 8);
        container.setLayoutParams(params);
        container.setPadding(0, EZAICloudUtils.dp2px(mContext, 12), 0,
                EZAICloudUtils.dp2px(mContext, 12));

        int dotSize = EZAICloudUtils.dp2px(mContext, 8);
        int dotMargin = EZAICloudUtils.dp2px(mContext, 6);
        for (int i = 0; i < 3; i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                dotParams.leftMargin = dotMargin;
            }
            dot.setLayoutParams(dotParams);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF648FFC);
            dot.setBackground(circle);
            container.addView(dot);

            AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
            anim.setDuration(600);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setStartOffset(i * 200L);
            dot.startAnimation(anim);
        }
        return container;
    }

    /**
     * Picks one of the two containers in the item layout. The text bubble is used for suggestions
     * and for any entry without videos; otherwise the result container is filled in one of two
     * card styles.
     */
    private void bindAssistantView(AssistantViewHolder holder, ChatItem item, int position) {

        if (item.isSuggested || item.videoList == null || item.videoList.isEmpty()) {
            holder.suggestedContainer.setVisibility(View.VISIBLE);
            holder.resultContainer.setVisibility(View.GONE);
            holder.suggestedText.setText(item.content);

            if (item.isSuggested) {
                holder.starIcon.setVisibility(View.VISIBLE);
            } else {
                holder.starIcon.setVisibility(View.GONE);
            }
            return;
        }

        holder.suggestedContainer.setVisibility(View.GONE);
        holder.resultContainer.setVisibility(View.VISIBLE);

        // Determine if this is "with keyword" style or "without keyword" style
        boolean hasKeyword = item.videoKeywords != null && !item.videoKeywords.isEmpty()
                && !TextUtils.isEmpty(item.videoKeywords.get(0));

        // Only the first keyword decides the style. Keywords ["", "person"] give the no-keyword
        // style, while ["person", ""] give the keyword style, where the second record lands in an
        // unheaded group.
        if (hasKeyword) {
            bindStyleWithKeyword(holder, item, position);
        } else {
            bindStyleWithoutKeyword(holder, item, position);
        }
    }

    /**
     * Groups records by keyword and, for each group, adds an optional keyword header and one row
     * of at most two cards. The view-all link is hidden because each group has its own count link.
     */
    private void bindStyleWithKeyword(AssistantViewHolder holder, ChatItem item, int position) {
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.ez_ai_cloud_query_result);

        if (!TextUtils.isEmpty(item.content)) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.content);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        holder.divider.setVisibility(View.VISIBLE);
        holder.eventTitle.setVisibility(View.VISIBLE);
        holder.eventTitle.setText(R.string.ez_ai_cloud_key_events);

        // Clearing first is needed because recycled holders still hold rows from their previous
        // item.
        holder.videoContainer.removeAllViews();
        holder.videoContainer.setOrientation(LinearLayout.VERTICAL);

        // LinkedHashMap keeps groups in the order their keyword first appears. Example: keywords
        // [A, B, A, null] give A:[0, 2], B:[1], "":[3].
        java.util.LinkedHashMap<String, java.util.List<Integer>> keywordGroups = new java.util.LinkedHashMap<>();

        for (int i = 0; i < item.videoList.size(); i++) {
            String keyword = "";
            // A missing, null or empty keyword puts the record into the "" group.
            if (item.videoKeywords != null && i < item.videoKeywords.size()) {
                keyword = item.videoKeywords.get(i);
            }
            if (TextUtils.isEmpty(keyword)) {
                keyword = "";
            }
            if (!keywordGroups.containsKey(keyword)) {
                keywordGroups.put(keyword, new java.util.ArrayList<>());
            }
            keywordGroups.get(keyword).add(i);
        }

        holder.viewMore.setVisibility(View.GONE);

        for (java.util.Map.Entry<String, java.util.List<Integer>> entry : keywordGroups
                .entrySet()) {
            String keyword = entry.getKey();
            java.util.List<Integer> indices = entry.getValue();

            // The "" group gets no header; its cards follow the previous group directly.
            if (!TextUtils.isEmpty(keyword)) {
                LinearLayout keywordHeader = new LinearLayout(mContext);
                keywordHeader.setOrientation(LinearLayout.HORIZONTAL);
                keywordHeader.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                headerParams.bottomMargin = EZAICloudUtils.dp2px(mContext, 8);
                headerParams.topMargin = EZAICloudUtils.dp2px(mContext, 4);
                keywordHeader.setLayoutParams(headerParams);

                TextView keywordText = new TextView(mContext);
                LinearLayout.LayoutParams keywordParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                keywordText.setLayoutParams(keywordParams);
                keywordText.setText(keyword);
                keywordText.setTextSize(14);
                keywordText.setTextColor(0xFF666666);
                keywordHeader.addView(keywordText);

                // The count link appears only when a group has more records than the two shown
                // inline, e.g. a group of 3 shows two cards and a link with the total count.
                if (indices.size() > 2) {
                    TextView countText = new TextView(mContext);
                    countText.setTextSize(14);
                    countText.setTextColor(0xFF999999);
                    String countStr = mContext.getString(R.string.ez_ai_cloud_total_count,
                            indices.size());
                    countText.setText(countStr);

                    countText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ez_ai_cloud_arrow_right, 0);
                    countText.setCompoundDrawablePadding(EZAICloudUtils.dp2px(mContext, 2));

                    countText.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            LogUtil.d(TAG, "查看更多 clicked, keyword: " + keyword);
                            if (mViewAllClickListener != null) {
                                // Builds sub-lists for just this group, in group order, padding
                                // missing lengths with 0. Example: indices [0, 2] with videoLongs
                                // of size 1 give records [v0, v2] and lengths [l0, 0].
                                List<EZCloudRecordFile> allRecords = new ArrayList<>();
                                List<Long> allLongs = new ArrayList<>();
                                for (int idx : indices) {
                                    allRecords.add(item.videoList.get(idx));
                                    if (item.videoLongs != null && idx < item.videoLongs.size()) {
                                        allLongs.add(item.videoLongs.get(idx));
                                    } else {
                                        allLongs.add(0L);
                                    }
                                }
                                mViewAllClickListener.onViewAllClick(allRecords, allLongs,
                                        keyword);
                            }
                        }
                    });
                    keywordHeader.addView(countText);
                }
                holder.videoContainer.addView(keywordHeader);
            }

            // With displayCount capped at 2, this loop always runs once per group, so each group
            // has one row; a group of 1 gets one card and a spacer.
            int displayCount = Math.min(indices.size(), 2);
            for (int j = 0; j < displayCount; j += 2) {
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.bottomMargin = EZAICloudUtils.dp2px(mContext, 8);
                row.setLayoutParams(rowParams);

                View card1 = createCoverCardWithClick(item, indices.get(j), position);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                params1.rightMargin = EZAICloudUtils.dp2px(mContext, 4);
                card1.setLayoutParams(params1);
                row.addView(card1);

                // The spacer takes the second weighted slot, so a lone card keeps half the row
                // width instead of stretching.
                if (j + 1 < displayCount) {
                    View card2 = createCoverCardWithClick(item, indices.get(j + 1), position);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    params2.leftMargin = EZAICloudUtils.dp2px(mContext, 4);
                    card2.setLayoutParams(params2);
                    row.addView(card2);
                } else {
                    View spacer = new View(mContext);
                    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                            0, 0, 1.0f);
                    spacerParams.leftMargin = EZAICloudUtils.dp2px(mContext, 4);
                    spacer.setLayoutParams(spacerParams);
                    row.addView(spacer);
                }

                holder.videoContainer.addView(row);
            }

        }

        // Zeroes the bottom margin of the last child, which may be a row or a keyword header. The
        // cast holds because every child here is added with LinearLayout.LayoutParams.
        if (holder.videoContainer.getChildCount() > 0) {
            View lastChild = holder.videoContainer
                    .getChildAt(holder.videoContainer.getChildCount() - 1);
            LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) lastChild
                    .getLayoutParams();
            lastParams.bottomMargin = 0;
            lastChild.setLayoutParams(lastParams);
        }
    }

    /**
     * Builds one cover card for videoList[index] through the helper, routes its click to the
     * parent's onRecordClick, records it in both maps, and draws playing bars at once if it is the
     * record currently playing. index must be valid for videoList; a missing length defaults to 0.
     */
    private View createCoverCardWithClick(ChatItem item, int index, int position) {
        EZCloudRecordFile recordFile = item.videoList.get(index);
        long videoLong = 0;
        if (item.videoLongs != null && index < item.videoLongs.size()) {
            videoLong = item.videoLongs.get(index);
        }
        FrameLayout cardContainer = createCoverFrame(recordFile, videoLong);

        // Assumes the helper puts the play icon at child index 1; any other layout makes this cast
        // fail.
        ImageView playIcon = (ImageView) cardContainer.getChildAt(1);

        cardContainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mParentView != null) {
                    mParentView.onRecordClick(recordFile);
                }
            }
        });

        mRecordFrameMap.put(recordFile, cardContainer);
        mRecordPlayIconMap.put(recordFile, playIcon);

        EZCloudRecordFile currentPlaying = mParentView != null
                ? mParentView.getCurrentPlayingRecordFile()
                : null;
        // Compares references, so a record that is equal but a different object is not shown as
        // playing.
        if (currentPlaying != null && currentPlaying == recordFile) {
            playIcon.setVisibility(android.view.View.GONE);
            cardContainer.addView(createPlayingBars());
        }

        return cardContainer;

    }

    /**
     * Shows only the content text and up to MAX_VIDEO_DISPLAY cards in rows of two, hiding the
     * title, divider and event title used by the keyword style.
     */
    private void bindStyleWithoutKeyword(AssistantViewHolder holder, ChatItem item, int position) {
        holder.titleView.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.eventTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.content)) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.content);
            // Margins and text color are set here on every bind so this style's spacing does not
            // depend on what the recycled holder last showed.
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.contentView
                    .getLayoutParams();
            contentParams.topMargin = 0;
            contentParams.bottomMargin = EZAICloudUtils.dp2px(mContext, 12);
            holder.contentView.setLayoutParams(contentParams);
            holder.contentView.setTextColor(0xFF2C2C2C);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        holder.videoContainer.removeAllViews();
        holder.videoContainer.setOrientation(LinearLayout.VERTICAL);

        // Example: 5 records give displayCount 4 and hasMore true; 3 records give displayCount 3
        // and hasMore false.
        int displayCount = Math.min(item.videoList.size(), MAX_VIDEO_DISPLAY);
        boolean hasMore = item.videoList.size() > MAX_VIDEO_DISPLAY;

        for (int i = 0; i < displayCount; i += 2) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last row loses its bottom margin only when no view-all link follows. With 3
            // records: row i=0 has 8dp (2 < 3), row i=2 has 0 (4 >= 3) and holds one card plus a
            // spacer.
            rowParams.bottomMargin = (i + 2 >= displayCount && !hasMore) ? 0
                    : EZAICloudUtils.dp2px(mContext, 8);
            row.setLayoutParams(rowParams);

            View card1 = createCoverCardWithClick(item, i, position);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            params1.rightMargin = EZAICloudUtils.dp2px(mContext, 4);
            card1.setLayoutParams(params1);
            row.addView(card1);

            if (i + 1 < displayCount) {
                View card2 = createCoverCardWithClick(item, i + 1, position);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                params2.leftMargin = EZAICloudUtils.dp2px(mContext, 4);
                card2.setLayoutParams(params2);
                row.addView(card2);
            } else {
                View spacer = new View(mContext);
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                        0, 0, 1.0f);
                spacerParams.leftMargin = EZAICloudUtils.dp2px(mContext, 4);
                spacer.setLayoutParams(spacerParams);
                row.addView(spacer);
            }

            holder.videoContainer.addView(row);
        }

        if (hasMore) {
            holder.viewMore.setVisibility(View.VISIBLE);
            holder.viewMore.setText(R.string.ez_ai_cloud_view_all);
            holder.viewMore.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ez_ai_cloud_arrow_down, 0);
            holder.viewMore.setCompoundDrawablePadding(EZAICloudUtils.dp2px(mContext, 4));
            holder.viewMore.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    LogUtil.d(TAG, "查看全部 clicked, total: " + item.videoList.size());
                    // Unlike the keyword style, this passes the item's own lists, so allVideoLongs
                    // may be null or shorter, and the query text is the reply content.
                    if (mViewAllClickListener != null) {
                        mViewAllClickListener.onViewAllClick(item.videoList, item.videoLongs,
                                item.content);
                    }
                }
            });
        } else {
            holder.viewMore.setVisibility(View.GONE);
        }
    }

    private FrameLayout createCoverFrame(EZCloudRecordFile recordFile, long videoLong) {
        return mCoverHelper.createCoverFrame(recordFile, videoLong);
    }

    /**
     * Updates only a card that has been built and recorded. When the target is playing, any
     * existing bars are removed before new ones are added, so repeated calls never stack bar sets;
     * otherwise the play icon is restored and the bars removed.
     */
    public void refreshPlaybackForRecord(EZCloudRecordFile targetFile) {
        if (targetFile == null)
            return;

        FrameLayout cardView = mRecordFrameMap.get(targetFile);
        ImageView playIcon = mRecordPlayIconMap.get(targetFile);
        if (cardView == null || playIcon == null)
            return;

        EZCloudRecordFile currentPlaying = mParentView != null
                ? mParentView.getCurrentPlayingRecordFile()
                : null;
        if (currentPlaying != null && currentPlaying == targetFile) {
            playIcon.setVisibility(android.view.View.GONE);

            android.view.View oldBars = cardView.findViewWithTag("playing_bars");
            if (oldBars != null) {
                cardView.removeView(oldBars);
            }

            cardView.addView(createPlayingBars());
        } else {

            playIcon.setVisibility(android.view.View.VISIBLE);
            android.view.View oldBars = cardView.findViewWithTag("playing_bars");
            if (oldBars != null) {
                cardView.removeView(oldBars);
            }
        }
    }

    public String getVerifyCode() {
        return mCoverHelper.getVerifyCode();
    }

    /**
     * Reads the playing record once, then brings every recorded card in line with it. Bars are
     * added only when none exist, so calling this repeatedly keeps at most one bar set per card.
     */
    public void refreshAllPlaybackState() {
        EZCloudRecordFile currentPlaying = mParentView != null
                ? mParentView.getCurrentPlayingRecordFile()
                : null;

        for (java.util.Map.Entry<EZCloudRecordFile, FrameLayout> entry : mRecordFrameMap
                .entrySet()) {
            EZCloudRecordFile recordFile = entry.getKey();
            FrameLayout cardView = entry.getValue();
            ImageView playIcon = mRecordPlayIconMap.get(recordFile);
            if (cardView == null || playIcon == null)
                continue;

            if (currentPlaying != null && currentPlaying == recordFile) {
                // 正在播放 - 隐藏播放图标，确保显示动态条
                playIcon.setVisibility(android.view.View.GONE);
                android.view.View existingBars = cardView.findViewWithTag("playing_bars");
                if (existingBars == null) {
                    cardView.addView(createPlayingBars());
                }
            } else {
                // 未播放 - 显示播放图标，移除动态条
                playIcon.setVisibility(android.view.View.VISIBLE);
                android.view.View oldBars = cardView.findViewWithTag("playing_bars");
                if (oldBars != null) {
                    cardView.removeView(oldBars);
                }
            }
        }
    }

    /**
     * Builds the playing indicator: an 18x16dp box in the card's bottom-end corner, inset 4dp,
     * holding three white 3x12dp bars with 1.5dp corners. The "playing_bars" tag is how both
     * refresh methods find and remove it.
     */
    private LinearLayout createPlayingBars() {
        LinearLayout barsContainer = new LinearLayout(mContext);
        barsContainer.setOrientation(LinearLayout.HORIZONTAL);
        barsContainer.setTag("playing_bars");
        barsContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                EZAICloudUtils.dp2px(mContext, 18), EZAICloudUtils.dp2px(mContext, 16));
        containerParams.gravity = Gravity.BOTTOM | Gravity.END;
        containerParams.bottomMargin = EZAICloudUtils.dp2px(mContext, 4);
        containerParams.rightMargin = EZAICloudUtils.dp2px(mContext, 4);
        barsContainer.setLayoutParams(containerParams);

        int barWidth = EZAICloudUtils.dp2px(mContext, 3);
        int barHeight = EZAICloudUtils.dp2px(mContext, 12);
        int barGap = EZAICloudUtils.dp2px(mContext, 2);

        for (int i = 0; i < 3; i++) {
            android.view.View bar = new android.view.View(mContext);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                    barWidth, barHeight);
            if (i > 0) {
                barParams.leftMargin = barGap;
            }
            bar.setLayoutParams(barParams);

            GradientDrawable barDrawable = new GradientDrawable();
            barDrawable.setShape(GradientDrawable.RECTANGLE);
            barDrawable.setCornerRadius(EZAICloudUtils.dp2px(mContext, 1.5f));
            barDrawable.setColor(0xFFFFFFFF);
            bar.setBackground(barDrawable);

            barsContainer.addView(bar);
        }

        // Animations restart on every attach and are cleared on detach, so a card that scrolls off
        // and back resumes animating. Each bar scales Y from 0.3 to 1.0 with the pivot at its
        // bottom edge (RELATIVE_TO_SELF 1.0), so bars grow upward, over 500 ms reversing, offset
        // 0, 170 and 340 ms.
        barsContainer.addOnAttachStateChangeListener(
                new android.view.View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(android.view.View v) {
                        LinearLayout container = (LinearLayout) v;
                        for (int i = 0; i < container.getChildCount(); i++) {
                            android.view.View barView = container.getChildAt(i);
                            barView.clearAnimation();

                            android.view.animation.ScaleAnimation anim = new android.view.animation.ScaleAnimation(
                                    1.0f, 1.0f, 0.3f, 1.0f, android.view.animation.Animation.RELATIVE_TO_SELF,
                                    0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 1.0f);
                            anim.setDuration(500);
                            anim.setRepeatCount(android.view.animation.Animation.INFINITE);
                            anim.setRepeatMode(android.view.animation.Animation.REVERSE);
                            anim.setStartOffset(i * 170L);
                            barView.startAnimation(anim);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(android.view.View v) {
                        LinearLayout container = (LinearLayout) v;
                        for (int i = 0; i < container.getChildCount(); i++) {
                            container.getChildAt(i).clearAnimation();
                        }
                    }
                });

        return barsContainer;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        UserViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.ez_ai_chat_user_text);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds both containers of the assistant layout; bindAssistantView shows exactly one of them,
     * and the result-side views are toggled per style.
     */
    static class AssistantViewHolder extends RecyclerView.ViewHolder {

        LinearLayout suggestedContainer;
        LinearLayout resultContainer;
        ImageView starIcon;
        TextView suggestedText;

        TextView titleView;
        TextView contentView;
        View divider;
        TextView eventTitle;
        LinearLayout videoContainer;
        TextView viewMore;

        AssistantViewHolder(@NonNull View itemView) {
            super(itemView);
            suggestedContainer = itemView.findViewById(R.id.ez_ai_chat_suggested_container);
            resultContainer = itemView.findViewById(R.id.ez_ai_chat_result_container);
            starIcon = itemView.findViewById(R.id.ez_ai_chat_assistant_star);
            suggestedText = itemView.findViewById(R.id.ez_ai_chat_suggested_text);

            titleView = itemView.findViewById(R.id.ez_ai_chat_result_title);
            contentView = itemView.findViewById(R.id.ez_ai_chat_assistant_text);
            divider = itemView.findViewById(R.id.ez_ai_chat_divider);
            eventTitle = itemView.findViewById(R.id.ez_ai_chat_event_title);
            videoContainer = itemView.findViewById(R.id.ez_ai_chat_video_container);
            viewMore = itemView.findViewById(R.id.ez_ai_chat_view_more);
        }
    }

    /**
     * In the keyword style, allVideoLongs matches allVideos one to one (0 where unknown) and
     * queryText is the group keyword; in the no-keyword style the item's own lists and content are
     * passed.
     */
    public interface OnViewAllClickListener {
        void onViewAllClick(List<EZCloudRecordFile> allVideos, List<Long> allVideoLongs,
                String queryText);
    }

    private OnViewAllClickListener mViewAllClickListener;

    /**
     * While no listener is set, view-all and count clicks only log.
     */
    public void setOnViewAllClickListener(OnViewAllClickListener listener) {
        mViewAllClickListener = listener;
    }

}
