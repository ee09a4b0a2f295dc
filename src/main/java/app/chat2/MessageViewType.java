package app.chat2;

/**
 * Kinds of rows in the chat list: operator and visitor messages and files, notices, and the
 * operator's keyboard with the visitor's answer to it.
 */
public enum MessageViewType {
    OPERATOR,
    FILE_FROM_OPERATOR,
    VISITOR,
    FILE_FROM_VISITOR,
    INFO,
    INFO_OPERATOR_BUSY,
    KEYBOARD,
    KEYBOARD_RESPONSE
}
