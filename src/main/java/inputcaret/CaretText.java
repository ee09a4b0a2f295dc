package inputcaret;

/**
 * A text together with the caret position in it, as a mask reads and returns it.
 */
public final class CaretText {
    public final String string;
    public final int caretPosition;
    public final ForwardGravity gravity;

    public CaretText(String string, int caretPosition, ForwardGravity gravity) {
        this.string = string;
        this.caretPosition = caretPosition;
        this.gravity = gravity;
    }
}
