package com.welvirix.view.component;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction or QuickEditDialog menu: the id handed back on click, a title and an
 * optional icon.
 */
public class ActionItem {

    private final int actionId;
    private final String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * No menu of the app stays open after a click, so items are never sticky.
     */
    public boolean isSticky() {
        return false;
    }
}
