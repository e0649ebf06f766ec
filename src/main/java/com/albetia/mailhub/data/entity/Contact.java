package com.albetia.mailhub.data.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A mail address with its display name, as stored in the Contact table and in mail recipients.
 */
public class Contact implements Serializable {
    public String email;
    public String name;

    public Contact(String email) {
        this.email = email;
    }

    public Contact(String email, String name) {
        this.email = email;
        this.name = name;
    }

    /**
     * The name when there is one, else the address.
     */
    public String getDisplayInfo() {
        return TextUtils.isEmpty(name) ? email : name;
    }
}
