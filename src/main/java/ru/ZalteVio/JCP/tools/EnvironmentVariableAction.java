/*
 * Privileged lookup of one environment variable by name; any Throwable from System.getenv, such as
 * a SecurityException, yields null instead.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class EnvironmentVariableAction implements PrivilegedAction {
    final String name;

    public EnvironmentVariableAction(String name) {
        this.name = name;
    }

    @Override
    public Object run() {
        String value;
        try {
            value = System.getenv(this.name);
        } catch (Throwable e) {
            value = null;
        }

        return value;
    }
}
