/*
 * Holds a profile as eleven strings alongside the fields inherited from SuperKBP. Only nickname,
 * sex, birthday, address and image have setters, so those five are the only ones that can be
 * changed after the bean is filled. The rest, such as user name, email, height, blood, phone and
 * signature, are read-only. copy gives a separate bean on which those five fields can be changed
 * while the source bean keeps its values.
 */
package com.rentara.ikcareapplication.kbp;

/**
 * A user's (or a device group's) profile. sex is "0" for male and "1" for female; userImage is a
 * URL. Every field is text.
 */
public class GetUserProfileKBP extends SuperKBP {

    private String userName;
    private String nickName;
    private String sex;
    private String birthday;
    private String email;
    private String height;
    private String blood;
    private String address;
    private String phone;
    private String userImage;
    private String signature;

    /**
     * A new bean with the same profile fields, to be edited without touching the original.
     */
    public static GetUserProfileKBP copy(GetUserProfileKBP profile) {
        // Copies the string references field by field, and strings are immutable, so later setter
        // calls on the copy never reach the original. Inherited SuperKBP fields are not copied and
        // keep whatever the constructor gives. A null profile throws NullPointerException on the
        // first field read.
        GetUserProfileKBP copy = new GetUserProfileKBP();
        copy.userName = profile.userName;
        copy.nickName = profile.nickName;
        copy.sex = profile.sex;
        copy.birthday = profile.birthday;
        copy.email = profile.email;
        copy.height = profile.height;
        copy.blood = profile.blood;
        copy.address = profile.address;
        copy.phone = profile.phone;
        copy.userImage = profile.userImage;
        copy.signature = profile.signature;
        return copy;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Any text is stored and returned unchanged, not only "0" or "1".
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getHeight() {
        return height;
    }

    public String getBlood() {
        return blood;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getSignature() {
        return signature;
    }
}
