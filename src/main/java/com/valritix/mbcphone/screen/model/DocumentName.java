/*
 * Collects document name constants as string literals; the private constructor keeps the class
 * from being instantiated.
 */
package com.valritix.mbcphone.screen.model;

public final class DocumentName {

    public static final String VERSION = "versionsinfo";

    public static final String DEPARTMENT = "department";

    public static final String ATM = "atm";

    public static final String BANK = "bank";

    public static final String MAC_IP = "macip";

    public static final String PIN = "pin";

    public static final String ACCESS = "access";

    /**
     * Unlike the other values this one is capitalized, and equals comparisons must match that
     * case.
     */
    public static final String NEWS = "News";

    public static final String EXCHANGE_RATES_DOCUMENT = "currency";

    private DocumentName() {
        // Prevent new instance.
    }
}
