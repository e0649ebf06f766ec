/*
 * Connects a ConfigServerLoginDialog to its inflated layout. The constructor looks up each
 * required view by id, stores it in the dialog's fields, and attaches debounced click listeners
 * that send the sign-in button to signIn and the forgot-password and sign-up buttons to onClick.
 * unbind reverses this by nulling the fields and removing the listeners, and it may run only once.
 */
package com.albetia.mailhub.ui.main.customview;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.signin.customview.SplashScreenView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ConfigServerLoginDialog_ViewBinding implements Unbinder {
  private ConfigServerLoginDialog target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the dialog's
   * fields are cleared.
   */
  private View viewSignIn;

  private View viewForgotPassword;

  private View viewSignUp;

  public ConfigServerLoginDialog_ViewBinding(final ConfigServerLoginDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, so the layout must contain every id listed here.
    target.tvLoginFailed = Utils.findRequiredViewAsType(source, R.id.tv_login_failed, "field 'tvLoginFailed'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtImapHost = Utils.findRequiredViewAsType(source, R.id.edt_imap_host, "field 'edtImapHost'", EditText.class);
    target.edtImapPort = Utils.findRequiredViewAsType(source, R.id.edt_imap_port, "field 'edtImapPort'", EditText.class);
    target.edtSmtpHost = Utils.findRequiredViewAsType(source, R.id.edt_smtp_host, "field 'edtSmtpHost'", EditText.class);
    target.edtSmtpPort = Utils.findRequiredViewAsType(source, R.id.edt_smtp_port, "field 'edtSmtpPort'", EditText.class);
    target.swStartTls = Utils.findRequiredViewAsType(source, R.id.sw_start_tls, "field 'swStartTls'", SwitchCompat.class);
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'signIn'");
    viewSignIn = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // starts one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forgot_password, "method 'onClick'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "method 'onClick'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigServerLoginDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginFailed = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.edtImapHost = null;
    target.edtImapPort = null;
    target.edtSmtpHost = null;
    target.edtSmtpPort = null;
    target.swStartTls = null;
    target.splashScreenView = null;

    // Removing the listeners stops the buttons from holding the dialog through the anonymous
    // listener classes.
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
  }
}
