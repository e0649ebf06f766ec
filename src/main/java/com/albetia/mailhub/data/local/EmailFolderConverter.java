/*
 * Converts between a list of EmailFolder objects and JSON array text with a default Gson mapper
 * that each call builds anew.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailFolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class EmailFolderConverter {

    public static ArrayList<EmailFolder> jsonToFolders(String json) {
        // The TypeToken keeps the ArrayList<EmailFolder> element type for Gson at run time, so
        // elements come back as EmailFolder objects rather than maps.
        Type type = new TypeToken<ArrayList<EmailFolder>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public static String foldersToJson(ArrayList<EmailFolder> emailFolders) {
        Gson gson = new Gson();
        return gson.toJson(emailFolders);
    }


}
