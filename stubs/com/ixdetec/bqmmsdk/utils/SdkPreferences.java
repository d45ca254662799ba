package com.ixdetec.bqmmsdk.utils;

/** Stand-in for the emoji SDK's saved settings: the app id the platform token came with, kept while the process runs. */
public class SdkPreferences {
    private static final SdkPreferences INSTANCE = new SdkPreferences();
    private volatile String mSavedAppId;

    public static SdkPreferences getInstance() {
        return INSTANCE;
    }

    public String getSavedAppId() {
        return mSavedAppId;
    }

    public void saveAppId(String appId) {
        mSavedAppId = appId;
    }
}
