package com.rentara.ikcareapplication.bean.ui;

/**
 * An entry of GetOfflineMsgKBP's message list; nothing reads its contents.
 */
public class OfflineMessageBean {
}
