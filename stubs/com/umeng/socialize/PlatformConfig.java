package com.umeng.socialize;

/** Stand-in for Umeng share's platform keys: no share platform is reachable on this host, so they go nowhere. */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
