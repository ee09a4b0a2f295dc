package inputcaret;

/**
 * How the caret pulls the mask forward: with autocomplete on, the literal characters that follow
 * the typed text (such as ") " after an area code) are added at once.
 */
public final class ForwardGravity {
    public final boolean autocomplete;

    public ForwardGravity(boolean autocomplete) {
        this.autocomplete = autocomplete;
    }
}
