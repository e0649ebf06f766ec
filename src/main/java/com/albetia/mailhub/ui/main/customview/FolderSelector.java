/*
 * Shows the current account's folders as a list of buttons so the user can pick one, then reports
 * the chosen folder's apiName through OnFolderSelectListener and closes the dialog. newInstance
 * stores the starting folder name in the arguments, onCreate reads it back, and onCreateView
 * inflates the layout and builds one button plus a divider per folder. The listener comes from a
 * host context that implements the interface (onAttach) or from setOnFolderSelectListener, and
 * onDetach clears it. onDestroyView empties the container and releases the bindings made in
 * setupFolderButtons.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.base.DelayedFragment;

import java.util.List;

public class FolderSelector extends DelayedFragment {

    /**
     * The folder the selector was opened from; each folder's apiName is compared
     * case-insensitively with it, and a match is shown disabled.
     */
    protected String folderApiName;
    /**
     * Set in setupFolderButtons and released in onDestroyView, so the view must have been built
     * before it is destroyed.
     */
    protected Unbinder unbinder;
    protected OnFolderSelectListener listener;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;


    /**
     * The value is matched against EmailFolder.apiName in setupFolderButtons, so callers should
     * pass an apiName.
     */
    public static FolderSelector newInstance(String folderName) {
        FolderSelector folderSelector = new FolderSelector();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_FOLDER_NAME", folderName);
        folderSelector.setArguments(args);
        return folderSelector;
    }


    public interface OnFolderSelectListener {
        void onFolderSelect(String folderApiName);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            folderApiName = getArguments().getString("BUNDLE_KEY_FOLDER_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to be called before the dialog's content is set, so the title bar is
        // removed here, before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(2131492941, container, false);
        // Must come after inflation because it binds the views inside root.
        setupFolderButtons(root);
        return root;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the interface becomes the listener automatically; any other host
        // leaves the current listener as it is.
        if (context instanceof OnFolderSelectListener) {
            listener = (OnFolderSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents clicks after detach from reaching a host that is gone.
        listener = null;
    }

    /**
     * Replaces any listener taken from the host in onAttach. A later onAttach with an implementing
     * host overrides it again, and onDetach clears it.
     */
    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    protected void setupFolderButtons(View root) {
        // Binding must happen before tvTitle and linearLayout are used below.
        unbinder = ButterKnife.bind(this, root);
        tvTitle.setText(getString(2131689728));
        // When the current account has no folder list, only the title is shown.
        List<EmailFolder> listAnotherFolder = AccountManager.getCurrentAccount().listAnotherFolder;
        if (listAnotherFolder == null)
            return;
        for (EmailFolder folder : listAnotherFolder) {
            // Folder types 7 and 3 are not offered for selection
            if (folder.folderType == 7 || folder.folderType == 3)
                continue;
            Button folderButton = new Button(getContext());
            folderButton.setBackgroundResource(2131231040);
            folderButton.setTextColor(ContextCompat.getColor(getContext(), 2131099684));
            folderButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            folderButton.setText(folder.displayName);
            // getDimensionPixelSize already returns pixels, so the size is applied in raw pixels
            // to avoid scaling it a second time as sp.
            folderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(2131166145));
            folderButton.setAllCaps(false);
            int padding = getContext().getResources().getDimensionPixelSize(2131166116);
            folderButton.setPadding(padding, padding, padding, padding);
            // The same padding value is reused as the gap between the icon and the text.
            folderButton.setCompoundDrawablePadding(padding);
            folderButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            Drawable iconDrawable;
            // Types 1, 2, 4, 5, 6 and 8 each pick an icon. Type 8 and every unlisted type share
            // the same fallback icon. Types 3 and 7 never reach this point.
            switch (folder.folderType) {
                case 1:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230905);
                    break;
                case 2:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230933);
                    break;
                case 4:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230885);
                    break;
                case 5:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230937);
                    break;
                case 6:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230947);
                    break;
                case 8:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230900);
                    break;
                default:
                    iconDrawable = ContextCompat.getDrawable(getContext(), 2131230900);
                    break;
            }

            // Grey out and disable folders that cannot be selected
            if (folderApiName.equalsIgnoreCase(folder.apiName)) {
                folderButton.setEnabled(false);
                folderButton.setTextColor(ContextCompat.getColor(getContext(), 2131099762));
                // MULTIPLY tints the icon with the same grey as the disabled text.
                iconDrawable.setColorFilter(ContextCompat.getColor(getContext(), 2131099762), PorterDuff.Mode.MULTIPLY);
            } else if (folder.folderType == 4) {
                folderButton.setEnabled(false);
                folderButton.setTextColor(ContextCompat.getColor(getContext(), 2131099762));
                iconDrawable.setColorFilter(ContextCompat.getColor(getContext(), 2131099762), PorterDuff.Mode.MULTIPLY);
            } else if (folder.folderType == 2) {
                folderButton.setEnabled(false);
                folderButton.setTextColor(ContextCompat.getColor(getContext(), 2131099762));
                iconDrawable.setColorFilter(ContextCompat.getColor(getContext(), 2131099762), PorterDuff.Mode.MULTIPLY);

            } else {
                // Looks up the source folder's type, which is used only for the type-5 rule.
                // Example: opened from a type-3 folder, a type-5 folder is greyed out and a type-1
                // folder stays enabled.
                int type = AccountManager.getFolderType(folderApiName);
                if ((type == 2 || type == 4 || type == 3) && folder.folderType == 5) {
                    folderButton.setEnabled(false);
                    folderButton.setTextColor(ContextCompat.getColor(getContext(), 2131099762));
                    iconDrawable.setColorFilter(ContextCompat.getColor(getContext(), 2131099762), PorterDuff.Mode.MULTIPLY);
                }
            }
            // The relative variant puts the icon on the start side, matching the START gravity in
            // right-to-left layouts.
            folderButton.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
            // The folder travels on the view so the shared click logic can read its apiName.
            folderButton.setTag(folder);
            folderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmailFolder tmp = ((EmailFolder) v.getTag());
                    if (listener != null)
                        listener.onFolderSelect(tmp.apiName);
                    // A click always closes the selector, whether or not a listener is set.
                    dismiss();
                }
            });
            linearLayout.addView(folderButton);
            View line = new View(getContext());
            line.setBackgroundResource(2131099759);
            // A divider 2 pixels high follows every button, including the last one.
            line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            linearLayout.addView(line);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the added buttons and dividers before unbind nulls linearLayout.
        linearLayout.removeAllViews();
        unbinder.unbind();
    }
}
