/*
 * Declares two conversion modes, XmlToString and PropertiesToDocument.
 */
package app.convert;

public enum ConvertMode {
    XmlToString,
    PropertiesToDocument
}
