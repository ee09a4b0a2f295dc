package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.Message, which no registry serves: one chat
 * message with its sender type, text, time, send status and optional file and quote.
 */
public interface Message {

    Type getType();

    String getText();

    long getTime();

    SendStatus getSendStatus();

    boolean isReadByOperator();

    Attachment getAttachment();

    Quote getQuote();

    /** Whether the chat lets the visitor quote this message in a reply. */
    boolean canBeReplied();

    /** Whether the visitor may still edit or delete this message. */
    boolean canBeEdited();

    /** Who sent the message, or what kind of notice it is. */
    enum Type {
        CONTACT_REQUEST,
        FILE_FROM_OPERATOR,
        FILE_FROM_VISITOR,
        OPERATOR,
        OPERATOR_BUSY,
        VISITOR
    }

    enum SendStatus {
        SENT
    }

    /** A file sent with the message. */
    interface Attachment {
        FileInfo getFileInfo();
    }

    interface FileInfo {
        String getFileName();

        String getUrl();

        /** Null when the file is not an image. */
        ImageInfo getImageInfo();
    }

    interface ImageInfo {
        String getThumbUrl();

        double getWidth();

        double getHeight();
    }

    /** The earlier message a reply quotes. */
    interface Quote {
        State getState();

        Type getMessageType();

        String getMessageText();

        String getSenderName();

        FileInfo getMessageAttachment();

        enum State {
            PENDING,
            FILLED,
            NOT_FOUND
        }
    }
}
