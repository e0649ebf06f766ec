package com.albetia.mailhub.data.entity;

/**
 * name: EmailAction
 **/

public class EmailAction {

    public int emailActionID;
    public String emailId;
    //description: true:read, false:unread
    public boolean isRead;
    //true:flagged, false:unflagged
    public boolean isFlagged;
    //#value:1:mask, 2:move
    public int action;
    public String toFolder;
    public String fromFolder;
    public long createTime;
    public String accountEmail;
}
