/*
 * Plain holder for one RECORD_RING row with seven nullable fields; RecordRingDao builds it through
 * the seven-argument constructor in column order and writes it back through the getters.
 */
package com.rentara.db;

/**
 * Entity registered with RecordRingDao: a recorded reminder voice kept on this phone. url is where
 * the upload of filePath went; createTime is System.currentTimeMillis() and ringTime the length in
 * seconds.
 */
public class RecordRing {
    /**
     * Null until inserted; RecordRingDao then sets it to the new row id.
     */
    private Long id;
    private String userName;
    /**
     * A Long over an INTEGER column, so sorting by it is numeric.
     */
    private Long createTime;
    private String filePath;
    private String url;
    private String ringName;
    private Integer ringTime;

    public RecordRing() {
    }

    /**
     * Argument order must match the column order that RecordRingDao.readEntity passes; the four
     * String parameters could be swapped without a compile error.
     */
    public RecordRing(Long id, String userName, Long createTime, String filePath, String url, String ringName, Integer ringTime) {
        this.id = id;
        this.userName = userName;
        this.createTime = createTime;
        this.filePath = filePath;
        this.url = url;
        this.ringName = ringName;
        this.ringTime = ringTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public Integer getRingTime() {
        return ringTime;
    }

    public void setRingTime(Integer ringTime) {
        this.ringTime = ringTime;
    }
}
