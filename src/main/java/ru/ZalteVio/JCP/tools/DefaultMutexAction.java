/*
 * PrivilegedAction whose run returns the mutex from LocalMutex.getDefault() unchanged.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class DefaultMutexAction implements PrivilegedAction {
    public DefaultMutexAction() {
    }

    @Override
    public Object run() {
        return LocalMutex.getDefault();
    }
}
