package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share's share action: no share platform is installed on this host, so open()
 * reports that through the listener's onError.
 */
public class ShareAction {
    private SHARE_MEDIA[] mDisplayList = {};
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        if (mListener != null) {
            mListener.onError(mDisplayList.length > 0 ? mDisplayList[0] : null,
                    new IllegalStateException("本机未安装可分享的平台"));
        }
    }
}
