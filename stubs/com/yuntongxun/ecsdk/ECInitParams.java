package com.yuntongxun.ecsdk;

/** Stand-in for the yuntongxun IM/VoIP SDK's login parameters: the login mode and auth type the app names. */
public class ECInitParams {

    /** On this one-device cloud every login replaces the device's session. */
    public enum LoginMode { FORCE_LOGIN }

    /** Login by app key and token, no password. */
    public enum LoginAuthType { NORMAL_AUTH }
}
