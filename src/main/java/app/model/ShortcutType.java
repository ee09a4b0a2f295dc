/*
 * Enumerates the kinds of shortcut the app tells apart.
 */
package app.model;

public enum ShortcutType {
    TRAFFIC_LIGHT,
    ZHKU_PAYMENT,
    ONLINE_UPDATE,
    CUR_CONVERSION_DEALS
}
