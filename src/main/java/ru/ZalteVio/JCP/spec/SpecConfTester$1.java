/*
 * Runs as a privileged action that reads the stored check interval from preferences and returns it
 * boxed as a Long.
 */
package ru.ZalteVio.JCP.spec;

import java.security.PrivilegedAction;

import ru.ZalteVio.JCP.pref.JCPPref;

// Читает сохранённое время между проверками из настроек.
final class SpecConfTester$1
    implements PrivilegedAction
{
    public SpecConfTester$1()
    {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public Object
    run()
    {
        // Yields 0 when nothing is stored; the static initializer then uses 120 instead.
        long duration =
            new JCPPref( SpecConfTester.class ). getLong(
                SpecConfTester.getDurationKey(), 0L );

        return new Long( duration );
    }

} // class SpecConfTester$1
