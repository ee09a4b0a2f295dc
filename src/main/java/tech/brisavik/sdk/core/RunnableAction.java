/*
 * Wraps an ActionExecutor and an ActionResult as a Runnable; when run, every taskType, including 0
 * and unknown values, hands the payload to onMessage.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;

public final class RunnableAction implements Runnable {

    public final int taskType;
    public final ActionExecutor handler;
    public final ActionResult payload;

    public RunnableAction(final ActionExecutor handler, final ActionResult payload, final int taskType) {
        this.taskType = taskType;
        this.handler = handler;
        this.payload = payload;
    }

    public final void run() {
        switch (this.taskType) {
            case 0:
            default:
                this.handler.onMessage(this.payload);
                break;
        }
    }
}
