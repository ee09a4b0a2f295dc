/*
 * Maps a reply whose A root holds one a element. Its required v attribute gives the sign mode as
 * text, with sample values such as SMS or MAC.
 */
package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*<A>
 * <a v=”SMS/TOKEN_PASS/MAC/USER_SELECT_SIGNATURE” />
 * </A>
 */

@Root(name = "A", strict = false)
public class SetInfoPushResponse extends BaseDocument {

    @Root(strict = false)
    public static class SignModeInfo {

        @Attribute(name = "v")
        public String signMode;
    }

    @Element(name = "a")
    public SignModeInfo signModeInfo;
}
