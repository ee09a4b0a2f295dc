/*
 * Four outcome constants whose ordinals run 0 to 3 in the order listed.
 */
package tech.brisavik.sdk.core;

public enum TimeCorrectionResult {
    TIME_CORRECTED,
    TIME_ALREADY_CORRECT,
    CANCELLED_BY_USER,
    ERROR_CONNECTIVITY_ISSUE
}
