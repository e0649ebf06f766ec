package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Contact;

import java.util.List;

/**
 * Stores Contact rows; an insert replaces any row that clashes on a unique key.
 */
public interface ContactDao {
    public List<Long> insert(List<Contact> contacts);

    List<Contact> getAllContacts();

}
