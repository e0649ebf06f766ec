/*
 * Presents the sign-in provider buttons and turns each tap into a step change in the host
 * SignInHomeActivity. Back and the Google button first store KEY_APP_IS_UNLOCKED as true. Google
 * then starts SignInGoogleActivity for a result on the host activity, while the other buttons call
 * showSignInStep with a step number and a type. Views are bound in onCreateView and unbound in
 * onDestroyView.
 */
package com.albetia.mailhub.ui.signin;

import com.albetia.mailhub.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import unnamed.PreferenceUtils;

public class SelectAccountToSignInFragment extends Fragment {

    Unbinder unbinder;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_account_to_sign_in, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({
            R.id.btn_back_sign_in,
            R.id.btn_sign_in_google,
            R.id.btn_sign_in_exchange,
            R.id.btn_sign_in_other,
            R.id.btn_sign_in_outlook,
            R.id.btn_sign_in_icloud,
            R.id.btn_sign_in_yahoo
    }) void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_sign_in:
                PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);
                getActivity().onBackPressed();
                break;

            case R.id.btn_sign_in_google: {
                // start google activity auth here
                PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);
                Intent intent = new Intent(getActivity(), SignInGoogleActivity.class);
                // Started from the activity rather than the fragment, so the result for request
                // code 4426 arrives in the host activity's onActivityResult.
                getActivity().startActivityForResult(intent, 4426);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            break;

            case R.id.btn_sign_in_yahoo:
                // Outlook and Yahoo share step 2 with types 1 and 2. The generic option also uses
                // step 2, but through navigateToStep, which passes type 0.
                navigateTo(2, 2);
                break;

            case R.id.btn_sign_in_other:
                navigateToStep(2);
                break;
            case R.id.btn_sign_in_exchange:
                navigateToStep(4);
                break;
            case R.id.btn_sign_in_outlook:
                navigateTo(2, 1);
                break;
            case R.id.btn_sign_in_icloud:
                navigateToStep(3);
                break;
        }
    }

    /**
     * Casts the host, so this fragment must be attached to SignInHomeActivity or the cast throws
     * ClassCastException.
     */
    private void navigateToStep(int step) {
        ((SignInHomeActivity) getActivity()).showSignInStep(step, 0);
    }

    private void navigateTo(int step, int type) {
        ((SignInHomeActivity) getActivity()).showSignInStep(step, type);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. A second unbind throws, so this must pair
        // with exactly one bind.
        unbinder.unbind();
    }
}
