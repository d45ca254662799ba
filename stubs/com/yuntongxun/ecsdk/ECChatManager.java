package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the yuntongxun IM chat manager: every account's messages kept in memory, in order. */
public class ECChatManager {

    private static final Map<String, List<ECMessage>> sBoxes = new HashMap<>();

    /** Sends from this device's account: false when it is not logged in. */
    public static boolean sendMessage(ECMessage msg) {
        String from = ECDevice.getUserId();
        if (from == null) {
            return false;
        }
        box(from).add(msg);
        if (!from.equals(msg.getTo())) {
            box(msg.getTo()).add(msg.copyFor(from));
        }
        return true;
    }

    /** This device's account's messages with the session (the other account). */
    public static List<ECMessage> getMessages(String sessionId) {
        List<ECMessage> list = new ArrayList<>();
        for (ECMessage msg : box(ECDevice.getUserId())) {
            if (msg.getSessionId().equals(sessionId)) {
                list.add(msg);
            }
        }
        return list;
    }

    private static List<ECMessage> box(String account) {
        List<ECMessage> box = sBoxes.get(account);
        if (box == null) {
            box = new ArrayList<>();
            sBoxes.put(account, box);
        }
        return box;
    }
}
