/*
 * Activity-side ContextProvider, redeclaring getViewContext with the same signature.
 */
package com.albetia.mailhub.ui.base;

import android.content.Context;

public interface ActivityContextProvider extends ContextProvider {

    @Override
    Context getViewContext();
}
