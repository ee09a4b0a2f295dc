/*
 * Maps the "A" answer to a PIN sign-in. Its Verification mirrors the one for password sign-in,
 * with two differences: "c" is optional here, and an empty next-step code is not treated as NONE.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class SigninByPinResponse extends BaseDocument{

    @Root(strict = false)
    public static class Verification {
        @Attribute(name = "v")
        public String sessionId;
        @Attribute(name = "c", required = false)
        public String changePassword;
        @Attribute(name = "cr", required = false)
        public String confirmAuth;
        @Attribute(name = "n")
        public String nextStep;
        @Attribute(name = "touch")
        public String allowTouchIdForUser;

        /**
         * null gives null and "0" gives NONE. "1" through "6" map to SMS, CARD_CODE, TOKEN_PASS,
         * MAC, SMS_OR_CARD_CODE and SMS_OR_TOKEN_PASS in that order. Any other value, including an
         * empty string, gives UNKNOWN.
         */
        public StepVerification getNextStep() {
            if (nextStep == null) {
                return null;
            } else if (nextStep.equals("0")) {
                return StepVerification.NONE;
            } else if (nextStep.equals("1")) {
                return StepVerification.SMS;
            } else if (nextStep.equals("2")) {
                return StepVerification.CARD_CODE;
            } else if (nextStep.equals("3")) {
                return StepVerification.TOKEN_PASS;
            } else if (nextStep.equals("4")) {
                return StepVerification.MAC;
            } else if (nextStep.equals("5")) {
                return StepVerification.SMS_OR_CARD_CODE;
            } else if (nextStep.equals("6")) {
                return StepVerification.SMS_OR_TOKEN_PASS;
            } else {
                return StepVerification.UNKNOWN;
            }
        }
    }

    @Element(name = "s")
    public Verification verification;

    /**
     * Pre-creates Verification, so it can be read even before deserialization runs.
     */
    public SigninByPinResponse() {
        verification = new Verification();
    }
}
