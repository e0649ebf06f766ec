/*
 * Connects a FirstConditionSearchView to its layout. The constructor finds the four scope buttons
 * and the more-conditions image button, casts each one and stores it in the view's fields. Every
 * one gets a debounced listener that forwards to onViewClicked, which tells them apart by id.
 * unbind clears those fields, removes the five listeners and throws on a second call.
 */
package com.albetia.mailhub.ui.main.customview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FirstConditionSearchView_ViewBinding implements Unbinder {
  private FirstConditionSearchView target;

  private View viewAll;

  private View viewFrom;

  private View viewTo;

  private View viewSubject;

  private View viewMoreCondition;

  public FirstConditionSearchView_ViewBinding(final FirstConditionSearchView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; castView throws if the view is not a Button,
    // or not an ImageButton for the more-conditions id.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onViewClicked'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    // Kept separately so unbind can still remove the listener after the view's fields are cleared.
    viewAll = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // reports one scope change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from, "field 'btnFrom' and method 'onViewClicked'");
    target.btnFrom = Utils.castView(view, R.id.btn_from, "field 'btnFrom'", Button.class);
    viewFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onViewClicked'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
    viewTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subject, "field 'btnSubject' and method 'onViewClicked'");
    target.btnSubject = Utils.castView(view, R.id.btn_subject, "field 'btnSubject'", Button.class);
    viewSubject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_condition, "field 'btnMoreCondition' and method 'onViewClicked'");
    target.btnMoreCondition = Utils.castView(view, R.id.btn_more_condition, "field 'btnMoreCondition'", ImageButton.class);
    viewMoreCondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FirstConditionSearchView target = this.target;
    // target becomes null on the first unbind, so calling it again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnFrom = null;
    target.btnTo = null;
    target.btnSubject = null;
    target.btnMoreCondition = null;

    // The listeners are detached so the buttons no longer reference the view through the anonymous
    // listener classes.
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewFrom.setOnClickListener(null);
    viewFrom = null;
    viewTo.setOnClickListener(null);
    viewTo = null;
    viewSubject.setOnClickListener(null);
    viewSubject = null;
    viewMoreCondition.setOnClickListener(null);
    viewMoreCondition = null;
  }
}
