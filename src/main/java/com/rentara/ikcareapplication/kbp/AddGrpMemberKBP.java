package com.rentara.ikcareapplication.kbp;

/**
 * Carries only the inherited result code and head.
 */
public class AddGrpMemberKBP extends SuperKBP {
}
