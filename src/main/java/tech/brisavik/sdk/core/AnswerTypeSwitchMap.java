/*
 * Maps each AnswerType ordinal to a switch label: 1 to 4 for qrValue, qrValueV3, v3Answer and
 * v1Answer, and 0 for any other constant. Each entry has its own try, so a missing enum constant
 * (NoSuchFieldError) skips only that entry.
 */
package tech.brisavik.sdk.core;

public abstract class AnswerTypeSwitchMap {
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$AnswerType = new int[AnswerType.values().length];

    static {
        try {
            $SwitchMap$tech$brisavik$sdk$v5$AnswerType[AnswerType.qrValue.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$AnswerType[AnswerType.qrValueV3.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$AnswerType[AnswerType.v3Answer.ordinal()] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            $SwitchMap$tech$brisavik$sdk$v5$AnswerType[AnswerType.v1Answer.ordinal()] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError4) {
        }
    }
}
