package com.melrolio.framework.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The cache of the chat rows' layer names (CrossDelegate.layerCache), as Cache.create builds it. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void aValueFetchedAgainIsReleasedOnceTheCacheHoldsItWeakly() {
        final Map<Object, Integer> loads = new HashMap<Object, Integer>();
        Cache cache = Cache.create(1, 1, new Cache.Dispatcher() {
            @Override
            public void process(Cache.Entry entry) {
                // This counts the loads per key; each load delivers 1 KB.
                loads.put(entry.key, loads.containsKey(entry.key) ? loads.get(entry.key) + 1 : 1);
                entry.deliver(new byte[1024]);
            }
        });
        Cache.ResultListener ignore = (key, value) -> { };
        // The second "a" is served without a load, and "b" and "c" push "a" down the levels.
        for (String key : new String[] { "a", "a", "b", "c" }) {
            cache.get(key, ignore);
            // Delivery happens on the main looper.
            ShadowLooper.idleMainLooper();
        }
        // "a" went on from the hard cache to the soft one, then to the weak one
        System.gc();
        cache.get("a", ignore);
        // Two loads show that "a" had to be fetched again.
        assertEquals(2, (int) loads.get("a"));
    }
}
