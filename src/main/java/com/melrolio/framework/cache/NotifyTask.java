/*
 * Runs on the cache handler's thread. It sets a delivered value on its entry and notifies, once,
 * every listener that was waiting for that value.
 */
package com.melrolio.framework.cache;

import java.util.ArrayList;

class NotifyTask implements Runnable {
	final Cache.Entry entry;
	private final Object value;

	NotifyTask(Cache.Entry entry, Object value) {
		this.entry = entry;
		this.value = value;
	}

	@Override
	public void run() {
		// Setting the value first makes later addListener calls answer at once instead of
		// queueing.
		this.entry.ref.set(this.value);
		final ArrayList listeners = this.entry.listeners;
		if (listeners != null) {
			for (Cache.ResultListener listener : (ArrayList<Cache.ResultListener>) listeners) {
				listener.onResult(this.entry.key, this.value);
			}

			listeners.clear();
			this.entry.listeners = null;
		}
	}
}
