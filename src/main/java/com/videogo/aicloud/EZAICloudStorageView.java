/*
 * Public wrapper around EZAICloudStorageViewImpl. Each instance method forwards to the
 * implementation created in the constructor, which receives this wrapper as a back reference.
 * Package-private methods let code in the same package report record clicks and verify-code needs,
 * and ask for a list refresh, through it. The callback interface reports a tapped record and a
 * request for a verify code.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.videogo.openapi.bean.EZCloudRecordFile;

/**
 * Public entry point of the AI cloud storage view; delegates to {@link EZAICloudStorageViewImpl}.
 */
public class EZAICloudStorageView {

    private final EZAICloudStorageViewImpl mImpl;

    public EZAICloudStorageView(Activity activity, ViewGroup parentView, String deviceSerial, int cloudChannelNo, String mStorageDeviceTitle) {
        mImpl = new EZAICloudStorageViewImpl(activity, parentView, deviceSerial, cloudChannelNo, this, mStorageDeviceTitle);
    }

    public void setCallback(OnAICloudStorageCallback callback) {
        mImpl.setCallback(callback);
    }

    public void show() {
        mImpl.show();
    }

    public void hide() {
        mImpl.hide();
    }

    public void resume() {
        mImpl.resume();
    }

    public boolean isShowing() {
        return mImpl.isShowing();
    }

    public void releaseView() {
        mImpl.releaseView();
    }

    public void updatePlaybackState(boolean isPlaying) {
        mImpl.updatePlaybackState(isPlaying);
    }

    /**
     * @return true if the record has an encryption value set
     */
    public static boolean isEncrypt(EZCloudRecordFile record) {
        // A null record counts as not encrypted instead of causing an exception.
        if (record == null) {
            return false;
        }
        // Any non-empty encryption value counts; the value itself is not checked.
        return !TextUtils.isEmpty(record.getEncryption());
    }

    public void reloadEncryptedCovers(String verifyCode) {
        mImpl.reloadEncryptedCovers(verifyCode);
    }

    public boolean hasEncryptedCoversNotLoaded() {
        return mImpl.hasEncryptedCoversNotLoaded();
    }

    public EZCloudRecordFile getCurrentPlayingRecordFile() {
        return mImpl.getCurrentPlayingRecordFile();
    }

    void onRecordClick(EZCloudRecordFile record) {
        mImpl.onRecordClick(record);
    }

    void notifyNeedVerifyCode() {
        mImpl.notifyNeedVerifyCode();
    }

    void invalidateChatListView() {
        mImpl.invalidateChatListView();
    }

    public interface OnAICloudStorageCallback {
        void onAICloudRecordFileClick(EZCloudRecordFile record);

        void onAICloudStorageViewNeedVerifyCode();
    }

}
