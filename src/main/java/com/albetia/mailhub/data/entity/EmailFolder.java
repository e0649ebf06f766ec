package com.albetia.mailhub.data.entity;

import javax.mail.URLName;

/**
 * A server folder of an account. folderType: 1 inbox, 2 sent, 3 outbox, 4 drafts, 5 spam,
 * 6 trash, 7 snoozed, 8 other. apiName is the folder's full name on the server.
 */
public class EmailFolder {
    public String displayName;
    public String parentName;
    public transient String[] attrs;
    public transient URLName urlName;
    public int folderType;
    public String apiName;

    public EmailFolder() {
    }

    public EmailFolder(String displayName, String parentName, String apiName, String[] attrs, URLName urlName, int folderType) {
        this.displayName = displayName;
        this.parentName = parentName;
        this.apiName = apiName;
        this.attrs = attrs;
        this.urlName = urlName;
        this.folderType = folderType;
    }
}
