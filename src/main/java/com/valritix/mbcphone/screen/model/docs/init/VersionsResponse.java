/*
 * Reads the "A" versions reply: a version attribute and a "requests" element whose inline "i"
 * entries each describe one dictionary by context, name, type and version. Version defines value
 * equality, so entries can be compared or kept in hash-based collections.
 */
package com.valritix.mbcphone.screen.model.docs.init;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class VersionsResponse extends BaseDocument {
    @Attribute(name = "v")
    public String version;
    @Element(name = "requests")
    public Requests request;

    @Root(strict = false)
    public static class Requests {
        @ElementList(entry = "i", inline = true, required = false)
        public List<Version> versions;
    }

    @Root(strict = false)
    public static class Version {
        @Attribute(name = "c")
        public String context;
        @Attribute(name = "n")
        public String name;
        @Attribute(name = "t")
        public String documentType;
        @Attribute(name = "v")
        public String version;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Version version = (Version) o;
            // Context, name and type match ignoring case, while the version string must match
            // exactly. For example, "GetDict"/"versionsinfo"/"dictionary"/"1.0" equals
            // "getdict"/"VersionsInfo"/"Dictionary"/"1.0", but it does not equal the same entry
            // with "1.1".
            return context.equalsIgnoreCase(version.context) &&
                    name.equalsIgnoreCase(version.name) &&
                    documentType.equalsIgnoreCase(version.documentType) &&
                    this.version.equals(version.version);
        }

        @Override
        public int hashCode() {
            // Lowercases the same three fields that equals compares ignoring case, so equal
            // entries get equal hash codes.
            return Objects.hash(context.toLowerCase(), name.toLowerCase(), documentType.toLowerCase(), version);
        }
    }
}
