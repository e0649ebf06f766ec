/*
 * Converts between a list of Contact objects and its JSON array text, using a default Gson mapper
 * that each call builds anew.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ContactConverter {

    public static ArrayList<Contact> jsonToContacts(String json) {
        // The TypeToken subclass keeps the ArrayList<Contact> element type at run time, which
        // ArrayList.class alone would lose to erasure, so Gson builds Contact objects rather than
        // generic maps.
        Type type = new TypeToken<ArrayList<Contact>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public static String contactsToJson(ArrayList<Contact> contacts) {
        Gson gson = new Gson();
        return gson.toJson(contacts);
    }


}
