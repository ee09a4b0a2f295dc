/*
 * Maps the "A" reply to a style request. The "global" element and each known page element are read
 * into their own Styles holder, and the hash element carries the new hash string in its "v"
 * attribute. Every element is optional and strict=false skips unknown content, so a reply that
 * names only a few pages still parses and leaves the other fields null.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class StyleResponse extends BaseDocument {
    @Element(name = "global", required = false)
    public Styles global;
    @Element(name = "menuPage", required = false)
    public Styles menuPage;
    @Element(name = "atmDepPage", required = false)
    public Styles atmDepPage;
    @Element(name = "depositLightPage", required = false)
    public Styles depositLightPage;
    @Element(name = "docViewPage", required = false)
    public Styles docViewPage;
    @Element(name = "loginPage", required = false)
    public Styles loginPage;
    @Element(name = "docCreateEditPage", required = false)
    public Styles docCreateEditPage;
    @Element(name = "corpCardPage", required = false)
    public Styles corpCardPage;
    @Element(name = "myShopsPage", required = false)
    public Styles myShopsPage;
    @Element(name = "aboutPage", required = false)
    public Styles aboutPage;
    @Element(name = "accountInfo", required = false)
    public Styles accountInfo;
    @Element(name = "chatPage", required = false)
    public Styles chatPage;
    @Element(name = "filterPage", required = false)
    public Styles filterPage;
    @Element(name = "hash", required = false)
    public Hash hash;

    @Root(strict = false)
    public static class Styles {
        /**
         * The "a" entries sit directly under the page element, with no wrapper. The initializer
         * supplies an empty list to start from.
         */
        @ElementList(entry = "a", inline = true, required = false)
        public List<Style> styles = new ArrayList<>();
    }

    @Root(strict = false)
    public static class Hash {
        @Attribute(name = "v")
        public String hashString;
    }

}
