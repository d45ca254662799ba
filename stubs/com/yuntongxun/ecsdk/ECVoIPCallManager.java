package com.yuntongxun.ecsdk;

/**
 * Stand-in for the yuntongxun VoIP call manager: a free call connects (200) when the callee's
 * account is online, otherwise it fails with the reason code: 175700 this device is not logged in,
 * 175404 the callee is not online.
 */
public class ECVoIPCallManager {

    public static int makeCall(String callee) {
        if (ECDevice.getUserId() == null) {
            return 175700;
        }
        return ECDevice.isOnline(callee) ? 200 : 175404;
    }
}
