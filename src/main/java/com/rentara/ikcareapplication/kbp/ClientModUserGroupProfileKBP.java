package com.rentara.ikcareapplication.kbp;

/***
 * 修改用户群组属性的实体类
 */
public class ClientModUserGroupProfileKBP extends SuperKBP{
}
