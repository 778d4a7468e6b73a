package com.rentara.ikcareapplication.kbp;

/**
 * Reply to ClientUpFile: the uploaded file's name and the URL it is served from.
 */
public class UpLoadFileKBP extends SuperKBP {

    private String fileName;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
