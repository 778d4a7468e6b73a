/*
 * Bean for the modify-group-member confirmation push message, filled by Gson from matching JSON
 * keys and inheriting head and the local result code from SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------修改成员
 *****************************************************************************************/
public class ModGroupMemberConfirmKBP extends SuperKBP{

    /**
     * Identifies the group the confirmation refers to; stays null if the JSON has no "groupId"
     * key.
     */
    private String groupId;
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

    @Override
    public String toString() {
        // Prints only the four fields declared here; head and myResCode from SuperKBP are left
        // out, so logs of this object do not show the result code.
        return "ModGroupMemberConfirmKBP{" +
                "version='" + version + '\'' +
                ", userName='" + userName + '\'' +
                ", method='" + method + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
