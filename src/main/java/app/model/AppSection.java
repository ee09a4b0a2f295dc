/*
 * Maps each app section to the name it has on the server and to its positions in the main menu,
 * the bottom menu and the settings screen. Integer.MAX_VALUE in either menu slot is larger than
 * any real position used. In the settings slot, -1 is smaller than any real position used.
 * toString returns the server name, so string conversion yields that name rather than the
 * constant's own name.
 */
package app.model;

public enum AppSection {
    FREE_DOCUMENTS("FreeDocs", 2, Integer.MAX_VALUE, 10),
    MY_DOCUMENTS("MyDocuments", 3, Integer.MAX_VALUE, 6),
    TEMPLATES("Templates", 4, Integer.MAX_VALUE, 18),
    COUNTERPARTIES("Counterparties", 5, Integer.MAX_VALUE, 3),
    /**
     * The server name here differs from the constant's name, so look up sections by getServerName,
     * not name().
     */
    PAY_CONTROL("ElbeTor", 7, Integer.MAX_VALUE, 19),
    CURRENCY_RATES("CurrencyRates", 8, Integer.MAX_VALUE, 5),
    TARIFFS("Tariffs", 8, Integer.MAX_VALUE, 16),
    CONTACTS("BankContact", 9, Integer.MAX_VALUE, 13),
    NEWS("News", 10, Integer.MAX_VALUE, 11),
    ATM("ATM", 11, Integer.MAX_VALUE, -1),

    CORP_CARDS("CorpCards", 6, Integer.MAX_VALUE, 2),
    /**
     * The bottom-menu slots form the sequence 0 to 4: MAIN 0, SERVICES 1, NEW_DOCUMENT 2, CHAT 3,
     * MENU 4.
     */
    SERVICES("Services", 0, 1, 14),
    NEW_DOCUMENT("NewDocument", 1, 2, 7),

    CHAT("Chat", Integer.MAX_VALUE, 3, 17),
    CHECK_COUNTERPART("CheckCounterpart", Integer.MAX_VALUE, Integer.MAX_VALUE, 12),
    CUR_CONVERSION("CurConversion", Integer.MAX_VALUE, Integer.MAX_VALUE, 7),
    SBP("SBP", Integer.MAX_VALUE, Integer.MAX_VALUE, 15),
    INVESTMENTS("Investments", Integer.MAX_VALUE, Integer.MAX_VALUE, 1),
    CREDITS("Credits", Integer.MAX_VALUE, Integer.MAX_VALUE, 4),
    ADDITIONAL_ACCOUNTS("AdditionalAcc", Integer.MAX_VALUE, Integer.MAX_VALUE, 9),
    SERVICE_CONNECTION("ServiceConnection", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),
    REFERENCES_QUERY("ReferenceRequest", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),
    ONE_TIME_SERVICE("OneTimeService", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),
    BOXED_PRODUCTS("Products", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),
    MARKETS("Markets", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),
    MY_DEAL("MyDealApp", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),
    SLIDES("WelcomeSlides", Integer.MAX_VALUE, Integer.MAX_VALUE, -1),

    SETTINGS("Settings", 13, Integer.MAX_VALUE, -1),
    MENU("Menu", Integer.MAX_VALUE, 4, -1),
    MAIN("Main", Integer.MAX_VALUE, 0, -1);

    private final String serverName;
    private final int orderInMainMenu;
    private final int orderInBottomMenu;
    private final int orderInSettings;

    AppSection(final String serverName, int orderInMainMenu, int orderInBottomMenu, int orderInSettings) {
        this.serverName = serverName;
        this.orderInMainMenu = orderInMainMenu;
        this.orderInBottomMenu = orderInBottomMenu;
        this.orderInSettings = orderInSettings;
    }

    public int getOrderInBottomMenu() {
        return orderInBottomMenu;
    }

    public int getOrderInMainMenu() {
        return orderInMainMenu;
    }

    public int getOrderInSettings() {
        return orderInSettings;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Any code that prints a section or joins it into a string gets the server name, for example
     * "Counterparties" for COUNTERPARTIES.
     */
    @Override
    public String toString() {
        return serverName;
    }
}
