/*
 * Bundles four int ids for a theme (color, drawable, sign-out button drawable, preview) with a
 * selection flag. The no-argument constructor leaves every id at 0 and the flag false; the
 * four-argument constructor sets the ids but never the flag, which changes only through setSelect.
 */
package com.albetia.mailhub.data.entity;

public class ThemeObj {
    private int idColor;
    private int idDrawable;
    private int idDrawableSignOutButton;
    private int idPreview;
    private boolean isSelect;

    public ThemeObj() {
    }

    public ThemeObj(int idColor, int idDrawable, int idDrawableSignOutButton, int idPreview) {
        this.idColor = idColor;
        this.idDrawable = idDrawable;
        this.idDrawableSignOutButton = idDrawableSignOutButton;
        this.idPreview = idPreview;
    }

    public int getIdColor() {
        return idColor;
    }

    public void setIdColor(int idColor) {
        this.idColor = idColor;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public void setIdDrawable(int idDrawable) {
        this.idDrawable = idDrawable;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getIdPreview() {
        return idPreview;
    }

    public void setIdPreview(int idPreview) {
        this.idPreview = idPreview;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIdDrawableSignOutButton(int idDrawableSignOutButton) {
        this.idDrawableSignOutButton = idDrawableSignOutButton;
    }

    public int getIdDrawableSignOutButton() {
        return idDrawableSignOutButton;
    }
}
