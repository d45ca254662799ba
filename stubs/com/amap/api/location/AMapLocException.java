package com.amap.api.location;

/** Stand-in for AMap location's error of a fix: error code 0 means the fix is good. */
public class AMapLocException extends Exception {
    private final int mErrorCode;

    public AMapLocException(int errorCode) {
        super("AMap location error " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
