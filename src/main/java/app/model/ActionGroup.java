package app.model;

import java.util.ArrayList;

/**
 * Collection of document actions under a group identifier.
 */
public final class ActionGroup {
    public final int groupId;
    public final ArrayList actions;

    public ActionGroup(final int groupId) {
        this.groupId = groupId;
        this.actions = new ArrayList();
    }

    /** Appends an action with this name, not preselected. */
    public final void addAction(final String actionName) {
        actions.add(new DocAction(actionName));
    }

    /**
     * Removes only the first action with this name, then returns at once. Returning right after
     * remove avoids ConcurrentModificationException from the for-each iterator.
     */
    public final void removeAction(final String actionName) {
        for (final DocAction action : (ArrayList<DocAction>) actions) {
            if (action.actionName.equals(actionName)) {
                actions.remove(action);
                return;
            }
        }
    }

}
