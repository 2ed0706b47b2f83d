/*
 * Models a suggestion block made of a title, message text, a list of action items and a list of
 * keyword items, and moves it across Android Parcels. Action items form a tree, because each one
 * holds children of its own type. writeToParcel and the Parcel constructor therefore recurse
 * through that tree with writeTypedList and createTypedArrayList, using ActionItem.CREATOR.
 * Keyword items are flat. In each of the three classes the Parcel constructor must read fields in
 * exactly the order its writeToParcel writes them, or every later field is misread.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.annotation.Serializable;

import java.util.List;

/**
 * AI云聊天建议信息
 */
public class EZAICloudSuggestedInfo implements Parcelable {

    @Serializable(name = "titleName")
    private String titleName;

    @Serializable(name = "messageContent")
    private String messageContent;

    @Serializable(name = "actionList")
    private List<ActionItem> actionList;

    @Serializable(name = "searchKeywordList")
    private List<KeywordItem> searchKeywordList;

    public EZAICloudSuggestedInfo() {
    }

    protected EZAICloudSuggestedInfo(Parcel in) {
        titleName = in.readString();
        messageContent = in.readString();
        // Reads in write order (title, message, actions, keywords); a list written as null comes
        // back null rather than empty.
        actionList = in.createTypedArrayList(ActionItem.CREATOR);
        searchKeywordList = in.createTypedArrayList(KeywordItem.CREATOR);
    }

    /**
     * Parcel readers need this CREATOR to rebuild the object; it simply delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<EZAICloudSuggestedInfo> CREATOR = new Creator<EZAICloudSuggestedInfo>() {
        @Override
        public EZAICloudSuggestedInfo createFromParcel(Parcel in) {
            return new EZAICloudSuggestedInfo(in);
        }

        @Override
        public EZAICloudSuggestedInfo[] newArray(int size) {
            return new EZAICloudSuggestedInfo[size];
        }
    };

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public List<ActionItem> getActionList() {
        return actionList;
    }

    public void setActionList(List<ActionItem> actionList) {
        this.actionList = actionList;
    }

    public List<KeywordItem> getSearchKeywordList() {
        return searchKeywordList;
    }

    public void setSearchKeywordList(List<KeywordItem> searchKeywordList) {
        this.searchKeywordList = searchKeywordList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleName);
        dest.writeString(messageContent);
        // Each action is written whole, including its nested children, before the keyword list
        // starts, so the reader must finish the full action tree before it reads any keywords.
        dest.writeTypedList(actionList);
        dest.writeTypedList(searchKeywordList);
    }

    /**
     * One action entry that may hold child actions of the same type; sequenceNo stays 0 when it is
     * not set.
     */
    public static class ActionItem implements Parcelable {
        @Serializable(name = "sequenceNo")
        private int sequenceNo;

        @Serializable(name = "actionName")
        private String actionName;

        @Serializable(name = "actionType")
        private String actionType;

        @Serializable(name = "messageContent")
        private String messageContent;

        /**
         * Null or empty for a leaf action; the tree's depth is limited only by the data it holds.
         */
        @Serializable(name = "children")
        private List<ActionItem> children;

        public ActionItem() {
        }

        protected ActionItem(Parcel in) {
            sequenceNo = in.readInt();
            actionName = in.readString();
            actionType = in.readString();
            messageContent = in.readString();
            // Recursive read: for a node with two children that each hold one leaf, the whole
            // subtree is rebuilt depth-first, in the same order writeToParcel emitted it.
            children = in.createTypedArrayList(ActionItem.CREATOR);
        }

        public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
            @Override
            public ActionItem createFromParcel(Parcel in) {
                return new ActionItem(in);
            }

            @Override
            public ActionItem[] newArray(int size) {
                return new ActionItem[size];
            }
        };

        public int getSequenceNo() {
            return sequenceNo;
        }

        public void setSequenceNo(int sequenceNo) {
            this.sequenceNo = sequenceNo;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public List<ActionItem> getChildren() {
            return children;
        }

        public void setChildren(List<ActionItem> children) {
            this.children = children;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int comes first because the Parcel constructor starts with readInt; moving it
            // would shift the three strings that follow.
            dest.writeInt(sequenceNo);
            dest.writeString(actionName);
            dest.writeString(actionType);
            dest.writeString(messageContent);
            // Writes the child subtree inline, right after this node's own fields, which is what
            // lets the constructor's recursive read line up.
            dest.writeTypedList(children);
        }
    }

    /**
     * A flat keyword entry with an order number and message text; unlike ActionItem it has no
     * children.
     */
    public static class KeywordItem implements Parcelable {
        @Serializable(name = "sequenceNo")
        private int sequenceNo;

        @Serializable(name = "keyword")
        private String keyword;

        @Serializable(name = "messageContent")
        private String messageContent;

        public KeywordItem() {
        }

        /**
         * Same order as writeToParcel: int first, then keyword, then message.
         */
        protected KeywordItem(Parcel in) {
            sequenceNo = in.readInt();
            keyword = in.readString();
            messageContent = in.readString();
        }

        public static final Creator<KeywordItem> CREATOR = new Creator<KeywordItem>() {
            @Override
            public KeywordItem createFromParcel(Parcel in) {
                return new KeywordItem(in);
            }

            @Override
            public KeywordItem[] newArray(int size) {
                return new KeywordItem[size];
            }
        };

        public int getSequenceNo() {
            return sequenceNo;
        }

        public void setSequenceNo(int sequenceNo) {
            this.sequenceNo = sequenceNo;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(sequenceNo);
            dest.writeString(keyword);
            dest.writeString(messageContent);
        }
    }
}
