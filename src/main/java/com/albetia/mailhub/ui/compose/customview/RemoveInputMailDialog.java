/*
 * Shows one contact in a small dialog with a remove button that hands the contact back. The dialog
 * sits at a vertical offset the caller supplies. newInstance packs the Contact and the offset into
 * the arguments, onCreate reads them back, onCreateView inflates and fills the views, and onResume
 * moves the window. The listener comes from the host in onAttach when the host implements
 * OnRemoveContactListener, or from setOnRemoveContactListener, and onDetach clears it. The view
 * binding made in onCreateView is released in onDestroyView.
 */
package com.albetia.mailhub.ui.compose.customview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.ui.base.DelayedFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ViewUtils;

public class RemoveInputMailDialog extends DelayedFragment {
    private Contact contact;
    private int positionY;
    private RemoveInputMailDialog.OnRemoveContactListener listener;

    private Unbinder unbinder;

    @BindView(R.id.tv_email_address) TextView tvEmailAdress;
    @BindView(R.id.tv_full_name) TextView tvDisplayName;
    @BindView(R.id.img_avatar) CircleImageView imgAvatar;
    @BindView(R.id.imv_avatar_letter) ImageView imvLetter;

    /**
     * The Contact must be Serializable to go into the Bundle. It is stored under the same key
     * string that onCreate reads, so both keys must change together.
     */
    public static RemoveInputMailDialog newInstance(Contact contact, int positionY) {
        RemoveInputMailDialog fragment = new RemoveInputMailDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CURRENT_EMAIL_ACCOUNT", contact);
        bundle.putInt("POSITION_Y", positionY);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews reads contact.name, so the dialog needs its arguments set, as newInstance
        // does. Without them contact stays null and positionY stays 0.
        if (getArguments() != null) {
            contact = (Contact) getArguments().getSerializable("CURRENT_EMAIL_ACCOUNT");
            positionY = getArguments().getInt("POSITION_Y");
        }
    }

    @Override
    public void onResume() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Gravity TOP makes windowParams.y an offset from the top of the screen. A positionY of
        // 300 places the dialog 300 pixels down, centred horizontally. The attributes are applied
        // before super.onResume.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowParams.y = positionY;
        window.setAttributes(windowParams);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the window's content is set, so the title is removed
        // before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_remove_account, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is taken. Otherwise a listener set earlier
        // through setOnRemoveContactListener stays in place.
        if (context instanceof OnRemoveContactListener) {
            this.listener = (OnRemoveContactListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in bindViews during onCreateView. Unbinding a second time throws,
        // as the binding's unbind shows.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_remove_account)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remove_account:
                // The listener, if any, is told before dismiss() is called, and dismiss() runs even when no
                // listener is set.
                if (this.listener != null) {
                    this.listener.onRemoveContact(contact);
                }
                dismiss();
                break;
        }
    }

    /**
     * Replaces any listener taken from the host in onAttach, until onDetach clears it.
     */
    public void setOnRemoveContactListener(RemoveInputMailDialog.OnRemoveContactListener listener) {
        this.listener = listener;
    }

    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        // The name is shown when present. An empty or null name falls back to the email, which
        // then fills both the letter thumbnail and the name field.
        String inputText=contact.name;
        if(TextUtils.isEmpty(inputText))
            inputText=contact.email;
        ViewUtils.setLetterThumbnail(imvLetter, inputText);
        tvDisplayName.setText(inputText);

        ViewUtils.applyDashTransform(tvDisplayName, tvEmailAdress);
        tvEmailAdress.setText(contact.email);
    }

    public interface OnRemoveContactListener {
        void onRemoveContact(Contact contact);
    }
}
