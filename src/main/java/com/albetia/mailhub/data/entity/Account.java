package com.albetia.mailhub.data.entity;

import android.text.TextUtils;

import com.albetia.mailhub.data.local.ProviderRegistry;

import java.util.ArrayList;

/**
 * A signed-in mail account, stored in the Account table and in Paper. Types: 1 Google (OAuth),
 * 2 SMTP with STARTTLS, 3 a sent copy is appended, 4 custom or other servers.
 */
public class Account {
    private String accountEmail;
    private int accountType;
    public long signedInTime;
    private String fullName;
    private String firstName;
    private String lastName;
    private String thumbnailUrl;
    private String password;
    private String signature;
    private String folderNameInbox;
    private String folderNameSent;
    private String folderNameDraft;
    private String folderNameSpam;
    private String folderNameTrash;
    public ArrayList<EmailFolder> listAnotherFolder = new ArrayList<>();

    public Account() {
    }

    public Account(String accountEmail, int accountType) {
        this.accountEmail = accountEmail;
        this.accountType = accountType;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFolderNameInbox() {
        return folderNameInbox;
    }

    public void setFolderNameInbox(String folderNameInbox) {
        this.folderNameInbox = folderNameInbox;
    }

    public String getFolderNameSent() {
        return folderNameSent;
    }

    public void setFolderNameSent(String folderNameSent) {
        this.folderNameSent = folderNameSent;
    }

    public String getFolderNameDraft() {
        return folderNameDraft;
    }

    public void setFolderNameDraft(String folderNameDraft) {
        this.folderNameDraft = folderNameDraft;
    }

    public String getFolderNameSpam() {
        return folderNameSpam;
    }

    public void setFolderNameSpam(String folderNameSpam) {
        this.folderNameSpam = folderNameSpam;
    }

    public String getFolderNameTrash() {
        return folderNameTrash;
    }

    public void setFolderNameTrash(String folderNameTrash) {
        this.folderNameTrash = folderNameTrash;
    }

    /**
     * The outbox is local only: unsent mail is kept under this folder name.
     */
    public String getFolderNameOutbox() {
        return "outbox";
    }

    /**
     * The folder of the given type (1 inbox ... 8 other), or null when the account has none.
     */
    public EmailFolder getFolderNeed(int type) {
        if (listAnotherFolder != null) {
            for (EmailFolder folder : listAnotherFolder) {
                if (folder.folderType == type) {
                    return folder;
                }
            }
        }
        return null;
    }

    public EmailProvidersWrapper.Provider getProvider() {
        return ProviderRegistry.getInstance().findProviderByEmail(accountEmail);
    }

    /**
     * The full name when there is one, else the address.
     */
    public String getDisplayInfo() {
        return TextUtils.isEmpty(fullName) ? accountEmail : fullName;
    }

    public static String getSignatureDefault(android.content.Context context) {
        return com.albetia.mailhub.data.local.AccountManager.getDefaultSignature();
    }
}
