/*
 * Pairs a group id with a list of UserFriendName holders, each wrapping a single string. The
 * setter stores the list reference as given, so later changes to that list show through
 * getGroupUsers. Both fields are null until set.
 */
package com.rentara.ikcareapplication.bean;

import java.util.List;

public class DeleteGrpMemberBean {
    private String groupId;
    private List<UserFriendName> groupUsers;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<UserFriendName> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<UserFriendName> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public static class UserFriendName {
        private String userFriendName;

        public String getUserFriendName() {
            return userFriendName;
        }

        public void setUserFriendName(String userFriendName) {
            this.userFriendName = userFriendName;
        }
    }
}
