/*
 * Privileged action that builds a License through LicenseUtility.constructLicenseObject and calls
 * checkHashOnly on it; reflection and LicenseException failures propagate from run.
 */
package ru.ZalteVio.JCP.tools;

import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedExceptionAction;

final class LicenseHashCheckAction implements PrivilegedExceptionAction {
    public LicenseHashCheckAction() {
    }

    @Override
    public Object run() throws InstantiationException, IllegalAccessException, LicenseException, NoSuchMethodException, InvocationTargetException {
        LicenseUtility.constructLicenseObject(License.class).checkHashOnly();
        return null;
    }
}
