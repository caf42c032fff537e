/*
 * Worker thread for a synchronous dispatcher: it takes queued entries one at a time and processes
 * each, and exits once take on a closed queue returns null.
 */
package com.melrolio.framework.cache;

class DispatchThread extends Thread {
	final Cache.Dispatcher dispatcher;

	DispatchThread(Cache.Dispatcher dispatcher) {
		super();
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		final Cache.Dispatcher dispatcher = this.dispatcher;
		while (true) {
			final Cache.Entry entry = (Cache.Entry) dispatcher.queue.take();
			if (entry == null) {
				break;
			}
			dispatcher.process(entry);
		}
	}
}
