/*
 * Empty SuperKBP subclass; it is only a separate type.
 */
package com.rentara.ikcareapplication.kbp;

public class AddMedicationKBP extends SuperKBP {
}
