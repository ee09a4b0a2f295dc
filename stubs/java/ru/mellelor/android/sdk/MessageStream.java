package ru.mellelor.android.sdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.MessageStream, which no registry serves. The
 * real stream talks to the bank's chat server; there is none here, so the stream keeps the chat's
 * state itself: what the visitor sends (texts and files) is handed back to the message listener as
 * sent; the visitor's first message starts the chat, and the operator on duty takes it (the
 * operator change listener is told), who may then be rated. No departments, operator messages or
 * typing ever arrive.
 */
public final class MessageStream {

    /** The operator on duty, who takes the chat when it starts. */
    private final Operator onDuty = new ChatOperator("operator-1", "Operator");
    private MessageListener messageListener;
    private CurrentOperatorChangeListener operatorListener;
    /** The operator who took the chat; null until the visitor's first message. */
    private Operator operator;
    /** The ratings the visitor gave, by operator id. */
    public final Map<Operator.Id, Integer> ratings = new HashMap<>();

    MessageStream() {
    }

    public Operator getCurrentOperator() {
        return operator;
    }

    /** Null: the department list comes from the server. */
    public List<Department> getDepartmentList() {
        return null;
    }

    public void startChatWithDepartmentKey(String departmentKey) {
    }

    /** Keeps the rating of the operator who took the chat; others are not in this chat. */
    public void rateOperator(Operator.Id operatorId, int rating, RateOperatorCallback callback) {
        if (operator != null && operator.getId().equals(operatorId)) {
            ratings.put(operatorId, rating);
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setCurrentOperatorChangeListener(CurrentOperatorChangeListener listener) {
        this.operatorListener = listener;
    }

    public void setVisitSessionStateListener(VisitSessionStateListener listener) {
    }

    public void setOperatorTypingListener(OperatorTypingListener listener) {
    }

    public void setChatStateListener(ChatStateListener listener) {
    }

    /** Adds the visitor's message to the chat, marked sent. */
    public void sendMessage(String text) {
        Message message = new VisitorMessage(Message.Type.VISITOR, text, System.currentTimeMillis(), null);
        if (messageListener != null) {
            messageListener.messageAdded(message);
        }
        startChat();
    }

    /** The visitor's first message starts the chat: the operator on duty takes it. */
    private void startChat() {
        if (operator == null) {
            operator = onDuty;
            if (operatorListener != null) {
                operatorListener.onOperatorChanged(null, operator);
            }
        }
    }

    /**
     * Adds the visitor's file to the chat, marked sent; a picture (an image MIME type) carries its
     * size, read from the file.
     */
    public void sendFile(File file, String name, String mimeType) {
        String url = Uri.fromFile(file).toString();
        Message.ImageInfo image = null;
        if (mimeType != null && mimeType.startsWith("image/")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            image = new Picture(url, bounds.outWidth, bounds.outHeight);
        }
        Message.FileInfo info = new SentFile(name, url, image);
        if (messageListener != null) {
            messageListener.messageAdded(new VisitorMessage(Message.Type.FILE_FROM_VISITOR, name, System.currentTimeMillis(), () -> info));
        }
        startChat();
    }

    /** State of the chat with the operator. */
    public enum ChatState {
        CLOSED_BY_OPERATOR,
        CLOSED_BY_VISITOR
    }

    /** State of the visitor's session; in DEPARTMENT_SELECTION the visitor picks a department. */
    public enum VisitSessionState {
        DEPARTMENT_SELECTION
    }

    public interface ChatStateListener {
        void onStateChange(ChatState oldState, ChatState newState);
    }

    public interface CurrentOperatorChangeListener {
        void onOperatorChanged(Operator oldOperator, Operator newOperator);
    }

    public interface VisitSessionStateListener {
        void onStateChange(VisitSessionState oldState, VisitSessionState newState);
    }

    public interface OperatorTypingListener {
        void onOperatorTypingStateChanged(boolean isTyping);
    }

    /** Told whether a rating reached the server; the app passes none. */
    public interface RateOperatorCallback {
    }

    /** A text message of the visitor. */
    private static final class VisitorMessage implements Message {
        private final Type type;
        private final String text;
        private final long time;
        private final Attachment attachment;

        VisitorMessage(Type type, String text, long time, Attachment attachment) {
            this.type = type;
            this.text = text;
            this.time = time;
            this.attachment = attachment;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public SendStatus getSendStatus() {
            return SendStatus.SENT;
        }

        @Override
        public boolean isReadByOperator() {
            return false;
        }

        @Override
        public Attachment getAttachment() {
            return attachment;
        }

        @Override
        public Quote getQuote() {
            return null;
        }

        /** This stand-in's chat keeps no reply threads. */
        @Override
        public boolean canBeReplied() {
            return false;
        }

        /** A sent message is final in this stand-in's chat. */
        @Override
        public boolean canBeEdited() {
            return false;
        }
    }

    /** An operator of the chat service. */
    private static final class ChatOperator implements Operator {
        private final Id id;
        private final String name;

        ChatOperator(String id, String name) {
            this.id = new OperatorId(id);
            this.name = name;
        }

        @Override
        public Id getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /** An operator's id, equal to another of the same value. */
    private static final class OperatorId implements Operator.Id {
        private final String value;

        OperatorId(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof OperatorId && ((OperatorId) other).value.equals(value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }

    /** A file the visitor sent, at its local address. */
    private static final class SentFile implements Message.FileInfo {
        private final String name;
        private final String url;
        private final Message.ImageInfo image;

        SentFile(String name, String url, Message.ImageInfo image) {
            this.name = name;
            this.url = url;
            this.image = image;
        }

        @Override
        public String getFileName() {
            return name;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Message.ImageInfo getImageInfo() {
            return image;
        }
    }

    /** A sent picture: its thumbnail is the picture itself. */
    private static final class Picture implements Message.ImageInfo {
        private final String url;
        private final double width;
        private final double height;

        Picture(String url, double width, double height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getThumbUrl() {
            return url;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }
    }
}
