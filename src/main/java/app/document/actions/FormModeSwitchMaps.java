package app.document.actions;

import forms.DocumentOperation;
import forms.FormMode;
import forms.SignOperation;

/**
 * FormModeSwitchMaps - таблицы соответствия значений перечислений для операторов switch
 */
public abstract class FormModeSwitchMaps {
    /**
     * Maps each enum ordinal to a fixed case number for switch statements. Constants not listed
     * stay 0, which matches no case.
     */
    public static final int[] $SwitchMap$forms$FormMode = new int[FormMode.values().length];
    public static final int[] $SwitchMap$forms$DocumentOperation;
    public static final int[] $SwitchMap$forms$SignOperation;

    static {
        // If the constant is missing from the enum at run time, the error is swallowed and its
        // slot stays 0.
        try {
            $SwitchMap$forms$FormMode[FormMode.EDIT_FORM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$FormMode[FormMode.VIEW_FORM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$FormMode[FormMode.LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Created after the FormMode entries. Each table is sized from its own enum's values().
        $SwitchMap$forms$DocumentOperation = new int[DocumentOperation.values().length];
        try {
            $SwitchMap$forms$DocumentOperation[DocumentOperation.PUT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$DocumentOperation[DocumentOperation.SIGN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$DocumentOperation[DocumentOperation.SEND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$DocumentOperation[DocumentOperation.REMOVE_SIGN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$forms$SignOperation = new int[SignOperation.values().length];
        try {
            $SwitchMap$forms$SignOperation[SignOperation.SIGN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$forms$SignOperation[SignOperation.SEND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
