package ru.ZalteVio.JCP.tools.logger;

/**
 * Stand-in for the JCP logger's description of the calling method.
 */
public class CallerDescription {
    public final String name;
    public final String method;

    public CallerDescription(String name, String method) {
        this.name = name;
        this.method = method;
    }
}
