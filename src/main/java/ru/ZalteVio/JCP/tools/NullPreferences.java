/*
 * A preferences node that holds nothing: reads return null, key and child name lists come back
 * empty, and puts, removals, flush and sync do nothing. A root node is built by passing no parent
 * and an empty name.
 */
package ru.ZalteVio.JCP.tools;

import java.util.prefs.AbstractPreferences;

public class NullPreferences
    extends AbstractPreferences
{
    public NullPreferences()
    {
        super(null, "");
    }

    public AbstractPreferences childSpi(String name)
    {
        return null;
    }

    public String[] childrenNamesSpi()
    {
        String[] a = new String[0];
        return a;
    }

    public void flushSpi()
    {
    }

    public String getSpi(String key)
    {
        return null;
    }

    public String[] keysSpi()
    {
        String[] a = new String[0];
        return a;
    }

    public void putSpi(String key, String value)
    {
    }

    public void
        removeNodeSpi()
    {
    }

    public void removeSpi(String key)
    {
    }

    public void syncSpi()
    {
    }
}
