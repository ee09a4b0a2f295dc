/*
 * Slot size of the analytics chart: one bar per day or per month.
 */
package analytics;

public enum GroupingPeriod {
    DAY,
    MONTH
}
