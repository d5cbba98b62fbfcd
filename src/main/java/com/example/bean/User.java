/*
 * Of the seven fields, only userName, nickName, sex and address can be read. nickName, sex and
 * address can also be set after parsing. id, mobile and headPic have no accessor here.
 */
package com.example.bean;

/**
 * The logged-in user, from the "info" object of the login reply.
 */
public class User {
    private String id;
    private String userName;
    private String nickName;
    private String mobile;
    private String sex;
    private String address;
    private String headPic;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
