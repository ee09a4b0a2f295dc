package ru.ZalteVio.JCP.tools;

import java.util.prefs.Preferences;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Base of the provider's licences: where a licence keeps its key (in {@link #node}) and its
 * install date (the trial-period anchor, in the special node).
 */
public abstract class AbstractLicense {

    /** Preferences node the licence key is read from. */
    final JCPPref node;

    protected AbstractLicense(Class<?> owner) {
        node = new JCPPref(owner);
    }

    /** Name of the preference holding the licence key. */
    public abstract String getPrefName();

    /** Name of the preference holding the install date. */
    public abstract String getInstDatePrefName();

    /** Node the install date is written to, apart from the licence key. */
    public Preferences getSpecialNode() {
        return Preferences.systemNodeForPackage(getClass());
    }
}
