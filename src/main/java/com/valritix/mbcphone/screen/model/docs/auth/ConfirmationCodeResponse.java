/*
 * Reads the "A" reply to a confirmation-code request. Both child elements are optional, so either
 * field can be null after parsing. The "s" block holds a name and a token. The "p" block holds
 * phone, password, set, key, device and signing attributes mapped from single-letter names.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class ConfirmationCodeResponse extends BaseDocument {

    @Element(name = "s", required = false)
    public ConfiramationInfo info;

    @Root(strict = false)
    public static class ConfiramationInfo {
        @Attribute(name = "v", required = false)
        public String name;
        @Attribute(name = "c", required = false)
        public String token;
    }

    @Element(name = "p", required = false)
    public ConfiramationInfoDbo confiramationInfoDbo;

    @Root(strict = false)
    public static class ConfiramationInfoDbo {
        @Attribute(name = "a", required = false)
        public String phoneNumber;
        @Attribute(name = "b", required = false)
        public String passwordNumber;
        /**
         * This and the other numeric attributes (h, k and l) have no initializer, so each stays 0
         * when its attribute is absent.
         */
        @Attribute(name = "c", required = false)
        public long timeOut;
        @Attribute(name = "d", required = false)
        public String complectNumber;
        @Attribute(name = "e", required = false)
        public String keyNumber;
        @Attribute(name = "f", required = false)
        public String deviceId;
        @Attribute(name = "g", required = false)
        public String number;
        @Attribute(name = "h", required = false)
        public int signVersion;
        @Attribute(name = "i", required = false)
        public String hashAlgorithm;
        @Attribute(name = "j", required = false)
        public String publicKeyAlgorithm;
        @Attribute(name = "k", required = false)
        public long notBefore;
        @Attribute(name = "l", required = false)
        public long notAfter;
        @Attribute(name = "u", required = false)
        public String uid;
    }
}
