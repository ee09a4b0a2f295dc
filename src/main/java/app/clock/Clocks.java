/*
 * Holds two shared IndexedHandler constants for short and long delays, built with distinct
 * arguments.
 */
package app.clock;

import app.common.IndexedHandler;

public abstract class Clocks {


    public static final IndexedHandler SHORT_DELAY = new IndexedHandler(4);
    public static final IndexedHandler LONG_DELAY = new IndexedHandler(5);
}
