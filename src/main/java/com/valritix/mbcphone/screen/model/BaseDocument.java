/*
 * Holds fields shared by documents plus two nested mappings: Item, an n/v pair, and Functionality,
 * an optional inline list of f entries.
 */
package com.valritix.mbcphone.screen.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public abstract class BaseDocument {
    /**
     * These fields carry no XML annotations, so Simple ignores them; subclasses declare their own
     * annotated attributes.
     */
    public String version;
    public String documentType;
    public String name;
    public String context;

    @Root(strict = false)
    public static class Item {
        @Attribute(name = "n")
        public String name;

        @Attribute(name = "v")
        public String value;
    }

    @Root(strict = false)
    public static class Functionality {
        @ElementList(entry = "f", inline = true, required = false)
        public List<Item> settings = new ArrayList<>();
    }
}
