/*
 * Maps ProgressState ordinals to switch labels 1, 2 and 3 for NOT_STARTED, IN_PROGRESS and DONE,
 * and 0 for any other constant. Each assignment has its own guard, so a missing constant skips
 * only that entry.
 */
package tech.brisavik.sdk.core;

public abstract class SyncStateSwitchMap {
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$SyncState = new int[ProgressState.values().length];

    static {
        try {
            $SwitchMap$tech$brisavik$sdk$v5$SyncState[ProgressState.NOT_STARTED.ordinal()] = 1;
        }
        catch (final NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$SyncState[ProgressState.IN_PROGRESS.ordinal()] = 2;
        }
        catch (final NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$SyncState[ProgressState.DONE.ordinal()] = 3;
        }
        catch (final NoSuchFieldError localNoSuchFieldError3) {
        }
    }
}
