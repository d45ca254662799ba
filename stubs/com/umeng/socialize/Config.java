package com.umeng.socialize;

/** Stand-in for Umeng share's settings: the debug switch the app sets. */
public class Config {
    public static boolean DEBUG;
}
