/*
 * Builds, once at class load, a lookup table read as table[section.ordinal()] that gives each
 * AppSection constant a fixed case number from 1 to 28.
 */
package app.attachment.upload;

import app.model.AppSection;

// Maps menu item types to the case indices of a switch over them.
public abstract class PageTypeMapping {
    /**
     * Sized from AppSection.values(), so every ordinal has a slot. Slots start at 0, a number no
     * case uses, so such sections reach the default branch. Case numbers follow the order below
     * rather than the enum's ordinals, so NEWS gets 2 whatever its ordinal is.
     */
    public static final int[] $SwitchMap$app$model$AppSection = new int[AppSection.values().length];

    static {
        // Each entry is set in its own try block, so a constant missing from AppSection at
        // runtime leaves only that slot at 0 and the rest still load.
        try {
            // FREE_DOCUMENTS is case 1. Reordering the enum only changes which slot holds 1, not
            // the number a switch sees.
            $SwitchMap$app$model$AppSection[AppSection.FREE_DOCUMENTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.NEWS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.MAIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.MENU.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.MY_DOCUMENTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.TEMPLATES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.COUNTERPARTIES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.PAY_CONTROL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CURRENCY_RATES.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CONTACTS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CORP_CARDS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.SERVICES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.NEW_DOCUMENT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CHECK_COUNTERPART.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CUR_CONVERSION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // Each section gets a distinct number; giving two sections the same number would send
            // both into the same case.
            $SwitchMap$app$model$AppSection[AppSection.SBP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.INVESTMENTS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.REFERENCES_QUERY.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CREDITS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.CHAT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.ATM.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.MY_DEAL.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.SLIDES.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.ADDITIONAL_ACCOUNTS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.TARIFFS.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.BOXED_PRODUCTS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$AppSection[AppSection.MARKETS.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // SETTINGS is the last entry, case 28. A new AppSection constant needs its own line
            // here to get a case number; otherwise its slot stays 0.
            $SwitchMap$app$model$AppSection[AppSection.SETTINGS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
    }
}
