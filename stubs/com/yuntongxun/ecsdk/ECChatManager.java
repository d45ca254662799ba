package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the yuntongxun IM chat manager: every account's messages kept in memory, in order.
 * A message to a group id reaches every member; the session of a received copy is the group, or
 * the sender for a one-to-one message.
 */
public class ECChatManager {

    private static final Map<String, List<ECMessage>> sBoxes = new HashMap<>();

    /** Sends from this device's account: false when it is not logged in. */
    public static boolean sendMessage(ECMessage msg) {
        String from = ECDevice.getUserId();
        if (from == null) {
            return false;
        }
        box(from).add(msg);
        ECGroup group = ECGroupManager.getGroup(msg.getTo());
        List<String> receivers = group != null ? group.mMembers : Collections.singletonList(msg.getTo());
        for (String receiver : receivers) {
            if (!receiver.equals(from)) {
                box(receiver).add(msg.copyFor(group != null ? msg.getTo() : from));
            }
        }
        return true;
    }

    /** This device's account's messages in the session (the other account or a group). */
    public static List<ECMessage> getMessages(String sessionId) {
        List<ECMessage> list = new ArrayList<>();
        for (ECMessage msg : box(ECDevice.getUserId())) {
            if (msg.getSessionId().equals(sessionId)) {
                list.add(msg);
            }
        }
        return list;
    }

    /** The last message of each of this device's account's sessions, newest first. */
    public static List<ECMessage> getConversations() {
        Map<String, ECMessage> last = new LinkedHashMap<>();
        for (ECMessage msg : box(ECDevice.getUserId())) {
            last.remove(msg.getSessionId());
            last.put(msg.getSessionId(), msg);
        }
        List<ECMessage> list = new ArrayList<>(last.values());
        Collections.reverse(list);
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
