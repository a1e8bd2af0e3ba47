/*
 * Holds one popup menu entry: its id, the drawable resource for its icon, and its display name.
 */
package com.bratetix.renewal.ui.popup.model;

import androidx.annotation.DrawableRes;

public class Menu {
    public long id = 0;
    public int iconRes = 0;
    public String menuName = "";

    public Menu(long id, @DrawableRes int iconRes, String menuName) {
        this.id = id;
        this.iconRes = iconRes;
        this.menuName = menuName;
    }
}
