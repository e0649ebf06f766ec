/*
 * Snapshot of a file's name, absolute path, directory flag, length and modification time, all
 * taken once at construction. For folders it also holds a count of readable, non-hidden children.
 * It carries a selection flag and orders entries by case-insensitive name.
 */
package com.albetia.mailhub.ui.compose;

import java.io.File;

public class FileEntry implements Comparable {
  private String name;
  private String path;
  private boolean directory;
  private long size;
  private long lastModified;
  public int childCount = 0;
  public boolean external;
  private boolean selected;

  @Override
  public int compareTo(Object o) {
    return compareByName((FileEntry) o);
  }

  /**
   * A null file leaves every field at its default, so name stays null and comparing such an entry
   * throws.
   */
  public FileEntry(File f) {
    if (f != null) {
      name = f.getName();
      path = f.getAbsolutePath();
      directory = f.isDirectory();
      lastModified = f.lastModified();
      size = f.length();
      if (directory) countChildren(f);
    }
  }

  /**
   * Counts only children that are readable and not hidden; a folder that cannot be listed counts
   * as 0.
   */
  public void countChildren(File directory) {
    File[] children = directory.listFiles();
    if (children == null) {
      childCount = 0;
    } else {
      int total = 0;
      for (File child : children) {
        if (child.canRead() && !child.isHidden()) total += 1;
        }
      childCount = total;
      }
  }

  public String getName() {
    return name;
  }

  public long getLastModified() {
    return lastModified;
  }

  public String getPath() {
    return path;
  }

  public long getSize() {
    return size;
  }

  public boolean isDirectory() {
    return directory;
  }

  /**
   * Example: "apple" against "Banana" compares "apple" with "banana" and returns a negative value.
   * A null name on this entry throws IllegalArgumentException.
   */
  public int compareByName(FileEntry e) {
    if (name == null) {
      throw new IllegalArgumentException();
    } else {
      return name.toLowerCase().compareTo(e.getName()
        .toLowerCase());
    }
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }
}
