/*
 * Kinds of input field; the declaration order sets each constant's ordinal.
 */
package app.model;

public enum FieldType {

    TEXT,
    DATE,
    CHECKBOX,
    DBO_CONTRACT,
    AMOUNT,
    CURRENCY,
    SPINNER
}
