/*
 * Declares an empty utility class with no fields or methods.
 */
package com.rentara.ikcareapplication.util;

public class NotificationUtils {
}
