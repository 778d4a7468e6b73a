/*
 * Maps alert code strings to alert kinds, each holding a code and a short type name. getAlertsType
 * finds the kind for a code and returns NULL for null, empty or unknown input, so callers never
 * get null back.
 */
package com.rentara.ikcareapplication.activity.alerts;

public enum AlertsType {
    NULL("-1","-1"),
    //位移的警告
    MOTION("1101", "motion"),
    //无位移的警告
    NOMOTION("1102", "noMotion"),
    //来电的警告
    INCOMINGCALL("1103", "incomingcall"),
    //温度过高的警告
    HIGHTTEP("1104", "hightTemp"),
    //温度过低的警告
    LOWTEMP("1105", "lowTemp"),
    //提醒警告
    REMINDER("1106", "reminder"),
    //系统通知
    SYSTEMNOTIFY("1001", "systemnotify");

    //code
    private String code = "";

    public String getCode() {
        return code;
    }

    /**
     * Each constant is a single shared instance, so a setter call changes it app-wide, and a
     * changed code also changes what getAlertsType matches.
     */
    public void setCode(String code) {
        this.code = code;
    }

    //type
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private AlertsType(String code, String type) {
        this.code = code;
        this.type = type;
    }

    /***
     * @see:根据code獲取type
     * @param code code
     */
    public static AlertsType getAlertsType(String code) {
        // Null or empty input returns NULL before the scan.
        if (code == null || code.length() == 0)
            return NULL;

        // Linear scan in declaration order. For example, "1104" returns HIGHTTEP, "9999" falls
        // through to NULL, and "-1" matches NULL itself.
        for (AlertsType theType : AlertsType.values()) {
            if (theType.getCode().equals(code)) {
                return theType;
            }
        }

        return NULL;
    }
}
