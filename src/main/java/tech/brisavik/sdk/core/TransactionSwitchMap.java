/*
 * Gives each listed ApiMethod constant a fixed small number so code can switch on it. At class
 * load the static array, sized to ApiMethod.values().length, gets the numbers 1 to 33 at the
 * ordinal of each listed constant. Looking up a constant's ordinal yields its number, and unlisted
 * constants keep the default 0. Each assignment sits in its own try, so a constant absent from
 * ApiMethod at run time skips only its own slot.
 */
package tech.brisavik.sdk.core;

public abstract class TransactionSwitchMap {
    // Maps ApiMethod ordinals to switch case indexes
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$ApiMethod = new int[ApiMethod.values().length];

    static {
        // The numbers follow the order of these lines, not the enum's order. For example, if
        // METHOD_GET_SCORING_SETTINGS has ordinal 7, slot 7 holds 1. Reordering ApiMethod keeps
        // every number, but reordering these lines changes them.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_SCORING_SETTINGS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_AUTOCONFIRM_TRANSACTION_V3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The three version 4 operation methods that OperationsApi sends get 5, 6 and 7.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_OPERATIONS_V4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_OPERATION_DATA_V4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_PROCESS_OPERATION_V4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Transaction list, id, data and binary data methods take 8 through 13, with each older
        // and version 3 pair next to each other.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTIONS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTIONS_V3.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_LOQ_GET_TRANSACTION_ID_V3.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTION_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TRANSACTION_DATA_V3.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_BINARY_DATA_V3.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // Confirm and decline, each in an older and a version 3 form, take 14 through 17.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_CONFIRM_TRANSACTION.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_CONFIRM_TRANSACTION_V3.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_DECLINE_TRANSACTION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_DECLINE_TRANSACTION_V3.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // Fingerprint, device, public key and general registration take 18 through 21.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_REGISTER_FINGERPRINT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_REGISTER_DEVICE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_REGISTER_PUBLIC_KEY.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_REGISTER.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        // Key renewal challenge and response, both template methods and key update take 22 through
        // 26.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_RENEW_CHALLENGE_V4.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_RENEW_RESPONSE_V4.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_GET_TEMPLATES_V3.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_REMOTE_TEMPLATES_V3.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_KEY_UPDATE_V4.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        // Certificate status and health check take 27 and 28.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_PKI_GET_CERTIFICATE_STATUS_V4.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_HEALTH_CHECK.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        // The remaining five constants take 29 through 33, so 33 is the highest value in the
        // array.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_ACTIVATION_CODE_INCORRECT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_INVALID_PASSWORD.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_ROOT_DETECTED.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_HIGH_RISK_APPS_DETECTED.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$ApiMethod[ApiMethod.METHOD_EVENT_V3.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
    }
}
