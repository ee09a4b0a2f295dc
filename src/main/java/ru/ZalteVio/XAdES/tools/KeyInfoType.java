package ru.ZalteVio.XAdES.tools;

/**
 * The class contains the method for converting
 * to and from a string representation.
 *
 */

public enum KeyInfoType {

    PUBLIC_KEY      ("PublicKey"),
    CERTIFICATE     ("Certificate");

    private String value;

    /**
     * @return a string representation of this enum
     */
    public String getValue() {
        return value;
    }

    /**
     * Converts a constant name to enum.
     *
     * @param typeString constant name
     * @return enum
     */
    public static KeyInfoType fromString(String typeString) {

        // Matches the constant name, e.g. "PUBLIC_KEY", not the "PublicKey" string form; unknown
        // or null input throws.
        return Enum.valueOf(KeyInfoType.class, typeString);
    }

    KeyInfoType(String value) {
        this.value = value;
    }

    /**
     * Returns the display string, so name() rather than toString() round-trips through fromString.
     */
    @Override
    public String toString() {

        return getValue();
    }

}
