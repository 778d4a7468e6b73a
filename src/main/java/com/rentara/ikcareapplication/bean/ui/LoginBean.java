/*
 * Adds nothing to the parent, so it carries only the inherited head.
 */
package com.rentara.ikcareapplication.bean.ui;

public class LoginBean extends SupperBean {
}
