package com.melrolio.framework.cache;

import android.os.Handler;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

import com.melrolio.framework.util.Logger;

/**
 * A cache is a data map from keys to values. A cache can be queried by key for
 * values. When a value is missing, the entry is passed to a {@link Dispatcher}
 * to load it, and a {@link ResultListener} is notified when the value is
 * delivered to the cache. This class is abstract.
 */
public abstract class Cache {
	/**
	 * A ResultListener receives the result about the value requested from the
	 * cache.
	 */
	public interface ResultListener {
		/**
		 * Runs on the handler thread after deliver(), or at once on the caller's thread when the
		 * value is already present.
		 */
		public void onResult(Object key, Object value);
	}

	/**
	 * Creates a cache with the specified max sizes and dispatcher. The sizes
	 * are used for cache entry only.
	 * 
	 * @param hardMaxSize
	 * @param softMaxSize
	 * @param dispatcher
	 * @return
	 */
	public static Cache create(int hardMaxSize, int softMaxSize,
			Dispatcher dispatcher) {
		// The dispatcher must be set before the first get() of a new key, since dispatch()
		// dereferences it.
		return new MemoryCache(hardMaxSize, softMaxSize)
				.setDispatcher(dispatcher);
	};

	/**
	 * An entry in the cache. It's like a callback when a value is delivered.
	 * {@link #addListener(ResultListener)} and the value will be delivered to
	 * it if this entry has not been gabbage collected.
	 */
	public static final class Entry {
		public final Object key;
		ArrayList listeners;
		final ValueRef ref;

		Entry(Object key, int refType) {
			this.key = key;
			this.ref = new ValueRef(refType);
		}

		final int getRefType() {
			return this.ref.getRefType();
		}

		final void setRefType(int refType) {
			this.ref.setRefType(refType);
		}

		/**
		 * Adds a listener that will be notified when the value exists.
		 * 
		 * @param listener
		 *            it must not be null.
		 */
		final void addListener(ResultListener listener) {
			if (listener == null) {
				throw new NullPointerException("listener = null");
			}
			// A value already present is reported synchronously. Otherwise the listener waits for
			// the next NotifyTask, which runs each listener once and then drops the list.
			final Object existing = this.ref.get();
			if (existing != null) {
				listener.onResult(key, existing);
			} else {
				if (this.listeners == null) {
					this.listeners = new ArrayList();
				}
				this.listeners.add(listener);
			}
		}

		/**
		 * Delivers the data by posting a {@link NotifyTask} to the handler.
		 * 
		 * @param value
		 */
		public void deliver(Object value) {
			// The value is stored on the handler thread, not here, so get() on this entry stays
			// null until the posted task runs.
			handler.post(new NotifyTask(this, value));
		}

		/**
		 * Tests if the value of this entry was collected due to low memory,
		 * and logs it if so.
		 * 
		 * @return
		 */
		final boolean checkCollected() {
			// Only soft and weak values can be collected. A hard or undelivered value keeps ref
			// null, so this is false.
			final boolean collected = this.ref.isCollected();
			if (collected) {
				switch (getRefType()) {
				case 0:
					log(this.key + "'s hard value was gc by vm");
					break;
				case 1:
					log(this.key + "'s soft value was gc by vm");
					break;
				case 2:
					log(this.key + "'s weak value was gc by vm");
					break;
				}
			}

			return collected;
		}

		/**
		 * Makes a strong copy from the entry. If the value is garbage collected
		 * then the returned entry is null.
		 * 
		 * @return
		 */
		final Entry copy() {
			// A live value gives a fresh hard entry. A delivered value that now reads null,
			// whether collected or delivered as null, gives null so the caller dispatches again. A
			// pending entry is returned as is, so its listeners stay attached.
			final Object value = this.ref.get();
			final Entry entry;
			if (value != null) {
				entry = new Entry(this.key, 0);
				entry.ref.set(value);
			} else {
				if (this.ref.hasValue) {
					entry = null;
				} else {
					entry = this; // Don't copy if no deliver() called.
				}
			}
			return entry;
		}

		class ValueRef {
			private boolean hasValue;
			private Object strongValue;
			private Reference ref;
			// 0 = hard, 1 = soft, 2 = weak reference
			private int refType;

			ValueRef(int refType) {
				this.refType = refType;
			}

			/**
			 * Returns null until set() has run, whatever the type.
			 */
			Object get() {
				Object value = null;
				if (this.hasValue) {
					switch (this.refType) {
					case 0:
						value = this.strongValue;
						break;
					case 1:
					case 2:
						value = this.ref.get();
						break;
					}
				}
				return value;
			}

			/**
			 * The value is read under the old type before switching, because get() picks the field
			 * by refType.
			 */
			void setRefType(int refType) {
				final Object value = get();
				this.refType = refType;
				if (this.hasValue) {
					set(value);
				}
			}

