/*
 * Connects BaseDialog's fields and click handlers to the views of an inflated layout and undoes
 * that connection on unbind. The constructor looks up each required view and stores it in the
 * target's field. It then attaches debounced click listeners that call the target's annotated
 * methods. The clickable views are kept here so unbind can remove their listeners. unbind may run
 * only once: a second call throws.
 */
package com.albetia.mailhub.ui.setting.signature;

import com.albetia.mailhub.R;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BaseDialog_ViewBinding implements Unbinder {
  private com.albetia.mailhub.ui.setting.signature.BaseDialog target;

  private View btnLeftView;

  private View btnRightView;

  public BaseDialog_ViewBinding(final com.albetia.mailhub.ui.setting.signature.BaseDialog target,
      View source) {
    this.target = target;

    View view;
    target.tvTile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTile'", TextView.class);
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
    // The left button serves two annotated methods, so its listener calls onClick and then
    // onClickLeft, in that order, for each accepted click.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft', method 'onClick', and method 'onClickLeft'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been reset,
    // so a fast double tap reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    com.albetia.mailhub.ui.setting.signature.BaseDialog target = this.target;
    // Clearing target first makes a repeated unbind fail instead of detaching listeners from views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTile = null;
    target.edtContent = null;
    target.btnLeft = null;
    target.btnRight = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
