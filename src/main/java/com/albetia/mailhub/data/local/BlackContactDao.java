/*
 * Declares lookup of BlackContact rows by account email, bulk insert returning ids and bulk delete
 * returning a count.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.data.entity.BlackContact;

import java.util.List;

public interface BlackContactDao
{
  List<BlackContact> findByAccountEmail(String targetEmail);
  
  List<Long> insert(List<BlackContact> contacts);
  
  int delete(List<BlackContact> contacts);
}
