/*
 * Plain pair of an account email and its signature text.
 */
package com.albetia.mailhub.data.entity;

public class Signature {
    public String accountEmail;
    public String signature;
}
