package com.rentara.ikcareapplication.bean.alertbean;

/**
 * Declared by the time picker, which keeps no-motion periods as MotionBean; it has no members.
 */
public class NonMotionBean {
}
