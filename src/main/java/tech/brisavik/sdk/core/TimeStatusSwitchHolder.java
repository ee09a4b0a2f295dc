package tech.brisavik.sdk.core;

public abstract class TimeStatusSwitchHolder {
    public static final int[] STATUS_CASES = new int[TimeSyncStatus.values().length];

    // Maps each status ordinal to its case number; constants missing at runtime are skipped
    static {
        try {
            STATUS_CASES[TimeSyncStatus.TIME_ALREADY_CORRECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[TimeSyncStatus.TIME_CORRECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[TimeSyncStatus.ERROR_CONNECTIVITY_ISSUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STATUS_CASES[TimeSyncStatus.CANCELLED_BY_USER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
