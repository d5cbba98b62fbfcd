/*
 * Holds one photo's original path, readable only.
 */
package com.example.bean;

public class PhotoModel {
    private String original_path;
    public String getOriginal_path(){return original_path;}
}
