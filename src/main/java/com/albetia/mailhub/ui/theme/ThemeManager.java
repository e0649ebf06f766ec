package com.albetia.mailhub.ui.theme;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.ThemeObj;

/**
 * The app's colour theme. There is one: the default blue one.
 */
public class ThemeManager {
    private static final ThemeObj DEFAULT_THEME = new ThemeObj(R.color.colorPrimary, R.drawable.bg_nav_header,
            R.drawable.bg_sign_out_button, R.drawable.bg_nav_header);

    public static ThemeObj getCurrentTheme() {
        return DEFAULT_THEME;
    }
}
