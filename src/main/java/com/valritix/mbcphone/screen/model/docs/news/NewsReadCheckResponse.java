/*
 * Reads the reply to a read-mark request and takes the text of the optional "a" element as the
 * success string.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class NewsReadCheckResponse extends BaseDocument {
    @Element(name = "a", required = false)
    public String success;
}
