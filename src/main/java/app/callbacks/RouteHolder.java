/*
 * Holds one route's state: the owning ErrorTask, a ViewStyler callback, a status starting at
 * ActionClickListener.IDLE, plus retry count and timestamp starting at zero.
 */
package app.callbacks;

import app.tasks.ViewStyler;

public final class RouteHolder {
    public final ViewStyler callback;
    public int retryCount;
    public final ErrorTask owner;
    public long lastUpdated;
    public ActionClickListener state;

    public RouteHolder(ErrorTask errorTask, ViewStyler styler) {
        this.owner    = errorTask;
        this.callback = styler;
        this.state    = ActionClickListener.IDLE;
    }
}
