// Stand-in for the hosted chat service's SDK: the signed-in user's chat groups, kept in memory.
// The groups themselves are set up by the app's own server, so the service knows every group id
// it is asked about, and their members as that server tells it (setGroupMembers).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static EMGroupManager instance;

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    /** The service's side, outliving the app's client: each group's members by chat user name. */
    private static final Map<String, List<String>> members = new HashMap<String, List<String>>();

    private EMGroupManager() {
    }

    public static synchronized EMGroupManager getInstance() {
        if (instance == null) {
            instance = new EMGroupManager();
        }
        return instance;
    }

    /** The user's groups as the service holds them (the EaseMobException is declared because the callers catch it). */
    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        return new ArrayList<EMGroup>(groups.values());
    }

    /** The service's copy of a group; a group it has not stored yet comes back new and unblocked. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        return group != null ? group : new EMGroup(groupId);
    }

    /** What the app's server tells the service when a group is set up or its members change. */
    public static synchronized void setGroupMembers(String groupId, List<String> userNames) {
        members.put(groupId, new ArrayList<String>(userNames));
    }

    /** The group's members, none when the service was told of none. */
    static synchronized List<String> members(String groupId) {
        return members.getOrDefault(groupId, new ArrayList<String>());
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.groupId, group);
    }

    /** The stored group, or null when the group has not been stored. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        storedGroup(groupId).setMsgBlocked(true);
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        storedGroup(groupId).setMsgBlocked(false);
    }

    /** Leaves the group: it and its conversation are removed. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        removeGroup(groupId);
    }

    /** Dismisses the group (its owner's leave): it and its conversation are removed. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        removeGroup(groupId);
    }

    private synchronized EMGroup storedGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group not found: " + groupId);
        }
        return group;
    }

    private void removeGroup(String groupId) throws EaseMobException {
        synchronized (this) {
            if (groups.remove(groupId) == null) {
                throw new EaseMobException("group not found: " + groupId);
            }
        }
        EMChatManager.getInstance().deleteConversation(groupId);
    }
}
