package com.rentara.ikcareapplication.kbp;

/***
 * 修改设备推送开关的状态的实体类
 */
public class ClientModDeviceNotificationStateKBP extends SuperKBP{
}
