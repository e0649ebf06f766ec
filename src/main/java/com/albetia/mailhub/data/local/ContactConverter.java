package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.TypeHolder;

/**
 * Converts contact lists to and from JSON text with a default mapper.
 */
public class ContactConverter {

    public static ArrayList<Contact> jsonToContacts(String json) {
        // The anonymous subclass keeps ArrayList<Contact>, which erasure would strip from a class
        // literal.
        Type type = new TypeHolder<ArrayList<Contact>>() {
        }.getType();
        JsonMapper gson = new JsonMapper();
        final ArrayList<Contact> contacts = gson.fromJson(json, type);
        return contacts;
    }

    public static String contactsToJson(ArrayList<Contact> contacts) {
        JsonMapper gson = new JsonMapper();
        return gson.toJson(contacts);
    }


}
