package ru.ZalteVio.ssl;

/**
 * Stand-in for a TLS hello extension type: its number and name.
 */
final class ExtensionType {
    static final ExtensionType RAW_DATA = new ExtensionType(0xFFFF, "raw_data");

    final int id;
    final String name;

    ExtensionType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
