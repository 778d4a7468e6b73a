/*
 * Holds one album entry as a plain mutable bean: a record id, the owning user name, a time and a
 * video length kept as text, a numeric type, and name and file location fields. DaoSession
 * registers it with AlbumDao, which maps instances to and from the database. The class has no
 * logic beyond its constructors and accessors.
 */
package com.rentara.db;

public class Album {
    /**
     * Boxed Long so it can be null; the no-argument constructor leaves this and every other field
     * null.
     */
    private Long id;
    private String userName;
    private String createTime;
    private Integer albumType;
    private String fileName;
    private String videoLength;
    private String albumName;
    /**
     * The only field starting with a capital letter; it is reached through getDeviceName and
     * setDeviceName.
     */
    private String DeviceName;
    private String filePath;

    public Album() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public Album(Long id) {
        this.id = id;
    }

    /**
     * Arguments are stored in declared-field order; seven of them are Strings, so swapping two of
     * those still compiles and silently puts data in the wrong fields.
     */
    public Album(Long id, String userName, String createTime, Integer albumType, String fileName, String videoLength, String albumName, String DeviceName, String filePath) {
        this.id = id;
        this.userName = userName;
        this.createTime = createTime;
        this.albumType = albumType;
        this.fileName = fileName;
        this.videoLength = videoLength;
        this.albumName = albumName;
        this.DeviceName = DeviceName;
        this.filePath = filePath;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getAlbumType() {
        return albumType;
    }

    public void setAlbumType(Integer albumType) {
        this.albumType = albumType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
