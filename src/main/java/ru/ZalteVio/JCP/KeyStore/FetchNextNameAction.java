package ru.ZalteVio.JCP.KeyStore;

import java.security.PrivilegedAction;

/**
 * Reads the next container name of an enumeration, with privileges.
 */
final class FetchNextNameAction implements PrivilegedAction {
    final ContainerNameEnumeration owner;

    FetchNextNameAction(ContainerNameEnumeration owner) {
        this.owner = owner;
    }

    @Override
    public Object run() {
        return ContainerNameEnumeration.getNextName(owner);
    }
}
