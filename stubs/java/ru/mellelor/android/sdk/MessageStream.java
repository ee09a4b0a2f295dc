package ru.mellelor.android.sdk;

import java.util.List;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.MessageStream, which no registry serves. The
 * real stream talks to the bank's chat server; there is none here, so it connects to nothing:
 * no operator, no departments and no messages ever arrive, and the listeners for those events are
 * never called. What the visitor sends is handed back to the message listener as sent, so the
 * chat screen works locally.
 */
public final class MessageStream {

    private MessageListener messageListener;

    MessageStream() {
    }

    /** Null: no operator answers without a server. */
    public Operator getCurrentOperator() {
        return null;
    }

    /** Null: the department list comes from the server. */
    public List<Department> getDepartmentList() {
        return null;
    }

    public void startChatWithDepartmentKey(String departmentKey) {
    }

    public void rateOperator(Operator.Id operatorId, int rating, RateOperatorCallback callback) {
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setCurrentOperatorChangeListener(CurrentOperatorChangeListener listener) {
    }

    public void setVisitSessionStateListener(VisitSessionStateListener listener) {
    }

    public void setOperatorTypingListener(OperatorTypingListener listener) {
    }

    public void setChatStateListener(ChatStateListener listener) {
    }

    /** Adds the visitor's message to the chat, marked sent. */
    public void sendMessage(String text) {
        Message message = new VisitorMessage(text, System.currentTimeMillis());
        if (messageListener != null) {
            messageListener.messageAdded(message);
        }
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
        private final String text;
        private final long time;

        VisitorMessage(String text, long time) {
            this.text = text;
            this.time = time;
        }

        @Override
        public Type getType() {
            return Type.VISITOR;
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
            return null;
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
}
