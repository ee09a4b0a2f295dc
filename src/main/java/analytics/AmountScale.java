/*
 * Size class of an amount; AmountFormatter chooses divider and pattern by ordinal.
 */
package analytics;

public enum AmountScale {
    LESS_THOUSAND,
    THOUSANDS,
    MILLIONS
}
