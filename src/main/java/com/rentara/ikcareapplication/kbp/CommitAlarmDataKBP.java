/*
 * Adds nothing to SuperKBP; the class is only a distinct type.
 */
package com.rentara.ikcareapplication.kbp;

public class CommitAlarmDataKBP extends SuperKBP {
}
