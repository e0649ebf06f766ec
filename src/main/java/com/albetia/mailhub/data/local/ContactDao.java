package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Contact;

import java.util.List;

/**
 * Data access for Contact rows: bulk insert and full listing. An insert replaces any row that
 * clashes on a unique key.
 */
public interface ContactDao
{
  List<Long> insert(List<Contact> contacts);
  
  List<Contact> getAllContacts();
}
