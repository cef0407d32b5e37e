/*
 * Holds the display data for one menu row: title, subtitle, icon, description and an extra
 * integer. All of it is fixed at construction and exposed only through getters.
 */
package app.core;

import android.support.annotation.DrawableRes;

public class MenuEntry {

    private String title;
    private String subtitle;

    /**
     * Marks the field as a drawable resource id for lint checks.
     */
    @DrawableRes
    private int iconRes;

    private String description;
    private int extra;

    public MenuEntry(String title, String subtitle, int iconRes, String description, int extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.description = description;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDescription() {
        return description;
    }

    public int getExtra()
    {
        return extra;
    }
}
