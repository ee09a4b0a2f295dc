package app.tasks;

import app.migration.MigrationCallback;

/**
 * Carries the outcome of a key transfer request from the SDK worker thread back to the migration
 * callback that started it; kind tells the worker which request the outcome belongs to.
 */
public final class ResultRelay {
    public final int kind;
    public final MigrationCallback callback;

    public ResultRelay(int kind, MigrationCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
