/*
 * Callback that receives the entries of one listed directory together with the path they came
 * from.
 */
package com.albetia.mailhub.ui.compose;

import java.util.ArrayList;

public interface DirectoryListener {
  void onDirectoryLoaded(ArrayList<FileEntry> entries, String path);
}
