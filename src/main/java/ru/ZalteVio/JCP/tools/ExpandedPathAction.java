/*
 * Privileged action returning FileMutex.getInstance for the PropertyExpander-expanded LocalMutex
 * path and the stored path; ExpandException and IOException propagate to the caller.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

final class ExpandedPathAction implements PrivilegedExceptionAction {
    final String path;

    public ExpandedPathAction(String path) {
        this.path = path;
    }

    @Override
    public Object run() throws ExpandException, IOException {
        return FileMutex.getInstance(PropertyExpander.expand(LocalMutex.getMutexPath()), this.path);
    }
}
