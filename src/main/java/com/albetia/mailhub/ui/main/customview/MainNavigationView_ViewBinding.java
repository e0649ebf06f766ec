/*
 * Links MainNavigationView's view fields to the views with matching ids in source. It wires four
 * buttons to their handlers: btnAllAccountMail to onChangeAccount, btnThemeStore to
 * showThemeStore, btnSignOut to onClickSignOut and btnSetting to gotoSetting. Each clickable view
 * is also kept in its own field so unbind can detach its listener. unbind nulls every field on the
 * target, removes the four listeners, and throws IllegalStateException if called a second time.
 */
package com.albetia.mailhub.ui.main.customview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MainNavigationView_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private MainNavigationView target;

  /**
   * This field and the three below hold the clickable views separately from the target's fields,
   * so the listeners can still be removed after those fields are nulled.
   */
  private View viewAllAccountMail;

  private View viewThemeStore;

  private View viewSignOut;

  private View viewSetting;

  public MainNavigationView_ViewBinding(final MainNavigationView target, View source) {
    this.target = target;

    View view;
    target.imgBkgHeaderNav = Utils.findRequiredViewAsType(source, R.id.imgBkgHeaderNav, "field 'imgBkgHeaderNav'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", CircleImageView.class);
    target.imgProfileLetter = Utils.findRequiredViewAsType(source, R.id.imgProfileLetter, "field 'imgProfileLetter'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvMailAddress = Utils.findRequiredViewAsType(source, R.id.tvMailAddress, "field 'tvMailAddress'", TextView.class);
    // The view is looked up once, kept untyped for the listener and cast to ImageButton for the
    // field. The description names both the field and the method in any error message.
    view = Utils.findRequiredView(source, R.id.btnAllAccountMail, "field 'btnAllAccountMail' and method 'onChangeAccount'");
    target.btnAllAccountMail = Utils.castView(view, R.id.btnAllAccountMail, "field 'btnAllAccountMail'", ImageButton.class);
    viewAllAccountMail = view;
    // Clicks go through DebouncingOnClickListener, whose doClick forwards to the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the final constructor parameter, not this.target, so clearing
        // this.target alone would not stop clicks from reaching the view; unbind has to detach the
        // listener.
        target.onChangeAccount(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnThemeStore, "field 'btnThemeStore' and method 'showThemeStore'");
    target.btnThemeStore = Utils.castView(view, R.id.btnThemeStore, "field 'btnThemeStore'", ImageButton.class);
    viewThemeStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showThemeStore(v);
      }
    });
    // The five menuNav items are bound as fields only and get no click handlers here.
    target.menuNavInbox = Utils.findRequiredViewAsType(source, R.id.menuNavInbox, "field 'menuNavInbox'", NavigationItem.class);
    target.menuNavSent = Utils.findRequiredViewAsType(source, R.id.menuNavSent, "field 'menuNavSent'", NavigationItem.class);
    target.menuNavDraft = Utils.findRequiredViewAsType(source, R.id.menuNavDraft, "field 'menuNavDraft'", NavigationItem.class);
    target.menuNavTrash = Utils.findRequiredViewAsType(source, R.id.menuNavTrash, "field 'menuNavTrash'", NavigationItem.class);
    target.menuNavSpam = Utils.findRequiredViewAsType(source, R.id.menuNavSpam, "field 'menuNavSpam'", NavigationItem.class);
    view = Utils.findRequiredView(source, R.id.btnSignOut, "field 'btnSignOut' and method 'onClickSignOut'");
    target.btnSignOut = Utils.castView(view, R.id.btnSignOut, "field 'btnSignOut'", Button.class);
    viewSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSignOut(v);
      }
    });
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.llFolder, "field 'llFolder'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSetting, "field 'btnSetting' and method 'gotoSetting'");
    target.btnSetting = Utils.castView(view, R.id.btnSetting, "field 'btnSetting'", ImageButton.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoSetting(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainNavigationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed. This is safe because the listeners are
    // reached through the separate view fields.
    target.imgBkgHeaderNav = null;
    target.imgProfile = null;
    target.imgProfileLetter = null;
    target.tvFullName = null;
    target.tvMailAddress = null;
    target.btnAllAccountMail = null;
    target.btnThemeStore = null;
    target.menuNavInbox = null;
    target.menuNavSent = null;
    target.menuNavDraft = null;
    target.menuNavTrash = null;
    target.menuNavSpam = null;
    target.btnSignOut = null;
    target.llFolder = null;
    target.btnSetting = null;

    // Detaching each listener ends the four click paths into the target.
    viewAllAccountMail.setOnClickListener(null);
    viewAllAccountMail = null;
    viewThemeStore.setOnClickListener(null);
    viewThemeStore = null;
    viewSignOut.setOnClickListener(null);
    viewSignOut = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
