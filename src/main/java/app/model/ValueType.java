/*
 * Lists five value kinds: string, integer, long, double and list.
 */
package app.model;

public enum ValueType {
    STRING, INTEGER, LONG, DOUBLE, LIST;
}
