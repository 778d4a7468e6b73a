/*
 * Adds no members to SuperKBP; it exists only as a separate type.
 */
package com.rentara.ikcareapplication.kbp;

public class AddDeviceBindKBP extends SuperKBP {
}
