/*
 * Pairs a fixed name with a list that starts empty. The list reference cannot be reassigned, but
 * its contents can still change.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class NamedList {

    public final String name;
    public final List items;

    public NamedList(String name) {
        this.name = name;
        this.items = new ArrayList();
    }

}
