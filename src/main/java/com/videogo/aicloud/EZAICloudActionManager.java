/*
 * Builds a row of tappable tags from a list of suggested actions, then adds one extra tag for
 * picking a relevance level from 1 to 3. A tag whose action has children opens a popup list above
 * it. A tag without children, or a child picked from that list, copies the action's message into
 * the input box and passes it to the registered callback. Both popups are built, sized and placed
 * the same way, and each turns the tag's arrow while it is open. The chosen relevance level is
 * kept in this object and read each time the tags are rebuilt.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videogo.ezvizsdk.R;
import com.videogo.openapi.bean.EZAICloudSuggestedInfo;
import com.videogo.util.LogUtil;

import java.util.List;

/**
 * Builds the row of action tags and their dropdown menus.
 */
public class EZAICloudActionManager {

    private static final String TAG = "EZAICloudActionManager";

    /**
     * The activity supplies the inflater, strings, display density and popup context; the
     * container is cleared and refilled on every buildActionTags call.
     */
    private final Activity mActivity;
    private final LinearLayout mActionContainer;
    private final EditText mInputView;

    /**
     * May stay null: every send path checks it first, so without a callback a tap only fills the
     * input box.
     */
    private OnActionCallback mCallback;
    /**
     * Starts at 1, which is shown as the low label. It is read when the relevance tag is built and
     * written when the user picks an item from its popup.
     */
    private int mRelevanceLevel = 1;

    public interface OnActionCallback {
        void onSendMessage(String message);
    }

    public EZAICloudActionManager(Activity activity, LinearLayout actionContainer, EditText inputView) {
        mActivity = activity;
        mActionContainer = actionContainer;
        mInputView = inputView;
    }

    public void setCallback(OnActionCallback callback) {
        mCallback = callback;
    }

    public int getRelevanceLevel() {
        return mRelevanceLevel;
    }

    /**
     * Does not change a relevance tag already on screen; its label follows the new value only
     * after buildActionTags runs again. There is no range check, and any value other than 2 or 3
     * is labelled low.
     */
    public void setRelevanceLevel(int relevanceLevel) {
        mRelevanceLevel = relevanceLevel;
    }

