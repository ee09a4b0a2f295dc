package ru.ZalteVio.JCP.tools;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Creates licence objects by class through their no-argument constructor.
 */
final class LicenseUtility {

    private LicenseUtility() {
    }

    static <T extends AbstractLicense> T constructLicenseObject(Class<T> type)
            throws InstantiationException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        return type.getDeclaredConstructor().newInstance();
    }
}
