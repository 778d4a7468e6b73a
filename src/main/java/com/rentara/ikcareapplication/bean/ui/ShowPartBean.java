/*
 * Links a record id to a part and a health record, and orders instances by record id so lists of
 * them can be sorted; the part and the record play no part in the ordering.
 */
package com.rentara.ikcareapplication.bean.ui;

import android.text.TextUtils;

public class ShowPartBean implements Comparable<ShowPartBean>{
    private String recordId;
    private PartBean  partBean;
    private HealthRecordBean healthRecordBean;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public PartBean getPartBean() {
        return partBean;
    }

    public void setPartBean(PartBean partBean) {
        this.partBean = partBean;
    }

    public HealthRecordBean getHealthRecordBean() {
        return healthRecordBean;
    }

    public void setHealthRecordBean(HealthRecordBean healthRecordBean) {
        this.healthRecordBean = healthRecordBean;
    }

    @Override
    public int compareTo(ShowPartBean another) {
        // Empty or null recordIds sort first and compare equal to each other.
        boolean mineEmpty = TextUtils.isEmpty(recordId);
        boolean otherEmpty = TextUtils.isEmpty(another.getRecordId());
        if (mineEmpty || otherEmpty) {
            return mineEmpty == otherEmpty ? 0 : (mineEmpty ? -1 : 1);
        }
        // Both ids are non-empty here, so ordering is plain lexicographic String order; for
        // example "10" sorts before "9".
        return recordId.compareTo(another.getRecordId());
    }
}
