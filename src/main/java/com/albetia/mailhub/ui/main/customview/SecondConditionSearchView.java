/*
 * A panel holding the unread and flagged check boxes and a folder label, which caches their values
 * and reports each change to a SecondConditionListener. Check box changes update the cached flags
 * through change listeners set in onInitialized. Tapping the folder label opens a
 * FolderPickerFragment, and its choice is stored and reported. SearchView reads the cached values
 * when it builds a search.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.albetia.mailhub.R;

import com.albetia.mailhub.ui.customview.LayoutInflatingView;

import unnamed.ViewUtils;

public class SecondConditionSearchView extends LayoutInflatingView {

  @BindView(R.id.tv_folder)
  TextView tvFolder;
  @BindView(R.id.cb_unread)
  AppCompatCheckBox cbUnread;
  @BindView(R.id.cb_flagged)
  AppCompatCheckBox cbFlagged;

  private SecondConditionListener listener;
  /**
   * These mirror the check boxes only through the change listeners; folder stays empty until
   * setFolder or a picker choice.
   */
  private boolean unread = false;
  private boolean flagged = false;
  private String folder = "";

  public SecondConditionSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void onInitialized() {
    cbUnread.setOnCheckedChangeListener((compoundButton, t) -> onUnreadToggled(compoundButton, t));
    cbFlagged.setOnCheckedChangeListener((compoundButton, t) -> onFlaggedToggled(compoundButton, t));
  }

  private void onUnreadToggled(CompoundButton buttonView, boolean isChecked) {
    // listener is called without a null check, so setSecondConditionSearchListener must run before
    // the boxes can change.
    this.unread = isChecked;
    listener.onUnreadChanged(this.unread);
  }

  private void onFlaggedToggled(CompoundButton buttonView, boolean isChecked) {
    this.flagged = isChecked;
    listener.onFlaggedChanged(this.flagged);
  }

  public boolean isUnreadChecked() {
    return unread;
  }

  public boolean isFlaggedChecked() {
    return flagged;
  }

  public String getFolder() {
    return folder;
  }

  @OnClick(R.id.tv_folder)
  public void onViewClicked() {
    // The picker starts from the current folder, and its callback is attached after the dialog is
    // shown; the choice then goes through applyFolder.
    FolderPickerFragment fragment = FolderPickerFragment.newInstance(this.folder);
    ViewUtils.showFragmentDialogSafe(getContext(), fragment, "SearchFolderSelector");

    fragment.setOnFolderSelectListener(folder -> applyFolder(folder));
  }

  private void applyFolder(String folder) {
    setFolder(folder);
    // Reports this.folder after setFolder, so the label, the field and the listener all see the
    // same value.
    listener.onFolderSelected(this.folder);
  }

  /**
   * btn_in toggles cbUnread and btn_from toggles cbFlagged. Both go through the change
   * listeners above, so the cached flags and the listener stay in step.
   */
  @OnClick({R.id.btn_from, R.id.btn_in})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_in:
        cbUnread.setChecked(!cbUnread.isChecked());
        break;
      case R.id.btn_from:
        cbFlagged.setChecked(!cbFlagged.isChecked());
        break;
    }
  }

  public void setFolder(String folder) {
    // setFolder itself does not notify the listener; only choices made through the picker do.
    this.folder = folder;
    tvFolder.setText(folder);
  }

  public void setSecondConditionSearchListener(SecondConditionListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.view_second_condition_search;
  }

  public interface SecondConditionListener {
    void onFolderSelected(String folder);

    void onUnreadChanged(boolean isChecked);

    void onFlaggedChanged(boolean isChecked);
  }
}
