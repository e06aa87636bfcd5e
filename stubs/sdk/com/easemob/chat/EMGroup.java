/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EMGroup {
    final String groupId;
    final String groupName;
    final String owner;
    final List<String> members;

    EMGroup(String groupId, String groupName, String owner, Collection<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.members = new ArrayList<>(members);
    }

    public String getGroupName() {
        return groupName;
    }

    EMGroup copy() {
        return new EMGroup(groupId, groupName, owner, members);
    }
}
