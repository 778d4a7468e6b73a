package com.rentara.ikcareapplication.bean;

import java.io.Serializable;

/**
 * The profile fields asked of the Facebook sign-in ("me"), filled by Gson from its JSON.
 */
public class FacebookBean implements Serializable {

    private String id;
    private String name;
    private String link;
    private String email;
    private boolean verified;
    private String gender;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }
}
