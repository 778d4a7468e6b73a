package com.rentara.ikcareapplication.kbp;

/**
 * 获取客户端游客身份登录账号的实体类
 */
public class GetGuestUserKBP extends SuperKBP{
}
