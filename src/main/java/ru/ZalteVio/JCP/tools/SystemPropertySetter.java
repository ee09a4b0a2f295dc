/*
 * Privileged action that sets the system property key to value and returns the new value, not the
 * previous one.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class SystemPropertySetter implements PrivilegedAction {
    final String key;
    final String value;

    public SystemPropertySetter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() {
        System.setProperty(this.key, this.value);
        return this.value;
    }
}
