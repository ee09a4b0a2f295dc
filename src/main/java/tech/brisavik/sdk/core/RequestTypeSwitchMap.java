/*
 * Maps RequestType ordinals to case numbers: CMS 1, PDF 2, CSR 3. Every other request type keeps
 * the default 0.
 */
package tech.brisavik.sdk.core;

public abstract class RequestTypeSwitchMap {
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$RequestType = new int[RequestType.values().length];

    static {
        // Each try covers one entry, so a NoSuchFieldError for a missing constant leaves the other
        // entries set.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestType[RequestType.CMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestType[RequestType.PDF.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestType[RequestType.CSR.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