    /**
     * Builds one tag per action, followed by the relevance tag.
     */
    public void buildActionTags(List<EZAICloudSuggestedInfo.ActionItem> actionList) {
        // Clearing first makes repeated calls replace the tags rather than append to them. The
        // list must not be null, or the for-each loop throws; an empty list leaves only the
        // relevance tag.
        mActionContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        for (final EZAICloudSuggestedInfo.ActionItem action : actionList) {
            // Inflated with the container as parent but not attached, so the layout params suit
            // the container; the view is added at the end of the loop body.
            View tagView = inflater.inflate(R.layout.ez_item_ai_action_tag, mActionContainer, false);
            final TextView tagText = tagView.findViewById(R.id.ez_ai_action_tag_text);
            final ImageView tagArrow = tagView.findViewById(R.id.ez_ai_action_tag_arrow);

            tagText.setText(action.getActionName());

            if (action.getChildren() != null && !action.getChildren().isEmpty()) {
                // Tags with children open a dropdown
                tagArrow.setVisibility(View.VISIBLE);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The arrow stays flipped while the popup is open; the popup's dismiss
                        // listener turns it back to 0.
                        tagArrow.setRotation(180);
                        showChildrenDropdown(v, action.getChildren(), tagArrow);
                    }
                });
            } else {
                // Tags without children send their message directly
                tagArrow.setVisibility(View.GONE);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An action with no children and an empty message does nothing when
                        // tapped.
                        if (!TextUtils.isEmpty(action.getMessageContent())) {
                            mInputView.setText(action.getMessageContent());
                            if (mCallback != null) {
                                mCallback.onSendMessage(action.getMessageContent());
                            }
                        }
                    }
                });
            }

            mActionContainer.addView(tagView);
        }

        // Added after the loop, so the relevance selector always ends the row.
        addRelevanceTag(inflater);
    }

    /**
     * Appends the relevance level selector tag.
     */
    private void addRelevanceTag(LayoutInflater inflater) {
        View tagView = inflater.inflate(R.layout.ez_item_ai_action_tag, mActionContainer, false);
        final TextView tagText = tagView.findViewById(R.id.ez_ai_action_tag_text);
        final ImageView tagArrow = tagView.findViewById(R.id.ez_ai_action_tag_arrow);

        // Maps 3 to high, 2 to medium and every other value, including the default 1, to low.
        tagText.setText(mRelevanceLevel == 3 ? R.string.ez_ai_cloud_relevance_high
                : mRelevanceLevel == 2 ? R.string.ez_ai_cloud_relevance_medium
                : R.string.ez_ai_cloud_relevance_low);
        tagArrow.setVisibility(View.VISIBLE);

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagArrow.setRotation(180);
                showRelevanceDropdown(v, tagText, tagArrow);
            }
        });

        mActionContainer.addView(tagView);
    }

    /**
     * Shows the relevance level dropdown above the anchor.
     */
    private void showRelevanceDropdown(View anchor, final TextView tagText, final ImageView tagArrow) {
        // items and levels are parallel arrays: row i of the popup shows items[i] and selects
        // levels[i].
        final String[] items = {
                mActivity.getString(R.string.ez_ai_cloud_relevance_low),
                mActivity.getString(R.string.ez_ai_cloud_relevance_medium),
                mActivity.getString(R.string.ez_ai_cloud_relevance_high)
        };
        final int[] levels = {1, 2, 3};

        LinearLayout dropdownLayout = new LinearLayout(mActivity);
        dropdownLayout.setOrientation(LinearLayout.VERTICAL);
        dropdownLayout.setBackgroundResource(R.drawable.ez_ai_cloud_video_card_bg);
        // setPadding takes pixels, so this is 8 px at the top and bottom, not scaled by density.
        dropdownLayout.setPadding(0, 8, 0, 8);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (String item : items) {
            View itemView = inflater.inflate(R.layout.ez_item_ai_action_dropdown, dropdownLayout, false);
            TextView itemText = itemView.findViewById(R.id.ez_ai_dropdown_text);
            itemText.setText(item);
            dropdownLayout.addView(itemView);
        }

        // Measured with no size limits, so measuredHeight holds the full content height before the
        // popup is shown; the offset below depends on it.
        dropdownLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int measuredHeight = dropdownLayout.getMeasuredHeight();

        // The popup is as wide as the anchor tag, and the last argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(dropdownLayout, anchor.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background leaves only the layout's own background drawable visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setElevation(12);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagArrow.setRotation(0);
            }
        });

        // Children are in the order the items were added, so the child index also indexes items
        // and levels.
        for (int i = 0; i < dropdownLayout.getChildCount(); i++) {
            final int index = i;
            View child = dropdownLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also resets the arrow through the dismiss listener.
                    popupWindow.dismiss();
                    // Only the stored level and this tag's label change; nothing is sent and the
                    // callback is not called.
                    mRelevanceLevel = levels[index];
                    tagText.setText(items[index]);
                    LogUtil.d(TAG, "\u76f8\u5173\u5ea6\u9009\u62e9: " + items[index] + ", level=" + mRelevanceLevel);
                }
            });
        }

        float density = mActivity.getResources().getDisplayMetrics().density;
        int gap = (int) (5 * density);
        // showAsDropDown puts the popup's top at the anchor's bottom plus this offset, so
        // subtracting popup height, anchor height and gap lifts the popup above the tag. Example:
        // a 300 px popup, a 90 px anchor and density 3 give a gap of 15 and an offset of -405, so
        // the popup ends 15 px above the anchor's top.
        int verticalOffset = -(measuredHeight + anchor.getHeight() + gap);
        popupWindow.showAsDropDown(anchor, 0, verticalOffset);
    }

    /**
     * Shows the dropdown of child actions above the anchor.
     */
    private void showChildrenDropdown(View anchor, final List<EZAICloudSuggestedInfo.ActionItem> children,
                                      final ImageView tagArrow) {
        LinearLayout dropdownLayout = new LinearLayout(mActivity);
        dropdownLayout.setOrientation(LinearLayout.VERTICAL);
        dropdownLayout.setBackgroundResource(R.drawable.ez_ai_cloud_video_card_bg);
        dropdownLayout.setPadding(0, 8, 0, 8);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (EZAICloudSuggestedInfo.ActionItem child : children) {
            View itemView = inflater.inflate(R.layout.ez_item_ai_action_dropdown, dropdownLayout, false);
            TextView itemText = itemView.findViewById(R.id.ez_ai_dropdown_text);
            itemText.setText(child.getActionName());
            dropdownLayout.addView(itemView);
        }

        dropdownLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int measuredHeight = dropdownLayout.getMeasuredHeight();

        final PopupWindow popupWindow = new PopupWindow(dropdownLayout, anchor.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setElevation(12);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagArrow.setRotation(0);
            }
        });

        for (int i = 0; i < dropdownLayout.getChildCount(); i++) {
            final int index = i;
            View child = dropdownLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Rows were added in list order, so row index i is children.get(i).
                    EZAICloudSuggestedInfo.ActionItem selected = children.get(index);
                    // A child with an empty message only closes the popup.
                    if (!TextUtils.isEmpty(selected.getMessageContent())) {
                        mInputView.setText(selected.getMessageContent());
                        if (mCallback != null) {
                            mCallback.onSendMessage(selected.getMessageContent());
                        }
                    }
                }
            });
        }

        float density = mActivity.getResources().getDisplayMetrics().density;
        int gap = (int) (5 * density);
        // Same placement as the relevance popup: it opens above the tag with a gap of 5 times the
        // density.
        int verticalOffset = -(measuredHeight + anchor.getHeight() + gap);
        popupWindow.showAsDropDown(anchor, 0, verticalOffset);
    }
}
