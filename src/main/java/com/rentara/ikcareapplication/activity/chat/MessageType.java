/*
 * Lists the kinds of chat message, each with an int code, and maps a code back to its constant.
 */
package com.rentara.ikcareapplication.activity.chat;

/**
 * 聊天消息类型.
 * 
 *
 */
public enum MessageType {
	TEXT(0),//文字类型
	IMAGE(1),//图片类型
	COM_IMAGE(2),//实时图片类型
	VOICE(3),//语音类型
	VIDEO(4);//视频类型

	private int type = 0;

	MessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Scans the constants in order; a code with no match, such as 7, returns null.
	 */
	public static MessageType getMessageType(int type) {
		MessageType[] list = values();
		if(list != null) {
			for(MessageType type1 : list) {
				if(type == type1.getType()) {
					return type1;
				}
			}
		}
		return null;
	}

}
