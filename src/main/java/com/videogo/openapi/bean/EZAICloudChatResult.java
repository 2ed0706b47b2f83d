/*
 * Carries one AI cloud chat reply: a content string, a role string, a list of cloud record files,
 * a list of keyword strings and a list of Long values, and moves them across Android Parcels.
 * writeToParcel and the Parcel constructor must agree on one field order: content, role, the typed
 * record list, the string list, then a long array. Only content and role carry @Serializable key
 * names.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.annotation.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * AI云聊天返回对象
 */
public class EZAICloudChatResult implements Parcelable {
    @Serializable(name = "content")
    private String content;
    @Serializable(name = "role")
    private String role;

    private List<EZCloudRecordFile> searchVideoList;

    private List<String> videoKeywords;

    private List<Long> videoLongs;

    public EZAICloudChatResult() {
    }

    protected EZAICloudChatResult(Parcel in) {
        content = in.readString();
        role = in.readString();

        // The record list is rebuilt with EZCloudRecordFile.CREATOR; a null list written by
        // writeTypedList reads back as null, not as an empty list.
        searchVideoList = in.createTypedArrayList(EZCloudRecordFile.CREATOR);
        videoKeywords = in.createStringArrayList();
        // videoLongs is always a non-null list after unparceling: a null array written for a null
        // list leaves it empty, so null round-trips as an empty list.
        videoLongs = new ArrayList<>();
        long[] longArray = in.createLongArray();
        if (longArray != null) {
            for (long l : longArray) {
                videoLongs.add(l);
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<EZCloudRecordFile> getSearchVideoList() {
        return searchVideoList;
    }

    public void setSearchVideoList(List<EZCloudRecordFile> searchVideoList) {
        this.searchVideoList = searchVideoList;
    }

    public List<String> getVideoKeywords() {
        return videoKeywords;
    }

    public void setVideoKeywords(List<String> videoKeywords) {
        this.videoKeywords = videoKeywords;
    }

    public List<Long> getVideoLongs() {
        return videoLongs;
    }

    public void setVideoLongs(List<Long> videoLongs) {
        this.videoLongs = videoLongs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(content);
        dest.writeString(role);

        // 写入集合
        dest.writeTypedList(searchVideoList);
        dest.writeStringList(videoKeywords);
        // Parcel has no writer for a List of Long, so the boxed values are unboxed into a long[]
        // first, e.g. [5L, 9L] becomes {5, 9}; a null element would fail on unboxing.
        if (null != videoLongs) {
            long[] array = new long[videoLongs.size()];
            for (int i = 0; i < videoLongs.size(); i++) {
                array[i] = videoLongs.get(i);
            }
            dest.writeLongArray(array);
        } else {
            dest.writeLongArray(null);
        }
    }

    public static final Creator<EZAICloudChatResult> CREATOR = new Creator<EZAICloudChatResult>() {
        @Override
        public EZAICloudChatResult createFromParcel(Parcel in) {
            return new EZAICloudChatResult(in);
        }

        @Override
        public EZAICloudChatResult[] newArray(int size) {
            return new EZAICloudChatResult[size];
        }
    };
}
