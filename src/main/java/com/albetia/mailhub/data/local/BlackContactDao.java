package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.BlackContact;

import java.util.List;

/**
 * Data access for BlackContact rows, looked up by account email.
 */
public abstract interface BlackContactDao
{
  public abstract List<BlackContact> findByAccountEmail(String targetEmail);
  
  public abstract List<Long> insert(List<BlackContact> contacts);
  
  public abstract int delete(List<BlackContact> contacts);
}
