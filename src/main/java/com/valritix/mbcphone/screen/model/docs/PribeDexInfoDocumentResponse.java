/*
 * Reads a reply with root A, version v and an element s whose attribute v is parsed into
 * Result.value.
 */
package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class PribeDexInfoDocumentResponse extends BaseDocument implements Serializable {

    @Attribute(name = "v")
    public String version = "3.0";

    @Element(name = "s")
    public Result result;

    @Root(strict = false)
    public static class Result {
        /**
         * Because the field is a primitive int, a missing or non-numeric v fails the read instead
         * of yielding null.
         */
        @Attribute(name = "v")
        public int value;

    }


}
