package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * Base class for views built from a layout. The order is: inflate, bind, read attributes (XML
 * constructor only), initViews, onInitialized. These hooks run inside this constructor, before a
 * subclass's own field initializers, which run afterwards.
 */
public abstract class LayoutInflatingView extends RelativeLayout {

    public LayoutInflatingView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutResource(), this, true);
        // Binding needs the inflated children, and initViews needs the bound fields.
        ButterKnife.bind(this);
        initViews();
        onInitialized();
    }

    /**
     * Use as constructor in layout files
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public LayoutInflatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutResource(), this, true);
        ButterKnife.bind(this);
        readAttributes(attrs);
        initViews();
        onInitialized();
    }

    /**
     * Initialize view.
     * <p>
     * Use this method to setup any view you need or call operations with any view you need.
     */
    protected abstract void initViews();


    /**
     * Read values from styleable attrs.
     * <p>
     * Only called when the view is created with an {@link AttributeSet}, before {@link #initViews()}.
     * @param attrs {@link AttributeSet}
     */
    protected void readAttributes(AttributeSet attrs){

    }

    /**
     * Called when custom view initializations finished.
     */
    protected void onInitialized(){

    }

    /**
     * Layout resource for your view template.
     * @return layout resource id.
     */
    protected abstract int getLayoutResource();
}
