package app.ui.list;

/**
 * The screen that conversation rows report their taps to: the reply button opens a reply form,
 * any other tap opens the message read-only.
 */
public interface ConversationListener {
}
