package com.albetia.mailhub.data.entity;

/**
 * The built-in provider list, used when the asset providers.json cannot be read. Same shape as
 * EmailProvidersWrapper; domain-match entries are regular expressions over the address's domain.
 */
public class EmailServiceProviders {
    public static String providers = "{\"provider\":[{\"domain-match\":[\"gmail\\\\.com\",\"googlemail\\\\.com\"],\"servers\":{\"imap\""
            + ":[{\"hostname\":\"imap.gmail.com\",\"port\":993,\"ssl\":true}],\"smtp\":[{\"hostname\":\"smtp.gm"
            + "ail.com\",\"port\":587,\"starttls\":true}]},\"mailboxes\":{\"drafts\":\"[Gmail]/Drafts\",\"sentm"
            + "ail\":\"[Gmail]/Sent Mail\",\"trash\":\"[Gmail]/Trash\",\"spam\":\"[Gmail]/Spam\",\"allmail\":\""
            + "[Gmail]/All Mail\",\"starred\":\"[Gmail]/Starred\"}},{\"domain-match\":[\"yahoo\\\\.[a-z]{2,3}\""
            + ",\"yahoo\\\\.co\\\\.[a-z]{2}\",\"ymail\\\\.com\"],\"servers\":{\"imap\":[{\"hostname\":\"imap.ma"
            + "il.yahoo.com\",\"port\":993,\"ssl\":true}],\"smtp\":[{\"hostname\":\"smtp.mail.yahoo.com\",\"por"
            + "t\":465,\"ssl\":true}]},\"mailboxes\":{\"drafts\":\"Draft\",\"sentmail\":\"Sent\",\"trash\":\"Tr"
            + "ash\",\"spam\":\"Bulk Mail\"}},{\"domain-match\":[\"outlook\\\\.com\",\"hotmail\\\\.[a-z]{2,3}\""
            + ",\"live\\\\.[a-z]{2,3}\",\"msn\\\\.com\"],\"servers\":{\"imap\":[{\"hostname\":\"outlook.office3"
            + "65.com\",\"port\":993,\"ssl\":true}],\"smtp\":[{\"hostname\":\"smtp.office365.com\",\"port\":587"
            + ",\"starttls\":true}]},\"mailboxes\":{\"drafts\":\"Drafts\",\"sentmail\":\"Sent\",\"trash\":\"Del"
            + "eted\",\"spam\":\"Junk\"}},{\"domain-match\":[\"aol\\\\.com\"],\"servers\":{\"imap\":[{\"hostnam"
            + "e\":\"imap.aol.com\",\"port\":993,\"ssl\":true}],\"smtp\":[{\"hostname\":\"smtp.aol.com\",\"port"
            + "\":465,\"ssl\":true}]},\"mailboxes\":{\"drafts\":\"Drafts\",\"sentmail\":\"Sent\",\"trash\":\"Tr"
            + "ash\",\"spam\":\"Bulk Mail\"}},{\"domain-match\":[\"icloud\\\\.com\",\"me\\\\.com\",\"mac\\\\.co"
            + "m\"],\"servers\":{\"imap\":[{\"hostname\":\"imap.mail.me.com\",\"port\":993,\"ssl\":true}],\"smt"
            + "p\":[{\"hostname\":\"smtp.mail.me.com\",\"port\":587,\"starttls\":true}]},\"mailboxes\":{\"draft"
            + "s\":\"Drafts\",\"sentmail\":\"Sent Messages\",\"trash\":\"Deleted Messages\",\"spam\":\"Junk\"}}"
            + "]}";
}
