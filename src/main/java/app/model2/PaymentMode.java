package app.model2;

/**
 * Two payment modes.
 */
public enum PaymentMode {
    SINGLE_ONLY,
    OTHER_CASES;
}
