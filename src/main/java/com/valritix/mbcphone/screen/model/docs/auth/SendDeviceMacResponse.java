/*
 * Reads the "A" reply to the device report and turns the string code in the required "s" element
 * into the next verification step for the client.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.StepVerification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="A", strict = false)
public class SendDeviceMacResponse extends BaseDocument {
	@Attribute(name="v")
	private String version;

	@Element(name="s")
	public Verification verification = new Verification();

	@Root(strict = false)
	public static class Verification {
		@Attribute(name="n")
		public String nextStep;

		/**
		 * Optional and kept as a raw string; null when absent.
		 */
		@Attribute(name="pcinternal", required=false)
		public String pcInternal;

		/**
		 * Compares the raw string exactly. "0" to "6", "10" and "11" map to steps, while anything
		 * else, including null, "7" or " 1", gives UNKNOWN.
		 */
		public StepVerification getNextStep() {
			if ("0".equals(nextStep)) {
				return StepVerification.NONE;
			} else if ("1".equals(nextStep)) {
				return StepVerification.SMS;
			} else if ("2".equals(nextStep)) {
				return StepVerification.CARD_CODE;
			} else if ("3".equals(nextStep)) {
				return StepVerification.TOKEN_PASS;
			} else if ("4".equals(nextStep)) {
				return StepVerification.MAC;
			} else if ("5".equals(nextStep)) {
				return StepVerification.SMS_OR_CARD_CODE;
			} else if ("6".equals(nextStep)) {
				return StepVerification.SMS_OR_TOKEN_PASS;
			} else if ("10".equals(nextStep)) {
				return StepVerification.USER_SELECT_SIGNATURE;
			} else if ("11".equals(nextStep)) {
				return StepVerification.PAY_CONTROL;
			} else {
				return StepVerification.UNKNOWN;
			}
		}
	}
}
