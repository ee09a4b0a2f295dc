package app.keyvault;

/**
 * The code type.
 */
public enum PcCodeType {
    /**
     * Code types keyed in BaseKey.codeTypeLengths.
     */
    PC_CODE_TYPE_HMAC,
    PC_CODE_TYPE_AUTH
}
