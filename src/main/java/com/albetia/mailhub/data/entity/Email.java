/*
 * Holds one message's headers, body, recipients, attachments and local sync state, and moves
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. The folder checks compare folderName with folders looked up
 * on the current account through AccountManager, so their answers depend on which account is
 * current when called, not on accountEmail.
 */
package com.albetia.mailhub.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albetia.mailhub.data.local.AccountManager;

import java.util.ArrayList;

/**
 * #isSelected: to check selected on mail list.
 */

public class Email implements Parcelable {

    public String emailId;
    public boolean isUnRead;
    public boolean isFlagged;
    public boolean isContainAttachment;
    public long dateLong;
    public String snippet = "";
    public String subject = "";
    public String accountEmail;
    public String body = "";
    public String date;

    public String fromAddress;
    public String fromName = "";
    public String folderName;
    public int type;

    public ArrayList<Contact> toAddress;
    public ArrayList<Contact> ccAddress;
    public ArrayList<Contact> bccAddress;
    public ArrayList<EmailAttachmentFile> attachFiles;
    //relative with#EmailAction
    public int action;
    //emailId on server
    public String emailServerId;

    // ---- field for check status ---
    public boolean isSaveLocal;
    public int syncWithServerState;
    //update isSelect on memory for check select. default value is false
    public boolean isSelected = false;

    public long snoozedTime = 0;

    /**
     * Starts all four lists empty so callers can add without null checks; other fields keep their
     * defaults.
     */
    public Email(String emailId) {
        this.emailId = emailId;
        this.toAddress = new ArrayList<>();
        this.bccAddress = new ArrayList<>();
        this.ccAddress = new ArrayList<>();
        this.attachFiles = new ArrayList<>();
    }

    /**
     * Shares the four list objects with em rather than duplicating them, so adding a recipient to
     * one Email shows in the other. isSaveLocal is not copied and stays false.
     */
    public Email(Email em) {
        this.emailId = em.emailId;
        this.isUnRead = em.isUnRead;
        this.isFlagged = em.isFlagged;
        this.isContainAttachment = em.isContainAttachment;
        this.dateLong = em.dateLong;
        this.snippet = em.snippet;
        this.subject = em.subject;
        this.accountEmail = em.accountEmail;
        this.body = em.body;
        this.date = em.date;
        this.fromAddress = em.fromAddress;
        this.fromName = em.fromName;
        this.folderName = em.folderName;
        this.type = em.type;
        this.toAddress = em.toAddress;
        this.ccAddress = em.ccAddress;
        this.bccAddress = em.bccAddress;
        this.attachFiles = em.attachFiles;
        this.action = em.action;
        this.emailServerId = em.emailServerId;
        this.isSelected = em.isSelected;
        this.syncWithServerState = em.syncWithServerState;
        this.snoozedTime = em.snoozedTime;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change to one must be mirrored in the
     * other. isSaveLocal, isSelected and snoozedTime are not in the parcel and come back as false,
     * false and 0. A null string that was written replaces the "" defaults with null.
     */
    protected Email(Parcel in) {
        emailId = in.readString();
        isUnRead = in.readByte() != 0;
        isFlagged = in.readByte() != 0;
        isContainAttachment = in.readByte() != 0;
        dateLong = in.readLong();
        snippet = in.readString();
        subject = in.readString();
        accountEmail = in.readString();
        body = in.readString();
        date = in.readString();
        fromAddress = in.readString();
        fromName = in.readString();
        folderName = in.readString();
        type = in.readInt();
        toAddress = new ArrayList<>();
        in.readList(toAddress, Contact.class.getClassLoader());
        ccAddress = new ArrayList<>();
        in.readList(ccAddress, Contact.class.getClassLoader());
        bccAddress = new ArrayList<>();
        in.readList(bccAddress, Contact.class.getClassLoader());
        // A null attachFiles written by writeTypedList comes back null, unlike the three contact
        // lists, which are created fresh before reading.
        attachFiles = in.createTypedArrayList(EmailAttachmentFile.CREATOR);
        action = in.readInt();
        emailServerId = in.readString();
        syncWithServerState = in.readInt();
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailId);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isUnRead ? 1 : 0));
        dest.writeByte((byte) (isFlagged ? 1 : 0));
        dest.writeByte((byte) (isContainAttachment ? 1 : 0));
        dest.writeLong(dateLong);
        dest.writeString(snippet);
        dest.writeString(subject);
        dest.writeString(accountEmail);
        dest.writeString(body);
        dest.writeString(date);
        dest.writeString(fromAddress);
        dest.writeString(fromName);
        dest.writeString(folderName);
        dest.writeInt(type);
        dest.writeList(toAddress);
        dest.writeList(ccAddress);
        dest.writeList(bccAddress);
        dest.writeTypedList(attachFiles);
        dest.writeInt(action);
        dest.writeString(emailServerId);
        dest.writeInt(syncWithServerState);
    }

    /**
     * Joins emailId and typeFolder with a slash: emailId "42" with typeFolder "img" gives
     * "42/img".
     */
    public String getSaveFolderAttach(String typeFolder) {
        return emailId + "/" + typeFolder;
    }

    /**
     * isSpam, isOutbox, isSent and isInbox each ask the current account for a folder by a numeric
     * code and match its apiName against folderName; no such folder, or a null folderName, gives
     * false.
     */
    public boolean isSpam() {
        EmailFolder spamFolder = AccountManager.getCurrentAccount().getFolderNeed(5);
        return spamFolder != null && spamFolder.apiName.equals(folderName);
    }

    public boolean isOutbox() {
        EmailFolder outboxFolder = AccountManager.getCurrentAccount().getFolderNeed(3);
        return outboxFolder != null && outboxFolder.apiName.equals(folderName);
    }

    public boolean isSent() {
        EmailFolder sent = AccountManager.getCurrentAccount().getFolderNeed(2);
        return sent != null && sent.apiName.equals(folderName);
    }

    public boolean isInbox() {
        EmailFolder inbox = AccountManager.getCurrentAccount().getFolderNeed(1);
        return inbox != null && inbox.apiName.equals(folderName);
    }

    /**
     * Unlike the other folder checks, matches a fixed literal and needs no current account; a null
     * folderName gives false.
     */
    public boolean isSnoozed() {
        return "snoozed".equals(folderName);
    }

    public int getFolderType() {
        return AccountManager.getFolderType(folderName);
    }

    /**
     * Counts to and cc recipients only, with bcc left out: two to, one cc and three bcc give 3. A
     * null list counts as 0.
     */
    public int numberOfReceiveMails() {
        int num = 0;
        if (toAddress != null) {
            num = num + toAddress.size();
        }
        if (ccAddress != null) {
            num = num + ccAddress.size();
        }

        return num;
    }
}
