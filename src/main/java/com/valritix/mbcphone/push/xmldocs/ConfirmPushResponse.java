/*
 * Maps a server reply whose A root holds one s element; every attribute of s is optional, so any
 * absent one is left null in PushInfo.
 */
package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//<A><s v="" t="" c="код подтверждения" operid="" trid="" k="" did="" dt="" />  </A>

@Root(name = "A", strict = false)
public class ConfirmPushResponse extends BaseDocument {

    /**
     * Unknown attributes are ignored because strict is off.
     */
    @Root(strict = false)
    public static class PushInfo {
        @Attribute(name = "v", required = false)
        public String searchResult;

        @Attribute(name = "t", required = false)
        public String text;

        @Attribute(name = "c", required = false)
        public String authCode;

        @Attribute(name = "trid", required = false)
        public String pcTransactionId;

        @Attribute(name = "operid", required = false)
        public String pcOperationId;

        @Attribute(name = "k", required = false)
        public String pcKeyId;

        @Attribute(name = "did", required = false)
        public String fraudDocId;

        @Attribute(name = "dt", required = false)
        public String fraudDocType;

    }

    /**
     * Required by default, so a reply lacking s fails to parse rather than leaving pushInfo null.
     */
    @Element(name = "s")
    public PushInfo pushInfo;

}
