/*
 * Response holder pairing the inherited result head with a list of health records, stored and
 * returned by reference.
 */
package com.rentara.ikcareapplication.bean.ui;

import java.util.ArrayList;

public class HealthRecordListBean extends SupperBean {

    private ArrayList<HealthRecordBean> records;

    public ArrayList<HealthRecordBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<HealthRecordBean> records) {
        this.records = records;
    }
}
