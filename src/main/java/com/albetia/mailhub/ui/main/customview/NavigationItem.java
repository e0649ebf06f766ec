/*
 * A navigation row with an icon and a label whose colours follow its selected state. Icon, title
 * and tint are read from XML attributes into fields and applied in initViews. invalidate recolours
 * both views from the current theme whenever the row redraws or its selection changes. The setters
 * change the views directly after creation.
 */
package com.albetia.mailhub.ui.main.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.ThemeObj;
import com.albetia.mailhub.ui.customview.LayoutInflatingView;
import com.albetia.mailhub.ui.theme.ThemeManager;

public class NavigationItem extends LayoutInflatingView {
  @BindView(R.id.nav_icon)
  ImageView navIcon;
  @BindView(R.id.nav_text)
  TextView navText;

  /**
   * -1 marks "not set" for both resource fields; initViews and the setters skip them in that case.
   */
  private int iconRes = -1;
  private String title = "";
  private int tintColor = -1;

  public NavigationItem(Context context) {
    super(context);
  }

  public NavigationItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void readAttributes(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationItem, 0, 0);
    try {
      // Indices 0 to 2 follow the attribute order in R.styleable.NavigationItem, with -1 as the
      // default when an attribute is absent.
      iconRes = a.getResourceId(0, -1);
      title = a.getString(1);
      tintColor = a.getResourceId(2, -1);
    } finally {
      a.recycle();
    }
  }

  @Override
  protected void initViews() {
    try {
      // Any exception while applying the attributes is swallowed, so a bad resource id leaves the
      // row with whatever was applied before it.
      if (iconRes != -1) navIcon.setImageDrawable(getResources().getDrawable(iconRes));
      if (tintColor != -1) navIcon.setColorFilter(getResources().getColor(tintColor));
      navText.setText(title);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // Calling invalidate here makes a selection change recolour the icon and text right away.
    invalidate();
  }

  @Override
  public void invalidate() {
    super.invalidate();
    ThemeObj theme = ThemeManager.getCurrentTheme();
    // Selected rows take the theme colour on both views. Unselected rows clear the icon filter,
    // which also drops any tint set from attributes or setTint.
    if (isSelected()) {
      int color = ContextCompat.getColor(getContext(), theme.getIdColor());
      navIcon.setColorFilter(color);
      navText.setTextColor(color);
    } else {
      navIcon.clearColorFilter();
      navText.setTextColor(ContextCompat.getColor(getContext(), 2131099729));
    }
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    // Only the text view changes; getTitle keeps returning the value read from attributes.
    this.navText.setText(title);
  }

  public void setNavIcon(int iconRes) {
    if (iconRes != -1) this.navIcon.setImageResource(iconRes);
  }

  public void setTint(int tintColor) {
    if (tintColor != -1) this.navIcon.setColorFilter(getResources().getColor(tintColor));
  }

  @Override
  protected int getLayoutResource() {
    return 2131492959;
  }
}
