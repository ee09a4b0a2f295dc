/*
 * Names each section of the app's main menu as a constant, with no fields or behaviour attached,
 * so code elsewhere can refer to a section by constant instead of by string or number.
 */
package app.auth.ui;

/**
 * Items of main menu
 */
public enum MenuSection {
    /**
     * Declaration order fixes each constant's ordinal(), so inserting a constant shifts the
     * ordinals of all the ones after it.
     */
    PAYMENTS,

    STATEMENT,

    ANALYTICS,

    REQUISITES,

    STATEMENT_DISTRIBUTION,

    CORP_CARDS,

    INVOICES,

    SEIZURES,

    REMIND_LOGIN_OR_PASSWORD,

    BECOME_CLIENT,

    FREE_DOCUMENTS,

    NEWS,

    SETTINGS,

    CONTACTS,

    TEMPLATES,

    MY_DOCUMENTS,

    MY_DOCUMENTS_FOR_REVOKE,

    CONTRACTORS,

    ELBETOR,

    PUSH_HISTORY,

    SEARCH,

    SEARCH_DETAILS,

    CUR_TRANSFERS,

    CONTROL_QUESTIONS,

    CHECK_COUNTERPART,

    DOCUMENT_HISTORY,

    CUR_CONVERSIONS,

    CONVERSATIONS,

    CORP_CARD,

    CORP_CARD_OPERATIONS,

    EMAIL_BANK,

    SERVICES,

    NEW_DOCUMENT,

    CURRENCY_RATES,

    DEPOSITS,

    CREDITS,

    TARIFFS,

    SBP,

    SBP_QR_CODES,

    SBP_SALE_POINTS,

    SBP_OPERATIONS_LIST,

    SBP_ANALYTICS,

    SBP_DOCUMENTS,

    ABOUT_APP,

    REFERENCES_QUERY,

    ONE_TIME_SERVICE,

    PC_KEYS_MIGRATION_LIST,

    PC_KEY_MIGRATION_FORM,

    BOXED_PRODUCT_CONNECTED,

    BOXED_PRODUCT_INFO,

    BOXED_PRODUCTS_LIST,

    MARKETS_LIST,

    MARKET_INFO,

    MARKET_ACCESS_CONTROL,

    MARKET_OPERATIONS
}
