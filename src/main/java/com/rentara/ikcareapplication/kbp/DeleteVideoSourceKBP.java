/*
 * Empty SuperKBP subclass that marks only a type of its own.
 */
package com.rentara.ikcareapplication.kbp;

public class DeleteVideoSourceKBP extends SuperKBP {
}
