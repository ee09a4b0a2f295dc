/*
 * Builds a lookup table from ApiMethod constants to small case numbers that switch statements can
 * branch on without depending on enum ordinals. The table is filled once when the class loads and
 * is only read afterwards. Each of the 23 listed constants gets a distinct number from 1 to 23 in
 * the order written. Any ApiMethod constant not listed keeps the default 0.
 */
package tech.brisavik.sdk.core;

public abstract class ApiMethodSwitchMap {
    /**
     * Indexed by ApiMethod ordinal, and sized from values().length, so every constant's ordinal is
     * a valid index. For example, the slot at METHOD_HEALTH_CHECK.ordinal() holds 2, and a
     * constant absent from the list below reads 0.
     */
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$ApiMethod = new int[ApiMethod.values().length];

    static {
        // Each assignment sits in its own try. If a referenced constant does not exist when the
        // class links, NoSuchFieldError leaves only that slot at 0 and the remaining entries are
        // still filled.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TEMPLATES_V3.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_HEALTH_CHECK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTION_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTION_DATA_V3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTIONS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTIONS_V3.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_BINARY_DATA_V3.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_SCORING_SETTINGS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_LOQ_GET_TRANSACTION_ID_V3.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_OPERATIONS_V4.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_OPERATION_DATA_V4.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_PROCESS_OPERATION_V4.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_PKI_GET_CERTIFICATE_STATUS_V4.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_RENEW_CHALLENGE_V4.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_RENEW_RESPONSE_V4.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_UPDATE_V4.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_ACTIVATE_V6.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_CREDENTIALS_SET_V6.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_CREDENTIALS_AUTH_V6.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_CREDENTIALS_GET_SALT_V6.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTION_STATUS_V6.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        // The last entry, 23, equals the number of listed constants, so case numbers never collide
        // with the unmapped value 0.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_LICENSES_V7.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
    }
}
