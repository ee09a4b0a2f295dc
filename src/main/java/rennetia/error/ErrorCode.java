/*
 * Maps each numeric error code to an enum constant paired with an HTTP status. Constants declared
 * with one argument get HTTP 400; the others name their status explicitly (200, 500, 401, 404, 410
 * or 423). getValue and getHttpCode read the pair, and byValue turns a number back into its
 * constant by a linear search, returning null for numbers not declared here.
 */
package rennetia.error;

public enum ErrorCode {
    /**
     * Value 0 with HTTP 200 is the only success entry; every other constant maps to a 4xx or 5xx
     * status.
     */
    NORMAL(0, 200),
    JAVA_INTERNAL_ERROR(100, 500),

    /**
     * From here, constants without a second argument take HTTP 400 through the one-argument
     * constructor.
     */
    SYSTEM_PROPERTY_ERROR(200),
    SYSTEM_ID_IS_NULL(201),
    SYSTEM_ID_IS_WRONG(202),
    SYSTEM_NOT_FOUND(203),
    SYSTEM_IS_DELETED(204, 410),
    SYSTEM_NAME_IS_NULL(205),
    USER_ID_IS_NULL(206),
    USER_ID_PREF_IS_NULL(207),
    USER_NOT_FOUND(208),
    USER_IS_DELETED(209, 410),
    DS_VERIFY_ERROR(210),
    DS_STRUCT_ERROR(211),
    STORE_TYPE_IS_WRONG(212),
    KEY_CONTAINER_ALIAS_IS_NULL(213),
    KEY_CONTAINER_NOT_EXISTS(214),
    TRANSACTION_DATA_UID_ERROR(215),
    TRANSACTION_DATA_ERROR(216),
    TRANSACTION_DATA_IS_NULL(217),
    REPORT_TPL_IS_NULL(218),
    REQUEST_ERROR(219),
    SYSTEM_ID_NOT_UNIQUE(220),
    REQUEST_SIGNATURE_NOT_VALID(221),
    SYSTEM_NOT_VALID(222),
    TRANSACTION_IS_NULL(231),
    TRANSACTION_CHECKED(232),
    ERROR_PARSE_REGISTER_SYSTEM_INFO(233),
    INCORRECT_USER_TYPE(234),
    COLLECTION_IS_EMPTY(235),
    NO_RESULT(236),
    PIN_IS_EMPTY(237),
    FPRINT_IS_EMPTY(238),
    OTP_IS_NOT_VALID(239),
    VALID_DATE_EXPIRED(240),
    SYSTEM_TYPE_IS_WRONG(241),
    SPART_LENGTH_IS_WRONG(242),
    DATA_TYPE_IS_WRONG(243),
    INVALID_HMAC(244, 401),
    KEY_INFO_NOT_FOUND(245),
    WRONG_SYSTEM_TYPE(246),
    FPRINT_IS_NOT_EMPTY(247),
    WRONG_AUTH_CODE(248, 401),
    CONFIRM_TYPE_IS_NULL(249),
    STORE_TYPE_IS_NULL(250),
    DEVICE_TYPE_IS_NULL(251),
    TRANSACTION_DATA_TYPE_IS_NULL(252),
    USER_ID_PREF_TOO_LONG(253),
    CONFIRM_CODE_LENGTH_IS_WRONG(254, 401),
    CONFIRM_CODE_IS_NULL(255),
    TRANSACTION_ID_IS_NULL(256),
    STATUS_LIST_IS_EMPTY(257),
    DEVICE_ID_IS_NULL(258),
    DEVICE_TYPE_IS_INCORRECT(259),
    INVALID_OTP(261),
    INVALID_KDF(263),
    PIN_LENGTH_IS_WRONG(264),
    PUSH_ID_IS_NULL(265),
    TRANSACTION_STATUS_INVALID(267),
    AUTH_CODE_IS_NULL(268),
    STATUS_LIST_IS_INCORRECT(269),
    DECLINE_REASON_IS_NULL(270),
    TRANSACTION_IS_NOT_UNIQUE(271),
    BILL_DATE_CORRUPTED(272),
    USER_BILL_DATE_CORRUPTED(273),
    TRANSACTION_IS_DELETED(274, 410),
    BILL_REQUEST_ALREADY_PROCESSED(275),
    PUBKEY_IS_EMPTY(276),
    PUBKEY_IS_NOT_EMPTY(277),
    SIGNATURE_IS_INVALID(278),
    SIGNATURE_IS_NULL(279),
    SIGNATURE_AND_CONFIRM_CODE_ARE_NULL(280),
    TRANSACTION_EXPIRED(281),
    JSON_SCHEME_NOT_SUPPORTED(282),
    JSON_REQUEST_INCORRECT(283),
    LICENSE_UPDATE_ERROR(284),
    LICENSE_EXPIRED(285),
    LICENSE_USER_COUNT_EXCEEDED(286),
    BILLING_TYPE_CORRUPTED(287),
    HTTP_AUTH_CODE_INVALID(288, 401),
    NOT_SUPPORTED(289, 404),
    EXT_AUTH_TEMPLATE_NOT_FOUND(290, 401),
    EXT_AUTH_FAILED(291, 401),
    EXT_AUTH_TYPE_NOT_SUPPORTED(292),
    EXT_AUTH_NEEDED(293),
    USER_IS_BLOCKED(294, 423),
    KEY_EXPIRED(295),
    LICENSE_NOT_FOUND(296),
    PUSH_NOT_FOUND(297),
    SCORING_SETTINGS_IS_NULL(298),
    AUTOSING_SIGNATURE_IS_INVALID(299),
    SERVER_SCORING_SETTINGS_INCORRECT(300),
    SCORING_FAILED(301),
    HIGH_SCORING_RISK_LEVEL(302),
    AUTOSIGN_FAILED(304),
    AUTOSIGN_NOT_ALLOWED(305),
    ATTEMPT_ID_IS_NULL(306),
    FLEXIBLE_LICENSE_ERROR(307),
    UNSUPPORTED_BILLING_TYPE(308),
    LICENSE_ERROR(309),
    OPERATION_NOT_EXISTS(310),
    TRANSACTION_IS_NOT_IN_OPERATION(311),
    OPERATION_STATUS_INVALID(312),
    CREATE_OPERATION_ERROR(313),
    REMOTE_UPDATE_ERROR(314),
    REMOTE_UPDATE_ERROR_BLOCK(315),
    REMOTE_UPDATE_DISABLED(316),
    OPERATION_EXPIRED(317),
    DN_IS_NULL(318),
    CERT_REQUEST_PARAMS_IS_NULL(319),
    CERT_ISSUE_ERROR(320),
    NO_CERT_REQUEST(321),
    NO_CERT(322),
    NO_PKI_SETTINGS_DEFINED(323),
    CAN_NOT_USE_CERTIFICATE_CHAIN(324),
    CERT_STATUS_INVALID(325),
    CERT_REVOKE_ERROR(326),
    KEY_INDEX_OBSOLETED(336),
    KEY_INDEX_WRONG(337),
    DEVICE_FINGERPRINT_MISMATCH(338),
    REQUEST_IS_LOCKED_BY_ANOTHER_REQUEST(339),
    KEY_NOT_ACTIVATED(340),
    ACTIVATION_ATTEMPTS_EXCEEDED(341),
    ACTIVATION_CODE_INCORRECT(342),
    PASSWORD_ATTEMPTS_EXCEEDED(343),
    PASSWORD_INCORRECT(344),
    PASSWORD_NOT_SET(345),
    CREDENTIALS_NOT_INITIALIZED(346),
    GOST_IMIT_DOESNT_MATCH(347);

