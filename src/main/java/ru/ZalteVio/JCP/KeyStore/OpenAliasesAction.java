package ru.ZalteVio.JCP.KeyStore;

import java.security.PrivilegedExceptionAction;

/**
 * Lists the aliases on the medium of a container name enumeration, with privileges.
 */
final class OpenAliasesAction implements PrivilegedExceptionAction {
    final ContainerNameEnumeration owner;
    final String prefix;

    OpenAliasesAction(ContainerNameEnumeration owner, String prefix) {
        this.owner = owner;
        this.prefix = prefix;
    }

    @Override
    public Object run() throws java.io.IOException {
        return ContainerNameEnumeration.getMedia(owner).getAliases(prefix);
    }
}
