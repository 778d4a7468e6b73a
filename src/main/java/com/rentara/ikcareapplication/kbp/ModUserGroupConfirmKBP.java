/*
 * Bean for the join-group request reply push message, filled by Gson from keys matching its four
 * string fields plus the head and result code from SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------申请加入群组
 *****************************************************************************************/
public class ModUserGroupConfirmKBP extends SuperKBP{
    /**
     * version : 版本
     * userName : 用户名
     * method : 回复方式
     * groupId : 群组ID
     */

    private String groupId;
    /**
     * Holds the reply mode, as the comment above describes.
     */
    private String method;
    private String userName;
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getVersion() {
        return version;
    }

    public String getUserName() {
        return userName;
    }

    public String getMethod() {
        return method;
    }

    public String getGroupId() {
        return groupId;
    }
}
