package org.jaltavia.multipart.entity.header;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HeaderMap implements Iterable {
	private final List entries;
	private final Map index;

	public HeaderMap() {
		entries = new LinkedList();
		index = new HashMap();
	}

	public Header getFirst(String name) {
		Header first;
		if (name == null) {
			first = null;
		} else {
			String lcName = name.toLowerCase(Locale.US);
			List values = (List) index.get(lcName);
			if (values == null || values.isEmpty()) {
				first = null;
			} else {
				first = (Header) values.get(0);
			}
		}
		return first;
	}

	/* 添加 */
	public void add(Header h) {
		if (h != null) {
			String lcName = h.getName().toLowerCase(Locale.US);
			List values = (List) index.get(lcName);
			if (values == null) {
				values = new LinkedList();
				index.put(lcName, values);
			}
			values.add(h);
			entries.add(h);
		}
	}

	@Override
	public Iterator iterator() {
		return Collections.unmodifiableList(entries).iterator();
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
