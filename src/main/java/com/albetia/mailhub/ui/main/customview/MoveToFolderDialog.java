/*
 * A dialog fragment that offers the folders an email can be moved to and reports the choice to its
 * host. onCreate pulls the Email from the arguments, onCreateView inflates the layout, and
 * bindViews hides the buttons that don't apply to the email's current folder. Each remaining
 * button reports the old and new folder names through MoveToFolderListener and then dismisses the
 * dialog. The listener is taken from the host context on attach and dropped on detach, and the
 * unbinder created in bindViews is released in onDestroyView.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.base.DelayedFragment;

import unnamed.ViewUtils;

public class MoveToFolderDialog extends DelayedFragment {
  @BindView(R.id.div_inbox)
  View divInbox;
  @BindView(R.id.div_sent)
  View divSent;
  @BindView(R.id.div_draft)
  View divDraft;
  @BindView(R.id.div_spam)
  View divSpam;
  @BindView(R.id.div_trash)
  View divTrash;
  @BindView(R.id.btn_inbox)
  Button btnInbox;
  @BindView(R.id.btn_sent)
  Button btnSent;
  @BindView(R.id.btn_draft)
  Button btnDraft;
  @BindView(R.id.btn_spam)
  Button btnSpam;
  @BindView(R.id.btn_trash)
  Button btnTrash;

  private Unbinder unbinder;
  private MoveToFolderListener listener;
  private Email email;
  private String folderName;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The email travels as a Parcelable under the key "MoveToFolderDialog"; without arguments,
    // email stays null.
    if (getArguments() != null) email = getArguments().getParcelable("MoveToFolderDialog");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    // requestFeature has to run before any content is added to the dialog's window, so it comes
    // ahead of inflation.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(2131492992, container, false);
    bindViews(rootView);
    return rootView;
  }

  public interface MoveToFolderListener {
    void onFolderSelected(Email email, String oldFolderName, String newFolderName);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a host that implements MoveToFolderListener is kept; otherwise listener stays null and
    // button presses just close the dialog.
    if (context instanceof MoveToFolderListener) {
      listener = (MoveToFolderListener) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @OnClick({R.id.btn_inbox, R.id.btn_sent, R.id.btn_draft, R.id.btn_spam, R.id.btn_trash})
  void onClick(View v) {
    // A press flagged as a fast repeat returns before dismiss, so the dialog stays open.
    if (ViewUtils.isFastClick()) return;

    switch (v.getId()) {
      case R.id.btn_inbox:
        if (listener != null) listener.onFolderSelected(email, folderName, "INBOX");
        break;
      case R.id.btn_sent:
        if (listener != null) listener.onFolderSelected(email, folderName, "SENT");
        break;
      case R.id.btn_draft:
        if (listener != null) listener.onFolderSelected(email, folderName, "DRAFT");
        break;
      case R.id.btn_spam:
        if (listener != null) listener.onFolderSelected(email, folderName, "SPAM");
        break;
      case R.id.btn_trash:
        if (listener != null) listener.onFolderSelected(email, folderName, "TRASH");
        break;
    }
    dismiss();
  }

  private void bindViews(View rootView) {
    unbinder = ButterKnife.bind(this, rootView);

    // folderName is copied once here and sent as the old folder name in every onFolderSelected
    // call.
    folderName = email.folderName;

    // The draft button and its divider are hidden for every folder, then each case hides the
    // current folder's own button plus others that don't apply. For "SENT", inbox, sent, spam and
    // draft all go, leaving only trash. For "TRASH", inbox, sent and spam remain. A name matching
    // no case hides only draft.
    ViewUtils.setViewsVisibility(View.GONE, btnDraft, divDraft);

    if ("INBOX".equals(folderName)) {
      ViewUtils.setViewsVisibility(View.GONE, btnInbox, divInbox, btnSent, divSent);
      ViewUtils.setViewsBackground(2131231040, new View[]{btnSent, btnSpam});
      ViewUtils.setViewsBackground(2131231042, new View[]{btnDraft, btnTrash});
    } else if ("SENT".equals(folderName)) {
      ViewUtils.setViewsVisibility(View.GONE, btnSent, divSent, btnSpam, divSpam, btnInbox, divInbox);
      ViewUtils.setViewsBackground(2131231040, new View[]{btnTrash});
      ViewUtils.setViewsBackground(2131231042, new View[]{btnDraft});
    } else if ("DRAFT".equals(folderName)) {
      ViewUtils.setViewsVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent, btnInbox, divInbox);
      ViewUtils.setViewsBackground(2131231040, new View[]{btnTrash});
    } else if ("SPAM".equals(folderName)) {
      ViewUtils.setViewsVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent);
      ViewUtils.setViewsBackground(2131231042, new View[]{btnTrash});
    } else if ("TRASH".equals(folderName)) {
      ViewUtils.setViewsVisibility(View.GONE, btnTrash, divTrash);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder is assigned in bindViews, which runs from onCreateView, so this relies on the view
    // having been created.
    unbinder.unbind();
  }
}
