package com.rentara.ikcareapplication.bean.ui;

import java.io.Serializable;

/**
 * One time of a medication alarm clock; Serializable because MedAlarmClockBean is.
 */
public class MedAlarmClockTime implements Serializable {
}
