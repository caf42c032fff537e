/*
 * Runnable that adds a batch of items to LoadItem's shared lists, calls prepare, queues only the
 * required items as pending, and sets loaded last, after the lists are filled.
 */
package com.melrolio.loader;

import java.util.ArrayList;

class ItemRegistrar implements Runnable {

    private final ArrayList<LoadItem> items;

    ItemRegistrar(ArrayList<LoadItem> items) {
        this.items = items;
    }

    @Override
    public void run() {
        LoadItem.allItems.addAll(items);
        LoadItem.prepare();
        for (LoadItem item : items) {
            if (item.required) {
            	LoadItem.pendingItems.add(item);
            }
        }
        LoadItem.loaded = true;
    }
    
}
