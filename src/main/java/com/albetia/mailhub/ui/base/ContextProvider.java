/*
 * Supplies a Context so presenters can resolve resources through their view.
 */
package com.albetia.mailhub.ui.base;

import android.content.Context;

public interface ContextProvider {
    Context getViewContext();
}
