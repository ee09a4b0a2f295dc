/*
 * Lookup table from EncodingType ordinal to a case number: qrValue 1, jsonV3 2, storage 3, xml 4.
 * Any slot not set keeps the default 0.
 */
package tech.brisavik.sdk.core;

public abstract class FormatSwitchMap {
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$EncodingType = new int[EncodingType.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time, which raises
        // NoSuchFieldError, skips only that entry and the rest are still filled.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$EncodingType[EncodingType.qrValue.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$EncodingType[EncodingType.jsonV3.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$EncodingType[EncodingType.storage.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$EncodingType[EncodingType.xml.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
    }
}
