package com.rentara.ikcareapplication.kbp;

/**
 * Carries only the inherited result code and head.
 */
public class AddGroupMemberConfirmKBP extends SuperKBP {
}
