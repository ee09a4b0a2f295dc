/*
 * Maps the "A" answer to a password sign-in. Its "s" child holds the session id, a password-change
 * flag, the next-step code and the touch permission, and getNextStep turns the raw code into a
 * StepVerification. Both roots are non-strict, so unrecognized attributes and elements are
 * skipped.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class SignInResponse extends BaseDocument {

    @Root(strict = false)
    public static class Verification {
        @Attribute(name = "v")
        public String sessionId;
        @Attribute(name = "c")
        public String changePassword;
        @Attribute(name = "cr", required = false)
        public String confirmAuth;
        @Attribute(name = "n")
        public String nextStep;
        @Attribute(name = "touch")
        public String allowTouchIdForUser;

        /**
         * Matches the string code exactly. null gives null, and "0" or an empty string gives NONE.
         * "1" through "6" give SMS, CARD_CODE, TOKEN_PASS, MAC, SMS_OR_CARD_CODE and
         * SMS_OR_TOKEN_PASS. Anything else, e.g. "7" or " 1" with a space, gives UNKNOWN.
         */
        public StepVerification getNextStep() {
            if (nextStep == null) {
                return null;
            } else if (nextStep.equals("0") || nextStep.isEmpty()) {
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

    @Attribute(name = "v")
    private String version;

    /**
     * Creates an empty Verification, so the field is non-null right after construction, before any
     * parsing fills it.
     */
    public SignInResponse() {
        verification = new Verification();
    }


}
