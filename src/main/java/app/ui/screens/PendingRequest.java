/*
 * Describes one worker request: its id, data type and argument bundle, plus a load state that
 * starts as EMPTY. The no-argument constructor leaves the id and bundle null.
 */
package app.ui.screens;

import android.os.Bundle;

public final class PendingRequest {
    /**
     * Ид запроса
     */
    public String workerId;
    /**
     * Тип данных
     */
    public int dataType;
    /**
     * Массив данных для воркера
     */
    public Bundle extras;

    public LoadState state = LoadState.EMPTY;

    public PendingRequest() {

    }

    public PendingRequest(String workerId, int dataType, Bundle extras) {
        this.workerId = workerId;
        this.dataType = dataType;
        this.extras = extras;
    }


}
