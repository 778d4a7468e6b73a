package com.rentara.ikcareapplication.bean.ui;

/**
 * The body part of a ShowPartBean; nothing reads its contents.
 */
public class PartBean {
}
