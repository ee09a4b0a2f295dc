/*
 * Receives either a message string or an untyped list of items.
 */
package app.migration;

import java.util.List;

public interface ListCallback {
    void onMessage(String str);

    void onItems(List list);
}
