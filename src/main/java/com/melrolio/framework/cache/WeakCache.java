/*
 * Last tier, an unbounded map that holds values only through weak references, so a value stays
 * until the garbage collector clears it.
 */
package com.melrolio.framework.cache;

import java.util.HashMap;

final class WeakCache extends Cache {
	private final HashMap<Object, Entry> map = new HashMap<Object, Entry>();

	@Override
	Entry takeEntry(Object key) {
		return this.map.remove(key);
	}

	@Override
	public Entry getOrCreate(Object key) {
		Entry entry = this.map.get(key);
		if (entry != null) {
			entry = entry.copy();
		}
		if (entry == null) {
			// A miss dispatches a load and keeps the new entry, so later lookups share it.
			entry = new Entry(key, 2);
			dispatch(entry);
			this.map.put(key, entry);
		}
		return entry;
	}

	void store(Entry entry) {
		entry.setRefType(2);
		this.map.put(entry.key, entry);
	}
}
