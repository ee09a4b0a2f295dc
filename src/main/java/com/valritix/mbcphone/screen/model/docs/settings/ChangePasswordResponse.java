/*
 * Reads the reply to a password change, whose a element names the verification step the server
 * asks for next, and turns that step code into a StepVerification value.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class ChangePasswordResponse extends BaseDocument
{
    @Element(name = "a")
    public NextStep nextStep;

    /**
     * Maps the n code by exact string match, so "3" gives TOKEN_PASS and "0" gives NONE, while
     * "7", "" or a null code all give UNKNOWN; null comes back only when nextStep itself is null.
     */
    public StepVerification getNextStep()
    {
        if (nextStep == null)
            return null;

        final String step = nextStep.step;
        if ("0".equals(step))
            return StepVerification.NONE;
        else if ("1".equals(step))
            return StepVerification.SMS;
        else if ("2".equals(step))
            return StepVerification.CARD_CODE;
        else if ("3".equals(step))
            return StepVerification.TOKEN_PASS;
        else if ("4".equals(step))
            return StepVerification.MAC;
        else if ("5".equals(step))
            return StepVerification.SMS_OR_CARD_CODE;
        else if ("6".equals(step))
            return StepVerification.SMS_OR_TOKEN_PASS;

        return StepVerification.UNKNOWN;
    }

    @Root(strict = false)
    public static class NextStep
    {
        @Attribute(name = "n")
        public String step;

        @Attribute(name = "m", required = false)
        public String message;
    }
}
