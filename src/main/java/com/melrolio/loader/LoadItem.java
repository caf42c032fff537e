package com.melrolio.loader;

import java.util.ArrayList;
import java.util.Collection;

/** An item the loader knows; the required ones wait in pendingItems until they are loaded. */
class LoadItem {
    static final Collection<LoadItem> allItems = new ArrayList<LoadItem>();
    static final Collection<LoadItem> pendingItems = new ArrayList<LoadItem>();
    static boolean loaded;

    boolean required;

    /** Starts a registration: nothing is pending and it is not loaded yet. */
    static void prepare() {
        pendingItems.clear();
        loaded = false;
    }
}
