/*
 * Wires the seven sign-in buttons of the fragment's layout to its onClick method and detaches them
 * on unbind. Each button is looked up as required, kept in its own field and given a debounced
 * listener that forwards the clicked view, so onClick tells the buttons apart by id. The fragment
 * has no bound view fields, so unbind only clears the stored buttons' listeners. It throws if
 * called again.
 */
package com.albetia.mailhub.ui.signin;

import com.albetia.mailhub.R;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectAccountToSignInFragment_ViewBinding implements Unbinder {
  private SelectAccountToSignInFragment target;

  private View btnBackView;

  private View btnSignInGoogleView;

  private View btnOption4View;

  private View btnOption2View;

  private View btnOption1View;

  private View btnOption3View;

  private View btnOption2bView;

  public SelectAccountToSignInFragment_ViewBinding(
      final SelectAccountToSignInFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id and names the method in its message, so
    // every button below must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.btn_back_sign_in, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in_google, "method 'onClick'");
    btnSignInGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field names do not follow the ids. btnOption4View holds the exchange button,
    // btnOption2View the other button, btnOption1View outlook, btnOption3View icloud and
    // btnOption2bView yahoo; unbind releases them by field.
    view = Utils.findRequiredView(source, R.id.btn_sign_in_exchange, "method 'onClick'");
    btnOption4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in_other, "method 'onClick'");
    btnOption2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in_outlook, "method 'onClick'");
    btnOption1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in_icloud, "method 'onClick'");
    btnOption3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in_yahoo, "method 'onClick'");
    btnOption2bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Checks the field directly, then nulls target so a second call throws before touching the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each anonymous listener captures the fragment. Removing the listeners stops the buttons from
    // holding the fragment after its view is destroyed.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSignInGoogleView.setOnClickListener(null);
    btnSignInGoogleView = null;
    btnOption4View.setOnClickListener(null);
    btnOption4View = null;
    btnOption2View.setOnClickListener(null);
    btnOption2View = null;
    btnOption1View.setOnClickListener(null);
    btnOption1View = null;
    btnOption3View.setOnClickListener(null);
    btnOption3View = null;
    btnOption2bView.setOnClickListener(null);
    btnOption2bView = null;
  }
}
