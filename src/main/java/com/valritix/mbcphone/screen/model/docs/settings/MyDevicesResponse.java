/*
 * Reads the device list reply, where each inline d element becomes one Device holding the uid,
 * name, imei and created values.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class MyDevicesResponse extends BaseDocument
{
    /**
     * Optional and pre-filled with an empty list, so a reply without d entries leaves it empty
     * rather than null.
     */
    @ElementList(entry = "d", inline = true, required = false)
    public List<Device> devices = new ArrayList<Device>();

    @Root(strict = false)
    public static class Device
    {
        @Attribute(name = "a")
        public String uid;

        @Attribute(name = "n")
        public String name;

        @Attribute(name = "i")
        public String imei;

        /**
         * Parsed as a long, so the t attribute must be numeric.
         */
        @Attribute(name = "t")
        public long created;
    }
}
