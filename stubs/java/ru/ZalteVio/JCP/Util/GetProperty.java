package ru.ZalteVio.JCP.Util;

/**
 * Stand-in for the JCP provider's property reader: a system property, or the default.
 */
public final class GetProperty {
    private GetProperty() {
    }

    public static boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public static int getIntegerProperty(String name, int defaultValue) {
        return Integer.getInteger(name, defaultValue);
    }
}
