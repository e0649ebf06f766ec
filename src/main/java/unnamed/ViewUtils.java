/*
 * View helpers for the UI: click debouncing through a shared timestamp, Glide image loading that
 * skips null or empty inputs, keyboard handling through InputMethodManager, varargs visibility and
 * background setters, dialog-fragment display, and letter thumbnails. buildLetterDrawable uses
 * startsWithSpecialChar to drop a leading quote, apostrophe, period or comma before taking the
 * first letter and a color. setLetterThumbnail puts the result into an ImageView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ViewUtils {

    /**
     * Updated only by a click that is not fast, so a burst of taps is measured from the first
     * accepted one.
     */
    private static long lastClickTime = 0L;


    public static boolean isFastClick() {
        // A click less than 500 ms after the last recorded one counts as fast
        boolean isFastCLick = false;

        long clickTime = SystemClock.elapsedRealtime();

        // A gap of 0 ms does not count as fast. With clicks at 1000 and 1400 ms, the second is
        // fast and lastClickTime stays 1000, so a third click at 1600 is accepted.
        if (0 < clickTime - lastClickTime && clickTime - lastClickTime < 500) {
            isFastCLick = true;
        } else {
            lastClickTime = clickTime;
        }

        return isFastCLick;
    }


    /**
     * Does nothing when context or image is null or url is empty. placeHolder shows while loading
     * and when the load fails.
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView image, Drawable placeHolder) {
        if (context != null && !StringUtils.isEmpty(url) && image != null) {
            Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeHolder).error(placeHolder)).into(image);
        }
    }


    public static void loadImageFile(Context context, String filePath, ImageView image) {
        if (context != null && !StringUtils.isEmpty(filePath) && image != null) {
            Glide.with(context).load(new File(filePath)).into(image);
        }
    }


    public static void loadImageUrl(Context context, String url, ImageView image) {
        if (context != null && !StringUtils.isEmpty(url) && image != null) {
            Glide.with(context).load(url).into(image);
        }
    }


    public static void applyDashTransform(TextView... texts) {

        for (TextView t : texts) {
            // Every view in the array shares the single NonBreakingTransformation instance.
            t.setTransformationMethod(NonBreakingTransformation.getInstance());
        }
    }


    public static void hideKeyboardFromView(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must be attached for the keyboard to
        // close.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void setViewsBackgroundColor(Context context, boolean focus, View... views) {

        if (context == null || views == null)
            return;

        for (View v : views) {
            v.setBackgroundColor(ContextCompat.getColor(context, focus
                    ? 2131099884
                    : 2131099879));
        }
    }


    public static void setViewsBackground(int drawable, View... views) {

        if (views == null) return;

        for (View v : views) {
            // API 16 and later use setBackground, and older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                v.setBackground(ContextCompat.getDrawable(v.getContext(), drawable));
            } else {
                v.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), drawable));
            }
        }

    }


    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Nothing happens unless some view in the activity has focus, because its window token is
        // needed.
        if (inputManager != null && context.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }

    }


    public static void hideKeyboardInActivity(Context context) {
        if (context instanceof Activity) {
            ViewUtils.hideKeyboard((Activity) context);
        }
    }


    public static void showKeyboard(Context context, View v) {
        // The keyboard is requested only if the view actually took focus.
        if (v.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    public static void setViewsVisibility(int visibility, View... views) {
        if (views == null) return;

        // Null entries are skipped, so optional views can be passed directly.
        for (View v : views) if (v != null) v.setVisibility(visibility);
    }


    public static void setMenuItemsVisible(boolean state, MenuItem... menuItems) {
        if (menuItems == null) return;

        for (MenuItem item : menuItems) {
            if (item != null) {
                item.setVisible(state);
            }
        }
    }


    public static void showFragmentDialog(AppCompatActivity activity, DialogFragment dialog, String tag) {

        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (prev != null) {
                // Any fragment already using this tag is removed in the same transaction, so two
                // dialogs never share a tag.
                ft.remove(prev);
            }
            // Putting the transaction on the back stack lets the back key pop the dialog.
            ft.addToBackStack((String) null);

            dialog.show(ft, tag);
        } catch (Exception e) {
            // Any failure while showing is only printed.
            e.printStackTrace();
        }
    }


    public static void showFragmentDialogSafe(Context context, DialogFragment dialog, String tag) {
        // Contexts that are not an AppCompatActivity are ignored, and no dialog appears.
        if (context instanceof AppCompatActivity) {
            ViewUtils.showFragmentDialog((AppCompatActivity) context, dialog, tag);
        }
    }


    public static boolean startsWithSpecialChar(String message) {
        // True only for a non-empty string starting with a double quote, apostrophe, period or
        // comma.
        return message != null && !message.isEmpty() && (message.startsWith("\"")
                || (message.startsWith("'")) || message.startsWith(".") || message.startsWith(","));
    }


    public static void setLetterThumbnail(ImageView imgThumb, String name) {

        // Needs a non-empty name, because buildLetterDrawable takes its first character.
        if (imgThumb == null || StringUtils.isEmpty(name)) {
            AppLog2.info("loadThumbnailLetter null ", String.valueOf(imgThumb), name);
            return;
        }

        imgThumb.setImageDrawable(buildLetterDrawable(name));
        imgThumb.setVisibility(View.VISIBLE);
    }


    public static Drawable buildLetterDrawable(String name) {
        // Strips one leading special character only when something remains. ".abc" becomes "abc",
        // while a lone "." stays as it is.
        if (startsWithSpecialChar(name) && name.length() > 1) {
            name = name.substring(1);
        }

        ColorGenerator generator = ColorGenerator.DEFAULT;

        String firstLetter = name.substring(0, 1).toUpperCase();
        // The color is computed from the whole stripped name, not just its first letter.
        int color = generator.getColor(name);

        LetterTileProvider.Builder drawableBuilder = LetterTileProvider.getInstance().builder();

        AppLog2.debug("loadThumbnailLetter firstLetter ", firstLetter);
        Drawable icon = drawableBuilder.build(firstLetter, color);
        return icon;
    }

}
