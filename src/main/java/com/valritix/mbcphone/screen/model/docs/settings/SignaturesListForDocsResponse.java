/*
 * Reads the signature list reply, where each inline k element becomes one Signature with an
 * optional id, name, type, number and default flag.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class SignaturesListForDocsResponse extends BaseDocument
{
    /**
     * Unlike the attributes below, the list itself has no required=false, so it is required by
     * default.
     */
    @ElementList(entry = "k", inline = true)
    public List<Signature> signatures = new ArrayList<Signature>();

    @Root(strict = false)
    public static class Signature
    {
        @Attribute(name = "u", required = false)
        public String id;

        @Attribute(name = "p", required = false)
        public String name;

        @Attribute(name = "t", required = false)
        public String type;

        @Attribute(name = "n", required = false)
        public String number;

        @Attribute(name = "d", required = false)
        public String byDefault;

        public boolean isDefault()
        {
            // True only for "1"; a missing d attribute or any other value means not default.
            return "1".equals(byDefault);
        }
    }
}
