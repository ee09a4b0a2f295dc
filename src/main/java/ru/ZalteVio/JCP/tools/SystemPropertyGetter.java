/*
 * Privileged action returning System.getProperty for the stored key, or null when the property is
 * unset.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class SystemPropertyGetter implements PrivilegedAction {
    final String key;

    public SystemPropertyGetter(String key) {
        this.key = key;
    }

    @Override
    public Object run() {
        return System.getProperty(this.key);
    }
}
