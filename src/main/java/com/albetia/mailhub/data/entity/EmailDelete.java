/*
 * Plain record linking a deleted email id to its time, folder and account.
 */
package com.albetia.mailhub.data.entity;

public class EmailDelete {

    public int emailDeleteID;
    public String emailId;
    public long deleteTime;
    public String apiFolder;
    public String accountEmail;
}
