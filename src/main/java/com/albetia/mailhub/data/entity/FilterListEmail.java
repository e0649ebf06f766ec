/*
 * Holds a list of deleted email ids and a list of BlackContact entries.
 */
package com.albetia.mailhub.data.entity;

import java.util.ArrayList;
import java.util.List;

public class FilterListEmail {

    public List<String> deletedId;
    public List<BlackContact> blackContacts;

    public FilterListEmail() {
    }

    public List<String> getDeletedId() {
        return deletedId;
    }

    /**
     * Copies into a fresh list so later changes to the caller's list are not seen; a null argument
     * throws NullPointerException. The getters return the internal list itself.
     */
    public void setDeletedId(List<String> deletedId) {
        this.deletedId = new ArrayList<>();
        this.deletedId.addAll(deletedId);
    }

    public List<BlackContact> getBlackContacts() {
        return blackContacts;
    }

    public void setBlackContacts(List<BlackContact> blackContacts) {
        this.blackContacts = new ArrayList<>();
        this.blackContacts.addAll(blackContacts);
    }
}
