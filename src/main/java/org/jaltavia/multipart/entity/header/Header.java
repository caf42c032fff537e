package org.jaltavia.multipart.entity.header;

import org.apache.http.entity.mime.MinimalField;

/** One header field of a multipart body part (httpmime's field, under the name HeaderMap holds). */
public class Header extends MinimalField {
	public Header(String name, String value) {
		super(name, value);
	}
}
