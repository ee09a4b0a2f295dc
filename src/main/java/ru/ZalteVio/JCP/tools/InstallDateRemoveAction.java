/*
 * Privileged action that removes the key named by the license's getInstDatePrefName from the node
 * returned by getSpecialNode, then returns null.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

class InstallDateRemoveAction implements PrivilegedAction {
    final AbstractLicense license;

    public InstallDateRemoveAction(AbstractLicense license) {
        this.license = license;
    }

    @Override
    public Object run() {
        this.license.getSpecialNode().remove(this.license.getInstDatePrefName());
        return null;
    }
}
