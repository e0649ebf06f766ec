/*
 * Forward screen built on ComposeMailActivity. It takes the email to forward from the intent, or
 * loads it through EmailRepository, then fills the form, copies the attachments and builds a
 * quoted header. That header and the original body, wrapped in a bordered div, form both the
 * WebView preview and the tail of the HTML that buildBody composes. The folder, id and preview
 * methods read originalEmail directly, so it has to be set first.
 */
package com.albetia.mailhub.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.detail.attachment.DownloadAttachmentActivity;

import unnamed.AppUtils;
import unnamed.FadeScaleAnimations;
import unnamed.PreferenceUtils;
import io.reactivex.functions.Consumer;
import unnamed.StringJoinUtils;
import unnamed.ViewUtils;

public class ForwardActivity extends ComposeMailActivity {

  /**
   * Set by buildForwardHeader and null until the email is available; buildBody turns null into an
   * empty string.
   */
  private String forwardHeader;

  @Override
  public void handleIntent(Intent intent) {
    // A parcelled email is used directly; otherwise the id and folder extras are passed to the
    // repository.
    originalEmail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
    if (originalEmail != null) {
      populateForm();
      // populateForm runs first because it replaces a null subject with "", which the header then
      // reads.
      buildForwardHeader();
    } else {
      String emailId = intent.getStringExtra("pass_email_id");
      String folderName = intent.getStringExtra("pass_email_folder_name");
      // The form and header are filled only when the repository delivers the email to this
      // callback.
      EmailRepository.getInstance().getEmailById(emailId, folderName, new Consumer() {
        @Override
        public void accept(Object o) {
          onEmailLoaded((Email) o);
        }

        public void onEmailLoaded(Email email) {
          originalEmail = email;
          populateForm();
          buildForwardHeader();
        }
      });
    }
  }

  @Override
  void onClick(View view) {
    view.startAnimation(FadeScaleAnimations.DIM_ANIMATION);
    switch (view.getId()) {
      case R.id.btnOkayCompose:
        requestPermission();
        break;
      case R.id.btn_show_detail_mail:
        ViewUtils.setViewsVisibility(View.VISIBLE, lnlDetailMail);
        btnShowDetailMail.setVisibility(View.GONE);
        // The preview is built only on demand, from the same header and quoted body that buildBody
        // appends.
        loadHtmlIntoWebView(forwardHeader + buildQuotedBody());
        setupPreviewWebView();
        wvDetailReplyMail.setWebViewClient(webViewClient);
        break;
      default:
        super.onClick(view);
    }
  }

  private void setupPreviewWebView() {
    wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
    wvDetailReplyMail.getSettings().setUseWideViewPort(true);
    // With JavaScript off, scripts inside the quoted original body do not run in the preview.
    wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
    wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
    wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
  }

  @Override
  public void onAttachmentClick(EmailAttachmentFile emailAttachmentFile) {
    PreferenceUtils.putValue(ForwardActivity.this, "KEY_APP_IS_UNLOCKED", true);
    Intent intent = new Intent(this, DownloadAttachmentActivity.class);
    // The download screen receives the whole original email plus the chosen attachment.
    intent.putExtra("SELECTED_EMAIL", originalEmail);
    intent.putExtra("CURR_ATTACH_FILE", emailAttachmentFile);
    startActivity(intent);
  }

  @Override
  protected String getFolderName() {
    return originalEmail.folderName;
  }

  @Override
  protected String getEmailServerId() {
    return originalEmail.emailId;
  }

  @Override
  public void buildBody() {
    // Typed text is linkified and turned into HTML; the signature goes through the same steps
    // separately. The forward header and the quoted original follow, each preceded by a line
    // break.
    bodyHtml = edtComposeMail.getEditableText().toString();
    SpannableString spannableString = new SpannableString(bodyHtml);
    Linkify.addLinks(spannableString, Linkify.ALL);
    bodyHtml = Html.toHtml(spannableString);
    String mySignatureText = edtMySignature.getText().toString();
    // The default signature text is swapped for the signature link before conversion.
    if (mySignatureText.contains(Account.getSignatureDefault(this))) {
      mySignatureText = mySignatureText.replace(Account.getSignatureDefault(this), getSignatureLink());
    }
    // Keep the signature link out of Linkify while converting to HTML
    if (mySignatureText.contains(getSignatureLink())) {
      // Example: a signature holding link L becomes "Signature.Placeholder" here, passes through
      // Linkify and toHtml, and is then swapped back to L. L therefore reaches the HTML as is,
      // neither linkified nor escaped.
      mySignatureText = mySignatureText.replace(getSignatureLink(), "Signature.Placeholder");
    }
    spannableString = new SpannableString(mySignatureText);
    Linkify.addLinks(spannableString, Linkify.ALL);
    mySignatureText = Html.toHtml(spannableString);
    if (mySignatureText.contains("Signature.Placeholder")) {
      mySignatureText = mySignatureText.replace("Signature.Placeholder", getSignatureLink());
    }
    // A header that was never built, because the email has not loaded yet, contributes an empty
    // string.
    composedBody = bodyHtml + mySignatureText + "<br/>" + (forwardHeader == null ? "" : forwardHeader) + "<br/>" + buildQuotedBody();
  }

