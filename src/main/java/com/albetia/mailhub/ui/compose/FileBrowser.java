/*
 * Walks device storage for file picking. loadRoots lists the primary external storage and a
 * secondary volume when one exists; openDirectory and navigateUp then move through folders. Every
 * load refills one shared entry list and hands it, with a path, to the listener. navigateUp reads
 * currentDir, which only openDirectory and navigateUp assign, so a folder must have been opened
 * first.
 */
package com.albetia.mailhub.ui.compose;

import android.os.Environment;
import android.text.TextUtils;

import com.albetia.mailhub.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.StorageUtils;

public class FileBrowser {
  public final String TAG = "FilesManagerHelper";

  private File externalRoot;
  private File secondaryRoot;
  private ArrayList<FileEntry> entries = new ArrayList<>();
  private DirectoryListener listener;
  private File currentDir;
  private boolean atRoot;

  public void setListener(DirectoryListener listener) {
    this.listener = listener;
  }

  public void loadRoots() {
    atRoot = true;
    externalRoot = Environment.getExternalStorageDirectory();

    if (System.getenv("SECONDARY_STORAGE") != null) {
      secondaryRoot = new File(System.getenv("SECONDARY_STORAGE"));
    }

    // A non-empty path from StorageUtils overrides the SECONDARY_STORAGE value, so it wins when
    // both are present.
    String externalStorageDirectory = StorageUtils.getSecondaryStoragePath(BaseApplication.getInstance());
    if (!TextUtils.isEmpty(externalStorageDirectory)) {
      secondaryRoot = new File(externalStorageDirectory);
    }

    // The secondary volume is listed before the primary one, only roots that exist appear, and the
    // root list is not sorted.
    entries.clear();
    if (secondaryRoot != null) {
      if (secondaryRoot.exists()) {
        entries.add(new FileEntry(secondaryRoot));
      }
    }

    if (externalRoot.exists()) {
      entries.add(new FileEntry(externalRoot));
    }

    if (listener != null) {
      // The root level is reported with the path "/" rather than a real directory path.
      listener.onDirectoryLoaded(entries, "/");
    }
  }

  public void openDirectory(FileEntry fe) {
    atRoot = false;
    currentDir = new File(fe.getPath());
    listDirectory(currentDir);
  }

  public boolean isAtRoot() {
    return atRoot;
  }

  private void listDirectory(File directoryToList) {
    entries.clear();
    // listFiles returns null for a path it cannot list, in which case the listener receives an
    // empty list.
    File dirContents[] = directoryToList.listFiles();
    if(dirContents != null){
      for(File content : dirContents) {
        entries.add(new FileEntry(content));
      }
    }
    // Sorting by case-insensitive name happens only when a listener will receive the list.
    if (listener != null) {
      Collections.sort(entries);
      listener.onDirectoryLoaded(entries, directoryToList.getAbsolutePath());
    }
  }

  public void navigateUp() {
    // Going up from either root returns to the root list instead of the storage folder's parent;
    // File.equals compares the abstract paths.
    if (currentDir.equals(externalRoot) || currentDir.equals(secondaryRoot)) {
      loadRoots();
    } else {
      currentDir = currentDir.getParentFile();
      listDirectory(currentDir);
    }
  }


}
