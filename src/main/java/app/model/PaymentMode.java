/*
 * Two payment modes, SINGLE_ONLY and OTHER_CASES, with no behavior attached.
 */
package app.model;

public enum PaymentMode {
    SINGLE_ONLY,
    OTHER_CASES;
}