			/**
			 * Afterwards at most one of strongValue and ref is set, matching refType. A null value
			 * is stored as delivered.
			 */
			void set(Object o) {
				this.hasValue = true;
				switch (this.refType) {
				case 0:
					this.strongValue = o;
					this.ref = null;
					break;
				case 1:
					this.strongValue = null;
					this.ref = new SoftReference(o);
					break;
				case 2:
					this.strongValue = null;
					this.ref = new WeakReference(o);
					break;
				}
			}

			int getRefType() {
				return this.refType;
			}

			boolean isCollected() {
				return ref != null && ref.get() == null;
			}
		}
	}

	/**
	 * A MessageQueue is a read-write lock supported data management that
	 * supports reader to block read with cycle.
	 */
	static class MessageQueue {
		/**
		 * items is both the lock and the wait/notify object.
		 */
		private LinkedList items = new LinkedList();
		private volatile boolean closed = false;

		/**
		 * Blocks until an item arrives or the queue is closed. Once closed it returns null even if
		 * items remain, which ends DispatchThread. An interrupt only causes another check.
		 */
		public Object take() {
			while (true) {
				if (this.closed) {
					break;
				}

				synchronized (this.items) {
					if (this.items.size() > 0) {
						return this.items.removeFirst();
					}

					try {
						items.wait();
					} catch (InterruptedException e) {
						// Force to check the signal and put to wait again.
					}
				}
			}

			return null;
		}

		/**
		 * Items offered after close() are dropped.
		 */
		public void offer(Object item) {
			if (!this.closed) {
				synchronized (this.items) {
					this.items.add(item);
					this.items.notifyAll();
				}
			}
		}

		public void clear() {
			synchronized (this.items) {
				this.items.clear();
			}
		}

		/**
		 * Wakes every blocked take() so it sees the flag and returns null.
		 */
		public void close() {
			this.closed = true;
			synchronized (this.items) {
				this.items.notifyAll();
			}
		}
	}

	/**
	 * Dispatches entries that are not delivered or backed end of service. A
	 * subclass is supposed to deliver entries in asynchronous mode or update
	 * entries in synchronous mode.
	 */
	public static abstract class Dispatcher {
		private final boolean async;

		/**
		 * Defaults to processing on the calling thread.
		 */
		protected Dispatcher() {
			this(true);
		}

		/**
		 * 
		 * @param async
		 *            sets true to deliver at the caller thread, or false to run
		 *            on its own thread.
		 */
		protected Dispatcher(boolean async) {
			super();
			this.async = async;

			// Only the queued mode gets a queue and a thread; otherwise queue stays null.
			if (!async) {
				this.queue = new MessageQueue();
				new DispatchThread(this).start();
			}
		}

		MessageQueue queue;

		public abstract void process(Entry entry);

		/**
		 * In queued mode process() runs on the DispatchThread, not the caller's thread.
		 */
		final void dispatch(Entry entry) {
			if (this.async) {
				process(entry);
			} else {
				this.queue.offer(entry);
			}
		}

		@Override
		protected void finalize() throws Throwable {
			// Closing first makes a blocked take() return null, ending the thread.
			if (this.queue != null) {
				this.queue.close();
				this.queue.clear();
			}
			super.finalize();
		}
	}

	abstract Entry takeEntry(Object key);

	abstract void store(Entry entry);

	public Cache setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
		return this;
	}

	/**
	 * Fetches a value by the key with this cache. When it returns the cache may
	 * not has a value for a specified key, but at least there is an entry in it
	 * and the listener will be notified with the result when the entry is
	 * delivered. {@link #dispatcher} will process the entry if it is not found.
	 * 
	 * @param key
	 * @param listener
	 */
	public final void get(Object key, ResultListener listener) {
		fetch(key, listener, 0);
	}

	/**
	 * attempt counts refetches made by RetryListener; get() starts it at 0.
	 */
	void fetch(Object key, ResultListener listener, final int attempt) {
		final Entry entry = getOrCreate(key);
		entry.addListener(new RetryListener(this, attempt, listener));
	}

	/**
	 * Gets the entry for the key. The entry is created if not exists. This
	 * method checks if the entry is garbage collected, and refills it if so.
	 * The {@link #dispatcher} is used to process it.
	 * 
	 * @param key
	 * @return
	 */
	public abstract Entry getOrCreate(Object key);

	/**
	 * Computes the cost of the entry. By default, it is 1 for every entry. The
	 * LRU caches use it to evict entries when their total size is greater than
	 * their max size.
	 */
	final int sizeOf(Entry entry) {
		// Always 1, so every max size is an entry count.
		int size = 1;
		return size;
	}

	/**
	 * Dispatcher is used to process the entries that are not delivered or
	 * missing.
	 */
	private Dispatcher dispatcher;

	final void dispatch(Entry entry) {
		this.dispatcher.dispatch(entry);
	}

	/**
	 * Created when the class loads, so it binds to that thread's Looper. Every stored delivery and
	 * listener call runs there.
	 */
	private static Handler handler = new Handler();

	static void log(String s) {
		Logger.logDebug("cache", s);
	}
}
