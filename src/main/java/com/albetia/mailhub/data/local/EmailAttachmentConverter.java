/*
 * Converts a list of attachment files to JSON text and back. Because only @Expose fields take
 * part, any other field is left out of the written text and keeps its default value after reading.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailAttachmentFile;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class EmailAttachmentConverter {
    public static ArrayList<EmailAttachmentFile> jsonToAttachmentFiles(String json) {
        // The TypeToken keeps the ArrayList<EmailAttachmentFile> element type for Gson at run
        // time, so elements come back as EmailAttachmentFile objects.
        Type type = new TypeToken<ArrayList<EmailAttachmentFile>>() {
        }.getType();
        // Both directions use the builder's Expose-only setup, not the default mapper the other
        // converters use.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(json, type);
    }

    public static String attachmentFilesToJson(ArrayList<EmailAttachmentFile> attachments) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(attachments);
    }

}
