package com.rentara.ikcareapplication.kbp;

/***
 * 修改群组消息推送开关状态的实体类
 */
public class ClientModGroupMsgNotificationsStateKBP extends SuperKBP{
}
