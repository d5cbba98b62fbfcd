/*
 * One comment as a plain bean, with the commenter's name, the text and the time it was added, all
 * as strings.
 */
package com.example.model;

public class CommentModel {
    private String user_name;
    public String getUser_name(){return user_name;}
    private String content;
    public String getContent(){return content;}
    private String add_time;
    public String getAdd_time(){return add_time;}
}
