/*
 * Bean for the modify-alarm-clock push message, carrying a single URL string.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------修改闹钟
 *****************************************************************************************/
public class ModMedAlarmClockKBP extends SuperKBP{

    /**
     * Capitalised name means Gson matches only a JSON key spelled exactly "Url".
     */
    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
