/*
 * Adds no members to SuperKBP; the class is a distinct type only.
 */
package com.rentara.ikcareapplication.kbp;

public class DelMedicationKBP  extends SuperKBP {
}
