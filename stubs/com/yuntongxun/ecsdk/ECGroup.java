package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the yuntongxun IM group: a group or a discussion with its member accounts. */
public class ECGroup {

    private final String mGroupId;
    private final String mName;
    private final boolean mDiscussion;
    final List<String> mMembers = new ArrayList<>();

    ECGroup(String groupId, String name, boolean discussion) {
        mGroupId = groupId;
        mName = name;
        mDiscussion = discussion;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getName() {
        return mName;
    }

    boolean isDiscussion() {
        return mDiscussion;
    }

    public int getCount() {
        return mMembers.size();
    }
}
