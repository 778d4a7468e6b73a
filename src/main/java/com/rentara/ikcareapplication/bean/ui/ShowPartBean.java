package com.rentara.ikcareapplication.bean.ui;

import android.text.TextUtils;

/**
 * Sorts by recordId, ascending.
 */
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
        // An empty or null own recordId always sorts first (-1) against anything. A non-empty one
        // needs a non-null other id, or compareTo throws.
        return TextUtils.isEmpty(recordId) ? -1 : recordId.compareTo(another.getRecordId());
    }
}
