/*
 * A dialog for picking one mail filter: all, unread, flagged or with attachments. The current
 * filter and the name of the calling screen arrive as arguments. When the view is created, the
 * buttons are bound, the unread option is hidden for the drafts screen, and the current filter's
 * button gets the accent colour and active icon. Any button click reports the chosen FilterType to
 * the listener, if one is set, and then dismisses. The listener comes from a host context
 * implementing FilterTypeListener or from the setter.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.base.DelayedFragment;

import unnamed.AppLog2;
import unnamed.FilterType;
import unnamed.ViewUtils;

public class FilterSelectDialogFragment extends DelayedFragment {

    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_unread)
    Button btnUnread;
    @BindView(R.id.btn_flagged)
    Button btnFlagged;
    @BindView(R.id.btn_attachment)
    Button btnAttachment;
    @BindView(R.id.div_unread)
    View divUnread;
    /**
     * Each filter has an active and a normal icon, and updateSelection picks one of the pair per
     * button.
     */
    @BindDrawable(R.drawable.ic_folder_all)
    Drawable icFolderActive;
    @BindDrawable(R.drawable.ic_folder)
    Drawable icFolderNomal;
    @BindDrawable(R.drawable.ic_filter_unread_active)
    Drawable icUnreadActive;
    @BindDrawable(R.drawable.ic_filter_unread)
    Drawable icUnreadNomal;
    @BindDrawable(R.drawable.ic_filter_flag_active)
    Drawable icFlagActive;
    @BindDrawable(R.drawable.ic_filter_flag)
    Drawable icFlagNomal;
    @BindDrawable(R.drawable.ic_filter_attach)
    Drawable icAttachNomal;
    @BindDrawable(R.drawable.ic_filter_attach_active)
    Drawable icAttachActive;
    private FilterType filterType;
    private Unbinder unbinder;
    private FilterTypeListener listener;
    /**
     * Argument keys shared by newInstance and onCreate; both values are stored as Serializable and
     * cast back when read.
     */
    private static String KEY_FILTER_TYPE = "CUR_TYPE_MAIL_PARAMS";
    private static String KEY_SCREEN_FROM = "CURR_SCREEN_FRM";
    private String screenFrom;

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        // Sizes the dialog to its content and places it at the top of the screen, centred
        // horizontally.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * The screen name goes in through putSerializable, so onCreate must read it with
     * getSerializable and a String cast.
     */
    public static FilterSelectDialogFragment newInstance(FilterType filterType, String screenFrom) {
        FilterSelectDialogFragment fragment = new FilterSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FILTER_TYPE, filterType);
        bundle.putSerializable(KEY_SCREEN_FROM, screenFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, filterType and screenFrom stay null; then no button matches in
        // updateSelection and isFromDrafts returns false.
        if (getArguments() != null) {
            filterType = (FilterType) getArguments().getSerializable(KEY_FILTER_TYPE);
            screenFrom = (String) getArguments().getSerializable(KEY_SCREEN_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside dismisses without a choice, and the listener is not called.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_filter_select, container, false);
        bindViews(view);
        // Must follow bindViews, because updateSelection styles the bound buttons with the bound
        // icons.
        updateSelection();
        return view;
    }

    /**
     * Bound to all four filter buttons. The chosen type is reported even when it equals the
     * current one, and the dialog closes in every case.
     */
    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unread:
                if (listener != null) listener.onClickChangeFilterType(FilterType.UN_READ);
                break;
            case R.id.btn_flagged:
                if (listener != null) listener.onClickChangeFilterType(FilterType.FLAGGED);
                break;
            case R.id.btn_attachment:
                if (listener != null) listener.onClickChangeFilterType(FilterType.WITH_ATTACHMENTS);
                break;
            case R.id.btn_all:
                if (listener != null) listener.onClickChangeFilterType(FilterType.ALL);
                break;
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing FilterTypeListener is picked up. onDetach clears the listener,
        // including one given through the setter.
        if (context instanceof FilterTypeListener) {
            listener = (FilterTypeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setFilterTypeListener(FilterTypeListener listener) {
        this.listener = listener;
    }

    public interface FilterTypeListener {
        void onClickChangeFilterType(FilterType type);
    }

    /**
     * Matches the exact screen name; null or any other value gives false.
     */
    public boolean isFromDrafts() {
        if ("DraftMailFragment".equals(screenFrom)) return true;
        return false;
    }


    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        AppLog2.debug("FilterSelectDialogFragment", "CURR: " + screenFrom);
        // Opened from the drafts screen: no unread filter
        if (isFromDrafts()) {
            // Hides the unread button together with its divider, and gives the remaining flagged
            // and attachment buttons the alt and plain selector backgrounds.
            ViewUtils.setViewsVisibility(View.GONE, btnUnread, divUnread);
            btnFlagged.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_item_selector_alt));
            btnAttachment.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_item_selector));
        }
    }

    /**
     * Sets the icon at the start edge, which is left in left-to-right layouts and right in
     * right-to-left ones, and clears the other three edges.
     */
    public void updateButtonIcon(Button btn, boolean status, Drawable activeDrawable, Drawable nomalDrawable) {
        Drawable startDrawable = status ? activeDrawable : nomalDrawable;
        btn.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, null, null);
    }

    /**
     * A selected button uses the accent colour, the others the normal text colour.
     */
    public void updateButtonTextColor(Button btn, boolean status) {
        int colorId = status ? R.color.color_accent : R.color.text_normal;
        btn.setTextColor(ContextCompat.getColor(getActivity(), colorId));
    }

    /**
     * When filterType is one of the four values, only its button is marked. For example, FLAGGED
     * gives the flagged button the accent colour and the active flag icon, and the other three
     * their normal look.
     */
    private void updateSelection() {
        updateButtonTextColor(btnAll, filterType == FilterType.ALL);
        updateButtonTextColor(btnUnread, filterType == FilterType.UN_READ);
        updateButtonTextColor(btnFlagged, filterType == FilterType.FLAGGED);
        updateButtonTextColor(btnAttachment, filterType == FilterType.WITH_ATTACHMENTS);

        updateButtonIcon(btnAll, filterType == FilterType.ALL, icFolderActive, icFolderNomal);
        updateButtonIcon(btnUnread, filterType == FilterType.UN_READ, icUnreadActive, icUnreadNomal);
        updateButtonIcon(btnFlagged, filterType == FilterType.FLAGGED, icFlagActive, icFlagNomal);
        updateButtonIcon(btnAttachment, filterType == FilterType.WITH_ATTACHMENTS, icAttachActive, icAttachNomal);
    }
}
