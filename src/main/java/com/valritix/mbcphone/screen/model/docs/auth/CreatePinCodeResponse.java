/*
 * Reads the "A" reply to PIN creation; the v attribute of the required "s" element reports the
 * outcome.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class CreatePinCodeResponse extends BaseDocument {

    @Element(name = "s")
    public ResultSetPin result;

    public CreatePinCodeResponse() {
        result = new ResultSetPin();
    }

    @Root(strict = false)
    public static class ResultSetPin {
        @Attribute(name = "v")
        private String success;

        /**
         * True only for the string "1"; null or any other value, such as "0", gives false.
         */
        public boolean isResultSuccess() {
            return "1".equals(success);
        }
    }
}
