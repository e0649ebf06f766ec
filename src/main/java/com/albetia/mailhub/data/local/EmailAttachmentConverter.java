package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.EmailAttachmentFile;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.JsonMapperBuilder;
import unnamed.TypeHolder;

/**
 * Converts attachment lists to and from JSON text.
 */
public class EmailAttachmentConverter {
    public static ArrayList<EmailAttachmentFile> jsonToAttachmentFiles(String json) {
        // The anonymous subclass keeps the full generic type, which erasure would strip from a
        // plain class literal.
        Type type = new TypeHolder<ArrayList<EmailAttachmentFile>>() {
        }.getType();
        // Both directions use the builder's configure() setup, not the default mapper the other
        // converters use.
        JsonMapper gson = new JsonMapperBuilder().configure().build();
        final ArrayList<EmailAttachmentFile> attachments = gson.fromJson(json, type);
        return attachments;
    }

    public static String attachmentFilesToJson(ArrayList<EmailAttachmentFile> attachments) {
        JsonMapper gson = new JsonMapperBuilder().configure().build();
        return gson.toJson(attachments);
    }

}
