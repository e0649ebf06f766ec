/*
 * Records a blacklisted address for an account; primaryKey is blackEmail and accountEmail joined
 * with no separator, set once in the constructor.
 */
package com.albetia.mailhub.data.entity;

public class BlackContact {
    public String primaryKey;

    public String blackEmail;
    public String accountEmail;

    public long dateLong;

    public BlackContact(String blackEmail, String accountEmail, long dateLong) {
        this.primaryKey = blackEmail+accountEmail;
        this.blackEmail = blackEmail;
        this.accountEmail = accountEmail;
        this.dateLong = dateLong;
    }
}
