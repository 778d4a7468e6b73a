package com.rentara.ikcareapplication.bean.ui;

import java.io.Serializable;

/**
 * A health record entry; nothing reads its contents.
 */
public class HealthRecordBean implements Serializable {
}
