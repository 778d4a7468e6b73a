/*
 * Holds one string id. The one-argument constructor sets it through setInviteId, and the
 * no-argument constructor leaves it null.
 */
package com.rentara.ikcareapplication.bean;

/**
 * <pre>
 *     desc   : 邀请角色成员
 * </pre>
 */
public class InviteBean {
    private String inviteId;
    
    public InviteBean() {
    }
    
    public InviteBean(String inviteId) {
        setInviteId(inviteId);
    }
    
    public String getInviteId() {
        return inviteId;
    }
    
    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
