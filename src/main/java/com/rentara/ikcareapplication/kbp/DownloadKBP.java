package com.rentara.ikcareapplication.kbp;

/**
 * Reply to ClientDownLoad: the URL fetched and the local file it was saved to.
 */
public class DownloadKBP extends SuperKBP {

    private String httpUrl;
    private String filePathName;

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getFilePathName() {
        return filePathName;
    }
}
