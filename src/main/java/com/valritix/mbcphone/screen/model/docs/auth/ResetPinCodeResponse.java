/*
 * Reads the "A" reply to a PIN reset; the v attribute of the required "s" element holds the
 * outcome.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="A", strict = false)
public class ResetPinCodeResponse extends BaseDocument {
    @Element(name="s")
    public Data result;

    public ResetPinCodeResponse() {
        result = new Data();
    }

    @Root(strict = false)
    public static class Data {
        @Attribute(name="v")
        private String success;

        /**
         * Returns true only for "1"; null, "0" or anything else gives false.
         */
        public boolean isResultSuccess() {
            return "1".equals(success);
        }
    }
}
