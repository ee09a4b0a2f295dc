package app.model;

/**
 * Severity of one remark of the bank's check of a document: an error keeps the document from
 * being saved, a warning only informs. The server sends it lower case in the error's type.
 */
public enum ClientDocument {
    ERROR,
    WARN
}
