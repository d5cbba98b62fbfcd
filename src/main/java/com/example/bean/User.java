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
}
