/*
 * Second LRU tier, holding values by soft reference. Entries it evicts are stored in the owner's
 * weak map.
 */
package com.melrolio.framework.cache;

import java.util.Collection;

class SoftCache extends LruCache {

	final MemoryCache owner;

	SoftCache(MemoryCache owner, int maxSize, int refType) {
		super(maxSize, refType);
		this.owner = owner;
	}

	@Override
	void onEvict(Collection entries) {
		for (Entry entry : (Collection<Entry>) entries) {
			this.owner.weakCache.store(entry);
		}
	}
}
