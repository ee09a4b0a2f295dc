/*
 * Returns the boolean "StrengthenedKeyUsageControl" preference, read through JCPPref for
 * KeyUsageControlUtility with false as the default, as an untyped PrivilegedAction whose result is
 * a boxed Boolean.
 */
package ru.ZalteVio.JCP.tools.Control;

import java.security.PrivilegedAction;

import ru.ZalteVio.JCP.pref.JCPPref;

final class StrengthenedKeyUsageAction implements PrivilegedAction {
    public StrengthenedKeyUsageAction() {
    }

    @Override
    public Object run() {
        return new JCPPref(KeyUsageControlUtility.class).getBoolean("StrengthenedKeyUsageControl", false);
    }
}
