/*
 * Plain holder for one user's row: an id that stays null until it is set or copied back after
 * insert, and a user name, neither of them checked.
 */
package com.rentara.db;

/**
 * Entity registered with UserProfileDao, looked up by userName.
 */
public class UserProfile {
    private Long id;
    private String userName;

    public UserProfile() {
    }

    public UserProfile(Long id, String userName) {
        this.id = id;
        this.userName = userName;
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
}
