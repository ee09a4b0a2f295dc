/*
 * Catalogue of server endpoints: each constant binds a relative path to two flags, authRequired
 * and signed. Paths with %s are templates; KeyCredentialsApi passes
 * METHOD_GET_TRANSACTION_STATUS_V6 to ApiRequest with a one-element array holding the transaction
 * id, one value for its one placeholder. The static helpers accept any constant or any path
 * string.
 */
package tech.brisavik.sdk.core;

public enum ApiMethod {
    /**
     * ANY's path is a lone %s placeholder, and it needs neither auth nor signing.
     */
    ANY("%s", false, false),
    METHOD_HEALTH_CHECK("health_check", true, true),
    METHOD_REGISTER_FINGERPRINT("reg_fingerprint/", true, true),
    METHOD_REGISTER_PUBLIC_KEY("reg_pubkey/", true, true),
    METHOD_REGISTER_DEVICE("reg_device/", true, true),
    METHOD_GET_TRANSACTIONS("get_transactions/", true, true),
    METHOD_GET_TRANSACTION_DATA("get_transaction_data/", true, true),
    METHOD_CONFIRM_TRANSACTION("confirm_transaction/", true, true),
    METHOD_DECLINE_TRANSACTION("decline_transaction/", true, true),
    METHOD_INVALID_PASSWORD("password_invalid/", true, true),
    METHOD_KEY_DELETED("key_deleted/", true, true),
    METHOD_ROOT_DETECTED("root_detected/", true, true),
    METHOD_HIGH_RISK_APPS_DETECTED("high_risk_apps_detected/", true, true),
    METHOD_ACTIVATION_CODE_INCORRECT("activation_code_incorrect/", true, true),
    METHOD_REGISTER("", true, true),
    METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY("", true, true),
    METHOD_GET_SCORING_SETTINGS("scoring/android", true, true),
    METHOD_GET_TRANSACTIONS_V3("transactions/get_list", true, true),
    METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3("transactions/get_autoconfirm_list", true, true),
    /**
     * Templates from here on take an id in their %s: "transactions/%s/confirm" formatted with 42
     * gives "transactions/42/confirm".
     */
    METHOD_AUTOCONFIRM_TRANSACTION_V3("transactions/%s/autoconfirm", true, true),
    METHOD_GET_TRANSACTION_DATA_V3("transactions/%s/get_data", true, true),
    METHOD_GET_BINARY_DATA_V3("transactions/%s/get_binary_data", true, true),
    METHOD_CONFIRM_TRANSACTION_V3("transactions/%s/confirm", true, true),
    METHOD_DECLINE_TRANSACTION_V3("transactions/%s/decline", true, true),
    METHOD_REMOTE_TEMPLATES_V3("remote/templates", true, true),
    METHOD_GET_TEMPLATES_V3("templates", true, true),
    METHOD_EVENT_V3("events", true, true),
    /**
     * Unlike its neighbours, this path starts with a placeholder and has both flags off.
     */
    METHOD_LOQ_GET_TRANSACTION_ID_V3("%s/client/getTransactionId", false, false),
    /**
     * This and METHOD_KEY_ACTIVATE_V6 are the only constants that are signed without requiring
     * auth.
     */
    METHOD_KEY_UPDATE_V4("update", false, true),
    METHOD_GET_OPERATIONS_V4("operations/get_list", true, true),
    METHOD_GET_OPERATION_DATA_V4("operations/%s/get_data", true, true),
    METHOD_PROCESS_OPERATION_V4("operations/%s/process", true, true),
    METHOD_PKI_GET_CERTIFICATE_STATUS_V4("pki/get_certificate_status", true, true),

    METHOD_KEY_RENEW_CHALLENGE_V4("key/renew/challenge", true, true),
    METHOD_KEY_RENEW_RESPONSE_V4("key/renew/response", true, true),
    METHOD_KEY_RENEW_REGISTER_V4("key/renew/register", true, true),
    METHOD_KEY_ACTIVATE_V6("key/activate", false, true),

    METHOD_KEY_CREDENTIALS_GET_SALT_V6("key/credentials/get_salt", true, true),
    METHOD_KEY_CREDENTIALS_AUTH_V6("key/credentials/auth", true, true),
    METHOD_KEY_CREDENTIALS_SET_V6("key/credentials/set", true, true),
    METHOD_GET_TRANSACTION_STATUS_V6("transactions/%s/status", true, true),

    METHOD_GET_LICENSES_V7("get_licenses", true, true),

    /**
     * Test paths open with a %s segment, take one to four values and need neither auth nor
     * signing.
     */
    TEST_METHOD_CREATE_USER_V5("%s/%s/users", false, false),
    TEST_METHOD_CREATE_TRANSACTION_V5("%s/%s/users/%s/transactions", false, false),
    TEST_METHOD_CREATE_OPERATION_V5("%s/%s/users/%s/operations", false, false),
    TEST_METHOD_CONFIRM_TRANSACTION_V5("%s/%s/users/%s/transactions/%s/confirm", false, false),
    TEST_METHOD_DECLINE_TRANSACTION_V5("%s/%s/users/%s/transactions/%s/decline", false, false),
    TEST_METHOD_CREATE_LOGIN_SESSION_ID("%s/int/system/loginUser", false, false),
    TEST_METHOD_GET_LOGIN_QR_CODE("%s/ext/site/status", false, false),
    TEST_METHOD_CREATE_CERTIFICATE("%s/%s/users/%s/pki/create_certificate", false, false),
    ;

    private final String path;
    private final boolean authRequired;
    private final boolean signed;

    public String getPath() {
        return path;
    }

    /**
     * Removes every slash, not only the ends: "key_deleted/" becomes "key_deleted", but
     * "transactions/%s/confirm" becomes "transactions%sconfirm". A null url throws
     * NullPointerException.
     */
    public static String stripSlashes(String url) {
        return url.replace("/", "");
    }

    /**
     * Static twin of getPath; a null argument throws NullPointerException on the field access.
     */
    public static String pathOf(ApiMethod apiMethod) {
        return apiMethod.path;
    }

    /**
     * The fields are final and set only here, so each constant's path and flags never change.
     */
    ApiMethod(final String path, boolean authRequired, boolean signed) {
        this.path = path;
        this.authRequired = authRequired;
        this.signed = signed;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    public boolean isSigned() {
        return signed;
    }
}
