package com.melrolio.framework.cache;

/**
 * A listener that fetches the value again when it is delivered as null, up to
 * two retries.
 */
class RetryListener implements Cache.ResultListener {
	final Cache cache;
	private final Cache.ResultListener listener;
	private final int attempt;

	RetryListener(Cache cache, int attempt, Cache.ResultListener listener) {
		super();
		this.cache = cache;
		this.attempt = attempt;
		this.listener = listener;
	}

	@Override
	public void onResult(Object key, Object value) {
		// A null value triggers another fetch with attempt + 1. Counting attempts 0, 1 and 2, the
		// wrapped listener is called after at most three fetches.
		if (value == null && this.attempt < 2) {
			this.cache.fetch(key, this.listener, this.attempt + 1);
		} else {
			this.listener.onResult(key, value);
		}
	}
}
