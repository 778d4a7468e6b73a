/*
 * Names a group by its id and a member of that group by userFriendName, both as plain strings on
 * top of SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

public class DelGrpMemberKBP extends SuperKBP {
  private String groupId;
  private String userFriendName;

public String getGroupId() {
	return groupId;
}

public void setGroupId(String groupId) {
	this.groupId = groupId;
}

public String getUserFriendName() {
	return userFriendName;
}

public void setUserFriendName(String userFriendName) {
	this.userFriendName = userFriendName;
}
}
