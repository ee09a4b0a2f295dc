/*
 * Two ways a card can be checked: by its full number or by its CVC2/CVV2 code.
 */
package app.model;

public enum CardVerificationMode {

    CARD_FULL_NUMBER,
    CVC2_CVV2_CODE

}
