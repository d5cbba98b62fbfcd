package com.example.util;

/**
 * 注册时生成的短信验证码, kept until the user submits the form.
 */
public class ClubConstants {
    public static String randomCode;
}
