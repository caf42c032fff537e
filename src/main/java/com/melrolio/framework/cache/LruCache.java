/*
 * Keeps entries in insertion order at a cost of one each. When a store pushes the total over the
 * max size, it rebuilds the size from newest to oldest, drops entries whose value was collected,
 * and hands the oldest overflow to onEvict so subclasses can demote it.
 */
package com.melrolio.framework.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

class LruCache extends Cache {
	private final LinkedHashMap<Object, Entry> map = new LinkedHashMap<Object, Entry>();
	private int maxSize;
	private int size;
	private int refType;

	LruCache(int maxSize, int refType) {
		super();
		this.maxSize = maxSize;
		this.refType = refType;
	}

	void onEvict(Collection entries) {

	}

	/**
	 * Drops collected entries and, once the total size exceeds the max size,
	 * removes the remaining entries and passes them to
	 * {@link #onEvict(Collection)}.
	 */
	private void evict() {
		final ArrayList evicted = new ArrayList();
		final ArrayList keys = new ArrayList(this.map.keySet());
		// Reversed so the walk starts at the most recently stored entry. With max 3 and five live
		// entries, the newest three are counted and the fourth and fifth newest are evicted, since
		// the fourth makes the size 4.
		Collections.reverse(keys);
		this.size = 0;
		final int count = keys.size();
		for (int i = 0; i < count; i++) {
			final Object key = keys.get(i);
			final Entry entry = this.map.get(key);
			if (entry.checkCollected()) {
				this.map.remove(key);
			} else {
				final int oldSize = this.size;
				final int newSize = oldSize + sizeOf(entry);
				if (newSize > this.maxSize) {
					// Over the max size: evict this entry and all the
					// remaining ones.
					for (; i < count; i++) {
						final Object evictingKey = keys.get(i);
						final Entry evictingEntry = (Entry) this.map
								.remove(evictingKey);
						evicted.add(evictingEntry);
					}
				} else {
					this.size = newSize;
				}
			}

		}

		// Puts the evicted entries back in oldest-first order before the next tier stores them.
		Collections.reverse(evicted);
		onEvict(evicted);
	}

	@Override
	Entry takeEntry(Object key) {
		final Entry entry = this.map.remove(key);
		if (entry != null) {
			this.size -= sizeOf(entry);
		}
		return entry;
	}

	@Override
	public final Entry getOrCreate(Object key) {
		throw new RuntimeException();
	}

	@Override
	void store(Entry entry) {
		// Re-wraps the value with this tier's reference type, so moving an entry between tiers
		// changes how strongly its value is held.
		entry.setRefType(this.refType);
		this.map.put(entry.key, entry);
		this.size += sizeOf(entry);
		if (this.size > this.maxSize) {
			evict();
		}
	}
}
