package com.rentara.ikcareapplication.kbp;

/**
 * Reply to ClientUploadHeadPic: the URL the uploaded head picture is served from.
 */
public class UploadHeadPicKBP extends SuperKBP {

    private String url;

    public String getUrl() {
        return url;
    }
}
