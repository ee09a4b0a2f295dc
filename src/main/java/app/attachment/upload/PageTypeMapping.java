package app.attachment.upload;

import app.model.MenuItemType;

// Maps menu item types to the case indices of a switch over them.
public abstract class PageTypeMapping {
    /**
     * The array is sized by the enum's value count and indexed by ordinal; slots left at 0 match
     * no case.
     */
    public static final int[] $SwitchMap$app$model$MenuItemType = new int[MenuItemType.values().length];

    static {
        // Each entry is set in its own try block, so a constant missing from MenuItemType at
        // runtime leaves only that slot at 0 and the rest still load.
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.FREE_DOCUMENTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.NEWS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.MAIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.MENU.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.MY_DOCUMENTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.TEMPLATES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.COUNTERPARTIES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.PAY_CONTROL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CURRENCY_RATES.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CONTACTS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CORP_CARDS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.SERVICES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.NEW_DOCUMENT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CHECK_COUNTERPART.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CUR_CONVERSION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.SBP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.INVESTMENTS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.REFERENCES_QUERY.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CREDITS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.CHAT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.ATM.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.MY_DEAL.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.SLIDES.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.ADDITIONAL_ACCOUNTS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.TARIFFS.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.BOXED_PRODUCTS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.MARKETS.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$MenuItemType[MenuItemType.SETTINGS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
    }
}
