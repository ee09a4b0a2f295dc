package app.chat.bubble;

/**
 * The corner of a chat image left square, where the bubble points at its sender: bottom left for
 * the operator's messages, bottom right for the user's. The other three corners are rounded.
 */
public enum BubbleCorner {
    OTHER_BOTTOM_LEFT,
    OTHER_BOTTOM_RIGHT
}
