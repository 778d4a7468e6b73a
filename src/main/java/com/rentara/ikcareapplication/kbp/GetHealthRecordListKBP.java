/*
 * Holds HealthRecordBean entries in an ArrayList that is stored by reference and is null until
 * setRecords is called.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.ui.HealthRecordBean;

import java.util.ArrayList;

public class GetHealthRecordListKBP  extends SuperKBP{

    private ArrayList<HealthRecordBean> records;

    public ArrayList<HealthRecordBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<HealthRecordBean> records) {
        this.records = records;
    }
}
