/*
 * Carries one chat group change: a group id, a count and a TableChatChangeType. Both listener
 * callbacks take one of these. Setters return this, so fields can be chained after the no-argument
 * constructor.
 */
package com.rentara.ikcareapplication.db;

public class TableChatChange {
	private String groupId;
	private int changeCount;
	private TableChatChangeType changeType;

	public TableChatChange() {
	}

	public TableChatChange(String groupId, int changeCount, TableChatChangeType changeType) {
		this.groupId = groupId;
		this.changeCount = changeCount;
		this.changeType = changeType;
	}

	public String getGroupId() {
		return groupId;
	}

	public TableChatChange setGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	public int getChangeCount() {
		return changeCount;
	}

	public TableChatChange setChangeCount(int changeCount) {
		this.changeCount = changeCount;
		return this;
	}

	public TableChatChangeType getChangeType() {
		return changeType;
	}

	public TableChatChange setChangeType(TableChatChangeType changeType) {
		this.changeType = changeType;
		return this;
	}
}
