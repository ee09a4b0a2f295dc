/*
 * Enumerates screen density and device classes, each tied to the id string it maps to.
 */
package com.valritix.mbcphone.screen.model.common;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public enum DeviceScreen {

    LDPI("ldpi"),
    MDPI("mdpi"),
    HDPI("hdpi"),
    XHDPI("xhdpi"),

    IPAD("IPAD"),
    IPAD_2X("IPAD2X"),

    IPAD_M("IPADM"),
    IPAD_M2X("IPADM2X"),

    IPH("IPH"),
    IPH_2X("IPH2X");

    @Attribute(name = "d")
    private String id;

    DeviceScreen(final String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Returns the id, or an empty string if it is null; for example XHDPI gives xhdpi.
        return getId() == null ? "" : getId();
    }
}
