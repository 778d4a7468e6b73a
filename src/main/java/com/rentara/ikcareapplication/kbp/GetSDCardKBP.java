package com.rentara.ikcareapplication.kbp;

/**
 * The device's SD card sizes (NotifyDevSDCard), as display text.
 */
public class GetSDCardKBP extends SuperKBP {

    private String usedSize;
    private String totalSize;

    public String getUsedSize() {
        return usedSize;
    }

    public String getTotalSize() {
        return totalSize;
    }
}
