/*
 * Process-wide singleton whose fields any page may read or write directly; reset restores the
 * starting values, with ord back to 1 and a fresh empty list.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The category being studied, shared by the list, detail and result pages.
 */
public class PictureSession {
    private static final PictureSession INSTANCE = new PictureSession();
    public List<PictureItem> items = new ArrayList<>();
    public int index;
    public int unreadCount;
    public int ord = 1;

    public static PictureSession getInstance() {
        return INSTANCE;
    }

    /**
     * Assigns a new list rather than clearing the old one, so a list handed out earlier keeps its
     * contents.
     */
    public void reset() {
        items = new ArrayList<>();
        index = 0;
        unreadCount = 0;
        ord = 1;
    }

    public void setItems(List<PictureItem> items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
