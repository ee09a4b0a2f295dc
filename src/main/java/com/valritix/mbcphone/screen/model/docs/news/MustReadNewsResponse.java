/*
 * Reads the count reply as a list of inline "d" entries. Each entry has optional attributes for
 * the mandatory flag, the document type and the count, all kept as strings.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class MustReadNewsResponse extends BaseDocument {
    /**
     * Unlike the attributes of each entry, the list itself is declared required.
     */
    @ElementList(entry = "d", inline = true)
    public List<NewsInfo> info = new ArrayList<>();

    @Root(strict = false)
    public static class NewsInfo {
        @Attribute(name = "o", required = false)
        public String mustReadNews;
        @Attribute(name = "type", required = false)
        public String docType;
        @Attribute(name = "count", required = false)
        public String mustReadNewsCount;
    }
}
