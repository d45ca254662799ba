package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the yuntongxun IM group manager: groups and discussions kept in memory. Group ids
 * start with "g", so they never equal an account (a phone number).
 */
public class ECGroupManager {

    private static final Map<String, ECGroup> sGroups = new LinkedHashMap<>();

    /** Creates a group (or discussion) owned by this device's account: null when not logged in. */
    public static ECGroup createGroup(String name, boolean discussion, List<String> members) {
        String owner = ECDevice.getUserId();
        if (owner == null) {
            return null;
        }
        ECGroup group = new ECGroup("g" + (sGroups.size() + 1), name, discussion);
        group.mMembers.add(owner);
        for (String member : members) {
            if (!group.mMembers.contains(member)) {
                group.mMembers.add(member);
            }
        }
        sGroups.put(group.getGroupId(), group);
        return group;
    }

    public static ECGroup getGroup(String groupId) {
        return sGroups.get(groupId);
    }

    /** Groups (not discussions) whose name contains the keyword. */
    public static List<ECGroup> searchGroups(String keyword) {
        List<ECGroup> list = new ArrayList<>();
        for (ECGroup group : sGroups.values()) {
            if (!group.isDiscussion() && group.getName().contains(keyword)) {
                list.add(group);
            }
        }
        return list;
    }

    /** Adds this device's account to the group's members. */
    public static void joinGroup(String groupId) {
        List<String> members = sGroups.get(groupId).mMembers;
        if (ECDevice.getUserId() != null && !members.contains(ECDevice.getUserId())) {
            members.add(ECDevice.getUserId());
        }
    }

    /** The groups, or the discussions, that this device's account is a member of. */
    public static List<ECGroup> getMyGroups(boolean discussion) {
        List<ECGroup> list = new ArrayList<>();
        for (ECGroup group : sGroups.values()) {
            if (group.isDiscussion() == discussion && group.mMembers.contains(ECDevice.getUserId())) {
                list.add(group);
            }
        }
        return list;
    }
}
