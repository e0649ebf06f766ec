/*
 * Builds a folder picker from the current account's extra folders. setupFolderButtons binds the
 * views and sets the title. For each EmailFolder in account.listAnotherFolder it adds a styled
 * button with an icon, then a divider, to the inherited linearLayout. Each button carries its
 * folder as its view tag, so a click reads the folder back, passes its apiName to the inherited
 * listener if there is one, and dismisses the picker. newInstance creates the fragment with the
 * given folder name stored in its arguments.
 */
package com.albetia.mailhub.ui.main.customview;

import com.albetia.mailhub.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.local.AccountManager;

import java.util.List;

public class FolderPickerFragment extends FolderSelector {
    /**
     * Puts the folder name in the arguments Bundle instead of a constructor parameter, because
     * Android keeps fragment arguments when it recreates the fragment.
     */
    public static FolderPickerFragment newInstance(String folderName) {
        FolderPickerFragment fragment = new FolderPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_FOLDER_NAME", folderName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupFolderButtons(View view) {
        // Binding has to happen before tvTitle is used, since it assigns the annotated view fields
        // from the given view. The result is kept in unbinder so the bindings can be released
        // later.
        unbinder = ButterKnife.bind(this, view);
        tvTitle.setText(getString(R.string.select_folder));
        Account account = AccountManager.getCurrentAccount();
        List<EmailFolder> folders = account.listAnotherFolder;
        // A null folder list adds no buttons, so the picker shows only its title.
        if (folders != null) {
            for (EmailFolder folder : folders) {
                Button button = new Button(getContext());
                button.setBackgroundResource(R.drawable.bg_item_selector);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                button.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                button.setText(folder.displayName);
                // The unit is COMPLEX_UNIT_PX because getDimensionPixelSize has already converted
                // the dimension to pixels. A scaled unit such as sp would scale the size a second
                // time.
                button.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.text_size_folder)
                );
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_folder);
                button.setPadding(padding, padding, padding, padding);
                button.setCompoundDrawablePadding(padding);
                button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                Drawable icon;
                // Each listed type code picks its own drawable. Any code that is not listed, such
                // as 3 or 7, gets the same icon as 8 through the default branch.
                switch (folder.folderType) {
                    case 1:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_inbox);
                        break;
                    case 2:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_sent);
                        break;
                    case 4:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_drafts);
                        break;
                    case 5:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_spam);
                        break;
                    case 6:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_trash);
                        break;
                    case 8:
                    default:
                        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_all);
                }
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);

                // The click handler reads the folder back from the clicked view's tag, so each
                // button reports the folder it was built for.
                button.setTag(folder);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmailFolder tagFolder = (EmailFolder) v.getTag();
                        // The listener is optional; dismiss() runs after every click whether or not one
                        // is set.
                        if (listener != null) {
                            listener.onFolderSelect(tagFolder.apiName);
                        }
                        dismiss();
                    }
                });
                linearLayout.addView(button);

                // A divider 2 pixels tall follows every button, including the last one.
                View view2 = new View(getContext());
                view2.setBackgroundResource(R.color.divider);
                view2.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        2
                ));
                linearLayout.addView(view2);
            }
        }
    }
}
