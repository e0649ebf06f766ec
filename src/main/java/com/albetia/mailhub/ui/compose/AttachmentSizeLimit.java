/*
 * Picks the attachment size cap from the current account's type: type 2 allows 34 MB, while type 1
 * and every other value get 25 MB. The label method mirrors the same branches so the text shown
 * matches the byte check.
 */
package com.albetia.mailhub.ui.compose;

import com.albetia.mailhub.data.local.AccountManager;

import unnamed.FileUtil;

public class AttachmentSizeLimit {

  public static boolean isWithinSizeLimit(long size) {
    int accountType = AccountManager.getCurrentAccount().getAccountType();
    if (1 == accountType) {
      // The limit is inclusive, so a size exactly equal to the cap passes.
      return size <= FileUtil.megabytesToBytes(25);
    } else if (2 == accountType) {
      return size <= FileUtil.megabytesToBytes(34);
    }
    return size <= FileUtil.megabytesToBytes(25);
  }

  public static String getSizeLimitLabel() {
    int accountType = AccountManager.getCurrentAccount().getAccountType();
    if (1 == accountType) {
      return "25 MB";
    } else if (2 == accountType) {
      return "34 MB";
    }
    return "25 MB";
  }
}
