/*
 * Runnable that passes an operation together with its item and extra lists to an ActionExecutor's
 * onResults. Every kind, including unknown ones, makes that same call, so kind does not change the
 * outcome.
 */
package tech.brisavik.sdk.core;

import java.util.List;

import rennetia.error.ActionExecutor;

public final class ListDeliveryRunnable implements Runnable {

    public final int kind;
    public final ActionExecutor target;
    public final PCOperation result;
    /**
     * Both lists are raw types and are stored as passed, with no copy.
     */
    public final List items;
    public final List extras;

    public ListDeliveryRunnable(ActionExecutor actionExecutor, PCOperation operation, List items, List extras, int kind) {
        this.kind = kind;
        this.target = actionExecutor;
        this.result = operation;
        this.items = items;
        this.extras = extras;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.onResults(result, items, extras);
                return;
            case 1:
                target.onResults(result, items, extras);
                return;
            case 2:
                target.onResults(result, items, extras);
                return;
            default:
                target.onResults(result, items, extras);
                return;
        }
    }
}
