/*
 * Builds two lookup tables for switch statements, one over ExchangeRateType and one over
 * FormatType, each turning an enum constant's ordinal into a small case number. Each table's size
 * follows its enum's values(). Listed constants get numbers counting up from 1 in the order shown,
 * and unlisted slots stay 0, so a switch on the looked-up value falls to its default for them.
 */
package app.document.actions;

import app.model.FormatType;
import app.model.ExchangeRateType;

/**
 * ConversionSwitchMaps - таблицы соответствия значений перечислений для операторов switch
 */
public abstract class ConversionSwitchMaps {
    /**
     * Indexed by ExchangeRateType ordinal; for example, BANK_RATE's slot holds 2, so a switch on
     * this value reaches its second case.
     */
    public static final int[] $SwitchMap$app$model2$RateSource = new int[ExchangeRateType.values().length];
    public static final int[] $SwitchMap$app$model2$FormatType;

    static {
        // Each assignment has its own try so that a constant absent from the enum at run time,
        // which raises NoSuchFieldError, leaves only its own slot at 0 instead of stopping class
        // initialisation.
        try {
            $SwitchMap$app$model2$RateSource[ExchangeRateType.RATE_FROM_DICTIONARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$RateSource[ExchangeRateType.BANK_RATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$RateSource[ExchangeRateType.SMART_FX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Assigned inside the static block after the RateSource entries. Its size follows
        // FormatType.values().
        $SwitchMap$app$model2$FormatType = new int[FormatType.values().length];
        // FormatType numbers run from 1 to 11 in this order, and any FormatType constant without a
        // line here maps to 0.
        try {
            $SwitchMap$app$model2$FormatType[FormatType.PHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ANY_PHONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.SNILS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ACCOUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ACCOUNT_RUR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ZHKU_DOCUMENT_ID.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ZHKU_ID.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ZHKU_ACCOUNT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.ZHKU_PLACEMENT_ID.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.DATE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$FormatType[FormatType.TAX_DATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}
