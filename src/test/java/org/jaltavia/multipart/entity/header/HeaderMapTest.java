package org.jaltavia.multipart.entity.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HeaderMapTest {

    @Test
    public void headersAreFoundByNameInAnyCaseAndKeptInOrder() {
        HeaderMap headers = new HeaderMap();
        Header disposition = new Header("Content-Disposition", "form-data; name=\"file\"");
        headers.add(disposition);
        headers.add(new Header("Content-Type", "image/png"));
        // Same name in another case, added later: getFirst still returns the first one added.
        headers.add(new Header("content-disposition", "attachment"));
        // A null header is ignored and does not appear in toString.
        headers.add(null);
        assertEquals(disposition, headers.getFirst("CONTENT-DISPOSITION"));
        assertNull(headers.getFirst("Content-Length"));
        // A null name gives null, not an exception.
        assertNull(headers.getFirst(null));
        assertEquals("[Content-Disposition: form-data; name=\"file\", Content-Type: image/png, content-disposition: attachment]",
                headers.toString());
    }
}
