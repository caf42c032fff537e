/*
 * Chains three tiers: a strong LRU tier evicts into a soft LRU tier, which evicts into an
 * unbounded weak map. A lookup removes the entry from whichever tier holds it and stores it again
 * at the front of the strong tier, so every access promotes it.
 */
package com.melrolio.framework.cache;

final class MemoryCache extends Cache {
	MemoryCache(int hardMaxSize, int softMaxSize) {
		this.softCache = new SoftCache(this, softMaxSize, 1);
		this.hardCache = new HardCache(this, hardMaxSize, 0);
	}

	@Override
	public Cache setDispatcher(Dispatcher dispatcher) {
		this.hardCache.setDispatcher(dispatcher);
		this.softCache.setDispatcher(dispatcher);
		weakCache.setDispatcher(dispatcher);
		return super.setDispatcher(dispatcher);
	}

	final WeakCache weakCache = new WeakCache();

	final LruCache softCache;
	private final LruCache hardCache;

	@Override
	Entry takeEntry(Object key) {
		Entry entry = this.hardCache.takeEntry(key);
		if (entry == null) {
			entry = this.softCache.takeEntry(key);
		}
		if (entry == null) {
			entry = this.weakCache.takeEntry(key);
		}
		return entry;
	}

	@Override
	public final Entry getOrCreate(Object key) {
		Entry entry = takeEntry(key);
		if (entry != null) {
			// copy gives a fresh strong entry holding the value, the same entry if nothing was
			// delivered yet, or null if the value was collected, which forces a new load below.
			entry = entry.copy();
		}
		if (entry == null) {
			entry = new Entry(key, 1);
			dispatch(entry);
		}

		store(entry);
		return entry;
	}

	@Override
	void store(Entry entry) {
		this.hardCache.store(entry);
	}
}
