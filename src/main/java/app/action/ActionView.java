package app.action;

/**
 * The screen an action scenario (sign, send, ...) runs on; the presenter drives it through the
 * form controller that implements this.
 */
public interface ActionView {
}
