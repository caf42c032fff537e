/*
 * First LRU tier, holding values by strong reference. Entries it evicts are stored in the owner's
 * soft tier, which re-wraps their values as soft references.
 */
package com.melrolio.framework.cache;

import java.util.Collection;

class HardCache extends LruCache {

	final MemoryCache owner;

	HardCache(MemoryCache owner, int maxSize, int refType) {
		super(maxSize, refType);
		this.owner = owner;
	}

	@Override
	void onEvict(Collection entries) {
		for (Entry entry : (Collection<Entry>) entries) {
			this.owner.softCache.store(entry);
		}
	}
}
