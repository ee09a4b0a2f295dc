package ru.ZalteVio.JCP.tools;

import java.util.prefs.Preferences;

import ru.ZalteVio.JCP.pref.ConfigurationException;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * A pluggable provider part (such as the password prompt): {@link #set} stores which
 * implementation class the provider is to use, under the name of the part's base class.
 */
public abstract class ClassConfig {

    public void set(String className) throws ConfigurationException {
        try {
            Class.forName(className);
            Preferences.userNodeForPackage(ClassConfig.class)
                    .put(getClass().getSuperclass().getName(), className);
        } catch (ClassNotFoundException | RuntimeException e) {
            throw new ConfigurationException(className, e);
        }
    }
}
