/*
 * Reads the "A" reply to a confirmation-code check. The required "s" element carries whether the
 * code was accepted and an optional attempts count, and both are exposed through parsing getters.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class CheckConfirmationCodeResponse extends BaseDocument {

    @Element(name = "s")
    public ConfirmationInfo info = new ConfirmationInfo();

    @Root(strict = false)
    public static class ConfirmationInfo {
        @Attribute(name = "p", required = false)
        private String attempts;
        @Attribute(name = "v")
        private String confirmed;

        /**
         * Returns 0 when the attribute is missing or is not an integer: "3" gives 3, while "abc"
         * or null gives 0.
         */
        public int getAttempts() {
            if (attempts == null)
                return 0;
            try {
                return Integer.parseInt(attempts);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Only the exact string "1" counts as confirmed; "0", "true" or a missing value give
         * false.
         */
        public boolean isConfirmed() {
            return confirmed != null && confirmed.equals("1");
        }
        public void setAttempts(String attempts) {
            this.attempts = attempts;
        }
    }
}
