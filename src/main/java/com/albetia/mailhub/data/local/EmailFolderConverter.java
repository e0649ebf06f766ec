package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailFolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.TypeHolder;

/**
 * Converts folder lists to and from JSON text with a default mapper.
 */
public class EmailFolderConverter {

    public static ArrayList<EmailFolder> jsonToFolders(String json) {
        // The anonymous subclass keeps ArrayList<EmailFolder>, which erasure would strip from a
        // class literal.
        Type type = new TypeHolder<ArrayList<EmailFolder>>() {
        }.getType();
        JsonMapper gson = new JsonMapper();
        final ArrayList<EmailFolder> emailFolders = gson.fromJson(json, type);
        return emailFolders;
    }

    public static String foldersToJson(ArrayList<EmailFolder> emailFolders) {
        JsonMapper gson = new JsonMapper();
        return gson.toJson(emailFolders);
    }


}
