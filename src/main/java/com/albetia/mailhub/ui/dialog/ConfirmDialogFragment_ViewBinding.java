/*
 * Wires ConfirmDialogFragment's views and click handlers for ButterKnife. The constructor fills
 * the title and checkbox fields and routes taps on OK and Cancel to the fragment, and unbind
 * undoes all of it exactly once.
 */
package com.albetia.mailhub.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConfirmDialogFragment_ViewBinding implements Unbinder {
  private ConfirmDialogFragment target;

  /**
   * Kept so unbind can detach the listener from the OK view.
   */
  private View viewTvOk;

  private View viewTvCancel;

  public ConfirmDialogFragment_ViewBinding(final ConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing view makes the lookup throw, and the quoted text names the field or method in the
    // error message.
    target.tvTitleConfirm = Utils.findRequiredViewAsType(source, R.id.tv_title_confirm, "field 'tvTitleConfirm'", TextView.class);
    target.cbConfirm = Utils.findRequiredViewAsType(source, R.id.cb_confirm, "field 'cbConfirm'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onTvOkClicked'");
    viewTvOk = view;
    // Clicks reach the fragment through doClick of DebouncingOnClickListener rather than a plain
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onTvCancelClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmDialogFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleConfirm = null;
    target.cbConfirm = null;

    // Removing the listeners drops their hold on the fragment, which the anonymous listeners
    // reference through target.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
