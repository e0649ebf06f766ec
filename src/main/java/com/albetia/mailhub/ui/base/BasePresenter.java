/*
 * Holds one view between attachView and detachView; getString resolves resources through the
 * view's context and returns "" when the view or its context is missing.
 */
package com.albetia.mailhub.ui.base;

public class BasePresenter<V extends ContextProvider> {

    public String className = this.getClass().getSimpleName();

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public String getString(int resId) {
        return view == null || view.getViewContext() == null ? "" :  view.getViewContext().getString(resId);
    }
}
