/*
 * Holds headers in the order they were added, plus a case-insensitive index from name to the
 * headers that carry it, and add fills both together. getFirst looks up the index and returns the
 * earliest header added under that name. Iteration walks the ordered list read-only.
 */
package org.jaltavia.multipart.entity.header;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HeaderMap implements Iterable<Header> {
	private final List<Header> entries;
	private final Map<String, List<Header>> index;

	public HeaderMap() {
		entries = new LinkedList<Header>();
		index = new HashMap<String, List<Header>>();
	}

	public Header getFirst(String name) {
		if (name == null) {
			return null;
		} else {
			// Lowercasing with Locale.US makes "Content-Type" and "content-type" share one key,
			// whatever the device locale.
			String lcName = name.toLowerCase(Locale.US);
			List<Header> values = index.get(lcName);
			if (values == null || values.isEmpty()) {
				return null;
			} else {
				return values.get(0);
			}
		}
	}

	/* 添加 */
	public void add(Header h) {
		if (h != null) {
			String lcName = h.getName().toLowerCase(Locale.US);
			List<Header> values = index.get(lcName);
			if (values == null) {
				values = new LinkedList<Header>();
				index.put(lcName, values);
			}
			// Duplicates are kept, both in the per-name list and in the ordered list.
			values.add(h);
			entries.add(h);
		}
	}

	@Override
	public Iterator<Header> iterator() {
		// The unmodifiable view makes the iterator's remove throw UnsupportedOperationException.
		return Collections.unmodifiableList(entries).iterator();
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
