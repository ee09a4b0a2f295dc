package app.chat2;

import ru.mellelor.android.sdk.Message;

/**
 * Maps enum ordinals to dense case numbers for switch statements on message types and view types.
 */
public abstract class MellelorMessageTypeSwitchMap {

    /**
     * Sized from the enum at class load, so constants added to Message.Type get 0, which no case
     * matches.
     */
    public static final int[] $SwitchMap$ru$mellelor$android$sdk$Message$Type = new int[Message.Type.values().length];
    public static final int[] $SwitchMap$app$chat$MessageViewType;

    static {
        // Each constant is set in its own try block so a constant missing at runtime skips only
        // that one entry.
        try {
            $SwitchMap$ru$mellelor$android$sdk$Message$Type[Message.Type.CONTACT_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$mellelor$android$sdk$Message$Type[Message.Type.OPERATOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$mellelor$android$sdk$Message$Type[Message.Type.VISITOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$mellelor$android$sdk$Message$Type[Message.Type.OPERATOR_BUSY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$mellelor$android$sdk$Message$Type[Message.Type.FILE_FROM_VISITOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$mellelor$android$sdk$Message$Type[Message.Type.FILE_FROM_OPERATOR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Entries left unassigned stay 0 and fall to the default branch of any switch that uses
        // this map.
        $SwitchMap$app$chat$MessageViewType = new int[MessageViewType.values().length];
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.OPERATOR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.FILE_FROM_OPERATOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.VISITOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.FILE_FROM_VISITOR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.INFO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.INFO_OPERATOR_BUSY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.KEYBOARD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$chat$MessageViewType[MessageViewType.KEYBOARD_RESPONSE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
