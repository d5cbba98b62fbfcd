package com.example.bean;

/**
 * One home tile: the screen it opens (className), that screen's detail screen (datilClass), and
 * the extras handed on: title, params as "type", datilparams as "tadailtype", type as "categoryId".
 */
public class ToActivityBean {
    public Class<?> className;
    public Class<?> datilClass;
    public String title;
    public String params;
    public String datilparams;
    public String type;
}
