/*
 * A product's picture URL, name, address, phone and introduction, all strings with getters only.
 */
package com.example.bean;

public class Product {
    private String imgUrl;
    public String getImgUrl(){return imgUrl;}
    private String productName;
    public String getProductName(){return productName;}
    private String address;
    public String getAddress(){return address;}
    private String tel;
    public String getTel(){return tel;}
    private String introduction;
    public String getIntroduction(){return introduction;}
}
