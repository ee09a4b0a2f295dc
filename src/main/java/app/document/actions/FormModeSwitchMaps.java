/*
 * Builds three ordinal-to-case-number tables for switch statements, one over ScreenMode and two
 * over ActionType2. The two ActionType2 tables number the same constants differently: SIGN is 2 in
 * the document-operation table but 1 in the sign-operation table, and SEND is 3 versus 2. A switch
 * must therefore read the table that matches its own case labels. Unlisted constants, such as PUT
 * and REMOVE_SIGN in the sign-operation table, keep 0.
 */
package app.document.actions;

import app.signing.flow.ActionType2;
import app.signing.flow.ScreenMode;

/**
 * FormModeSwitchMaps - таблицы соответствия значений перечислений для операторов switch
 */
public abstract class FormModeSwitchMaps {
    public static final int[] $SwitchMap$forms$FormMode = new int[ScreenMode.values().length];
    public static final int[] $SwitchMap$forms$DocumentOperation;
    public static final int[] $SwitchMap$forms$SignOperation;

    static {
        // A NoSuchFieldError from a constant missing at run time is swallowed, so only that one
        // slot stays 0.
        try {
            $SwitchMap$forms$FormMode[ScreenMode.EDIT_FORM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$FormMode[ScreenMode.VIEW_FORM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$FormMode[ScreenMode.LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$forms$DocumentOperation = new int[ActionType2.values().length];
        try {
            $SwitchMap$forms$DocumentOperation[ActionType2.PUT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$DocumentOperation[ActionType2.SIGN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$DocumentOperation[ActionType2.SEND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$DocumentOperation[ActionType2.REMOVE_SIGN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$forms$SignOperation = new int[ActionType2.values().length];
        try {
            $SwitchMap$forms$SignOperation[ActionType2.SIGN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$SignOperation[ActionType2.SEND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
