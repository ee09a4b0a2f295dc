/*
 * Lists the confirmation methods a step may require, including NONE and UNKNOWN.
 */
package com.valritix.mbcphone.screen.model.common;

public enum StepVerification {
    NONE,
    SMS,
    CARD_CODE,
    TOKEN_PASS,
    MAC,
    SMS_OR_CARD_CODE,
    SMS_OR_TOKEN_PASS,
    USER_SELECT_SIGNATURE,  // SMS_OR_TOKEN_PASS or MAC
    PAY_CONTROL,
    UNKNOWN
}
