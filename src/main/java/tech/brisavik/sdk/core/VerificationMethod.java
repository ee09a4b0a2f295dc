/*
 * Verification methods, each with its own string value.
 */
package tech.brisavik.sdk.core;

public enum VerificationMethod {
    PC_CODEWORD("codeword"),
    PC_OZ_BIOMETRY("oz_biometry");

    private final String value;

    public String getValue() {
        return value;
    }

    /**
     * Matches ignoring case, so "CODEWORD" gives PC_CODEWORD; unknown or null input returns null.
     */
    public static VerificationMethod fromValue(String value) {
        for(VerificationMethod method : values()) {
            if(method.getValue().equalsIgnoreCase(value))
                return method;
        }

        return null;
    }

    VerificationMethod(String method) {
        this.value = method;
    }
}
