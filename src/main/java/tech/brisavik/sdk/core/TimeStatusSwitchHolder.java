/*
 * Maps TimeCorrectionResult ordinals to case numbers 1 to 4, filled once when the class
 * initializes, so code can switch on STATUS_CASES[status.ordinal()]. Ordinals not listed keep the
 * value 0.
 */
package tech.brisavik.sdk.core;

public abstract class TimeStatusSwitchHolder {
    /**
     * Sized from values().length, so every constant present at runtime has a slot.
     */
    public static final int[] STATUS_CASES = new int[TimeCorrectionResult.values().length];

    // Maps each status ordinal to its case number; constants missing at runtime are skipped
    static {
        try {
            STATUS_CASES[TimeCorrectionResult.TIME_ALREADY_CORRECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[TimeCorrectionResult.TIME_CORRECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[TimeCorrectionResult.ERROR_CONNECTIVITY_ISSUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[TimeCorrectionResult.CANCELLED_BY_USER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
