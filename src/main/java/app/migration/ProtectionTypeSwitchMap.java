/*
 * Maps each PcKeyAuthType ordinal to a switch case number: WITHOUT_PASSWORD gets 1, USER_PASSWORD
 * gets 2, and every other constant stays 0. A NoSuchFieldError for an absent constant is
 * swallowed, leaving its slot unset.
 */
package app.migration;

public abstract class ProtectionTypeSwitchMap {
    public static final int[] $SwitchMap$app$migration$PcKeyAuthType;

    static {
        int[] iArr = new int[PcKeyAuthType.values().length];
        $SwitchMap$app$migration$PcKeyAuthType = iArr;
        try {
            iArr[PcKeyAuthType.WITHOUT_PASSWORD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$app$migration$PcKeyAuthType[PcKeyAuthType.USER_PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
    }
}
