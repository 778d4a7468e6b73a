/*
 * Empty SuperKBP subclass; only the type itself is added.
 */
package com.rentara.ikcareapplication.kbp;

public class DelHealthRecordKBP extends SuperKBP {
}
