/*
 * Hands out one MutexRegistry lock per name, created on first request and kept for the life of the
 * class in two vectors whose positions line up.
 */
package ru.ZalteVio.JCP.tools;

import java.util.Vector;

public class MutexRegistry extends MutexImpl {
    private static final Vector names = new Vector(16);
    private static final Vector instances = new Vector(16);

    private MutexRegistry() {
    }

    public static MutexRegistry getInstance(String name) {
        // Holding the names monitor makes lookup and insertion one step, so concurrent first
        // requests for a name get the same instance.
        synchronized(names) {
            int index = indexOfName(name);
            if (index == -1) {
                index = names.size();
                names.add(name);
                instances.add(new MutexRegistry());
            }

            return (MutexRegistry)instances.elementAt(index);
        }
    }

    private static int indexOfName(String name) {
        for(int i = 0; i < names.size(); ++i) {
            if (names.elementAt(i).equals(name)) {
                return i;
            }
        }

        return -1;
    }
}