  public void populateForm() {
    // Flags the parent compose screen that this is a forward.
    isForwarding = true;
    ViewUtils.setViewsVisibility(View.VISIBLE, btnShowDetailMail);
    // A null subject is normalised so the prefix logic and the header never see null.
    if (originalEmail.subject == null) originalEmail.subject = "";
    setForwardSubject(originalEmail.subject);
    inputToMailsView.requestFocus();
    // Each original attachment goes through addAttachmentIfNew, and the list is refreshed once
    // after the loop rather than per item.
    if (originalEmail.attachFiles != null && originalEmail.attachFiles.size() > 0) {
      for (int i = 0; i < originalEmail.attachFiles.size(); i++) {
        addAttachmentIfNew(originalEmail.attachFiles.get(i));
      }
      refreshAttachmentList();
    }
    collectFormData();
  }

  private void setForwardSubject(String subject) {
    applySubjectPrefix(subject, titleFwd0, titleFwd);
  }

  /**
   * Example with titlePrefix "P:" and title0 "P": "P: P: Hi" loses both prefixes (i = 2) and
   * becomes "P[3]:" joined with "Hi"; "P[2]: Hi" becomes "P[3]: Hi"; "Hi" becomes "P:" joined with
   * "Hi".
   */
  private void applySubjectPrefix(String subject, String title0, String titlePrefix) {
    int i = 0;
    // Repeated leading prefixes are stripped one at a time, with whitespace trimmed after each,
    // and counted.
    while (subject.startsWith(titlePrefix)) {
      subject = subject.substring(titlePrefix.length())
              .trim();
      i ++;
    }
    if (i > 0) {
      StringBuilder ssbTmp = new StringBuilder();
      ssbTmp.append(title0);
      ssbTmp.append("[").append(i + 1).append("]:");
      edtSubject.setText(StringJoinUtils.join(ssbTmp.toString(), subject));
    } else if (subject.startsWith(title0 + "[") && subject.contains("]:")) {
      // Increment the forward counter right after the prefix
      try {
        int digitIndex = (title0 + "[").length();
        // The whole number between "[" and "]" is parsed and replaced, so "T[10]: x" becomes
        // "T[11]: x". A non-number there throws, and the subject is kept as is.
        int digitEnd = subject.indexOf("]", digitIndex);
        String digit = "" + (Integer.parseInt(subject.substring(digitIndex, digitEnd)) + 1);
        subject = subject.substring(0, digitIndex) + digit + subject.substring(digitEnd);
        edtSubject.setText(subject);
      } catch (Exception ignore) {
        edtSubject.setText(subject);
      }
    } else {
      // A subject with neither form of prefix gets a single titlePrefix.
      edtSubject.setText(StringJoinUtils.join(titlePrefix, subject));
    }
  }

  /**
   * Only the first To recipient is shown; an empty or missing list shows the empty-email label in
   * angle brackets instead.
   */
  private void buildForwardHeader() {
    String toAddress;
    if (originalEmail.toAddress != null && !originalEmail.toAddress.isEmpty()) {
      toAddress = originalEmail.toAddress.get(0).email;
    } else {
      toAddress = "<" + getString(R.string.label_empty_email) + ">";
    }
    // The header starts with a newline and joins the sender, first recipient, relative date and
    // subject, each after its title string.
    forwardHeader = "\n" + StringJoinUtils.join(titleForwardFirst,
        originalEmail.fromAddress, titleFwdTo, toAddress, titelDateFwd,
        AppUtils.formatRelativeDate(BaseApplication.getInstance(), originalEmail.dateLong),
        titleSubjectFwd, originalEmail.subject);
  }

  public void loadHtmlIntoWebView(String html) {
    // With a null base URL, relative links in the body do not resolve against any site; the HTML
    // is wrapped by AppUtils before loading.
    wvDetailReplyMail.loadDataWithBaseURL(null, AppUtils.wrapHtmlBody(html), "text/html", "UTF-8", null);
  }

  private String buildQuotedBody() {
    // The original HTML body is inserted unchanged inside a div with a blue left border, the usual
    // quoted-mail look.
    String flagInline = "<div style=\"border-left: 1px solid #4b89dc;" +
            "padding-left: 8px;" +
            "margin-left:6px;margin-right: 5px;\">\n";
    String close = "</div>";
    String realHtmlReply = originalEmail.body;
    return flagInline + realHtmlReply + close;
  }

}
