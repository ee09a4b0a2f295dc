/*
 * Request for the bank dictionary, version "5.0". It is an "R" root with "bank" and "dictionary"
 * attributes and a "p" child that reports the device screen class and an "updated" timestamp.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DeviceScreen;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class MyBankRequest extends BaseDocument {

    public static class DeviceType {

        @Attribute(name = "d")
        private DeviceScreen deviceScreen;

        @Attribute(name = "t")
        private long updated;

        /**
         * The screen defaults to XHDPI and updated to 0, since nothing in this class assigns
         * either one later.
         */
        public DeviceType() {
            this.deviceScreen = DeviceScreen.XHDPI;
        }
    }

    @Attribute(name = "v")
    private String version = "5.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "bank";

    @Attribute(name = "c")
    private String context = "";

    @Element(name = "p")
    DeviceType deviceType;

    /**
     * Sets the inherited name, type and context to match the field initializers and creates the
     * device part.
     */
    public MyBankRequest() {
        super.name = "bank";
        super.documentType = "dictionary";
        super.context = "";
        deviceType = new DeviceType();
    }
}
