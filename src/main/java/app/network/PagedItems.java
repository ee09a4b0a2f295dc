/*
 * Holds two lists and an int total; RequestQueue creates one for its default kind.
 */
package app.network;

import java.util.List;

public final class PagedItems {
    public List indices;
    public List items;
    public int total;
}
