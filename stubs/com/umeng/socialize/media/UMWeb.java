package com.umeng.socialize.media;

/** Stand-in for Umeng share's web page: with no share platform on this host nothing sends it. */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
