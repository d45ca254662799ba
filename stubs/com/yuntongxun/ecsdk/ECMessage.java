package com.yuntongxun.ecsdk;

/**
 * Stand-in for the yuntongxun IM message: type, text body, and for the account that holds this
 * copy its direction and session (the other party).
 */
public class ECMessage {

    public enum Type { TXT, VOICE, FILE, IMAGE, VIDEO, LOCATION, CALL, RICH_TEXT }

    public enum Direction { SEND, RECEIVE }

    private final Type mType;
    private final String mTo;
    private final String mBody;
    Direction mDirection = Direction.SEND;
    String mSessionId;

    public ECMessage(Type type, String to, String body) {
        mType = type;
        mTo = to;
        mBody = body;
        mSessionId = to;
    }

    /** A receiver's copy, in the given session. */
    ECMessage copyFor(String sessionId) {
        ECMessage copy = new ECMessage(mType, mTo, mBody);
        copy.mDirection = Direction.RECEIVE;
        copy.mSessionId = sessionId;
        return copy;
    }

    public Type getType() {
        return mType;
    }

    public Direction getDirection() {
        return mDirection;
    }

    String getTo() {
        return mTo;
    }

    public String getBody() {
        return mBody;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
