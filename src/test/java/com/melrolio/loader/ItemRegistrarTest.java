package com.melrolio.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemRegistrarTest {

    private static LoadItem item(boolean required) {
        LoadItem item = new LoadItem();
        item.required = required;
        return item;
    }

    @Test
    public void registeringAddsAllItemsAndMakesOnlyTheNewRequiredOnesPending() {
        LoadItem first = item(true);
        // allItems, pendingItems and loaded are static, so the second run sees the first run's
        // items. All three items stay registered, but only the second run's required item is
        // pending. The counts assume no earlier test has registered items.
        new ItemRegistrar(new ArrayList<LoadItem>(Arrays.asList(first, item(false)))).run();
        LoadItem second = item(true);
        new ItemRegistrar(new ArrayList<LoadItem>(Arrays.asList(second))).run();
        assertEquals(3, LoadItem.allItems.size());
        assertEquals(Arrays.asList(second), LoadItem.pendingItems);
        assertTrue(LoadItem.loaded);
    }
}
