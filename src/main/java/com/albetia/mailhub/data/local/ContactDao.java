package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.Contact;

import java.util.List;

/**
 * Data access for Contact rows: bulk insert and full listing. An insert replaces any row that
 * clashes on a unique key.
 */
public abstract interface ContactDao
{
  public abstract List<Long> insert(List<Contact> contacts);
  
  public abstract List<Contact> getAllContacts();
}