    /**
     * Numeric code matched by byValue; uniqueness is not checked anywhere.
     */
    private final int value;
    private final int httpCode;

    /**
     * Delegates to the two-argument constructor with HTTP 400, the default for most codes.
     */
    private ErrorCode(int value) {
        this(value, 400);
    }

    /**
     * Scans the constants from last to first and returns the first whose value matches, or null
     * when none does. Example: byValue(347) stops at GOST_IMIT_DOESNT_MATCH on the first step,
     * while byValue(260) matches nothing and returns null. If two constants shared a value, the
     * later-declared one would be returned.
     */
    public static ErrorCode byValue(int value) {
        // values() returns a new array copy on each call, so every lookup allocates.
        ErrorCode[] codes = values();
        int remaining = codes.length;

        ErrorCode errorCode;
        do {
            // Reached once every constant has been compared, meaning the value is unknown.
            if (remaining <= 0) {
                return null;
            }

            // Index remaining - 1 walks from the end of the array toward index 0.
            errorCode = codes[remaining - 1];
            remaining--;
        } while (errorCode.value != value);

        return errorCode;
    }

    /**
     * For example, SYSTEM_IS_DELETED gives 410 and SYSTEM_NOT_FOUND gives the default 400.
     */
    public int getHttpCode() {
        return this.httpCode;
    }

    public int getValue() {
        return this.value;
    }

    private ErrorCode(int value, int httpCode) {
        this.value = value;
        this.httpCode = httpCode;
    }
}
