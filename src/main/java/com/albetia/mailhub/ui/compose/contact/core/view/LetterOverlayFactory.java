package com.albetia.mailhub.ui.compose.contact.core.view;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.albetia.mailhub.R;

/**
 * The large letter shown in the middle of the screen while the A-Z index is touched.
 */
public class LetterOverlayFactory {
    public static View createOverlay(LayoutInflater inflater, WindowManager windowManager) {
        View overlay = inflater.inflate(R.layout.overlay_letter, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(overlay, params);
        return overlay;
    }
}
