package com.melrolio.loader;

import java.util.ArrayList;

class ItemRegistrar implements Runnable {

    private final ArrayList items;

    ItemRegistrar(ArrayList items) {
        this.items = items;
    }

    @Override
    public void run() {
        LoadItem.allItems.addAll(items);
        LoadItem.prepare();
        for (Object o : items) {
            LoadItem item = (LoadItem) o;
            if (item.required) {
            	LoadItem.pendingItems.add(item);
            }
        }
        LoadItem.loaded = true;
    }
    
}
