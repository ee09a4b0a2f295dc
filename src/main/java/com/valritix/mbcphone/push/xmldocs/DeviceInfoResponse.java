/*
 * Maps a reply with an A root and one s element giving a registration result and a message text.
 */
package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*<A>
 * <s v="" t="" />
 *</A>
 * v - результат регистрации устройства
 * t - текст сообщения
 */

@Root(name = "A", strict = false)
public class DeviceInfoResponse extends BaseDocument {

    @Root(strict = false)
    public static class RegistrationInfo {
        @Attribute(name = "v")
        public String registrationResult;

        @Attribute(name = "t")
        public String warningText;
    }

    /**
     * The element and both its attributes are required, so a reply missing any of them fails to
     * parse.
     */
    @Element(name = "s")
    public RegistrationInfo registrationInfo;

}
