/*
 * Adds nothing to SuperKBP; only the class type distinguishes it.
 */
package com.rentara.ikcareapplication.kbp;

public class GetFriendKBP extends SuperKBP {
	
	//获取好友列表不需要参数
}
