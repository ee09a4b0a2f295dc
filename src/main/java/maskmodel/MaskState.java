package maskmodel;

/**
 * One position of a parsed mask: what it makes of the next typed character, and the position
 * after it.
 */
public abstract class MaskState {
    /** The next position; null for the end and for a last position that repeats. */
    public final MaskState child;

    protected MaskState(MaskState child) {
        this.child = child;
    }

    /** The outcome for c, or null when c does not fit here and is dropped. */
    public abstract Step accept(char c);

    /** What this position adds by itself once the input has run out; null when it needs input. */
    public Step autocomplete() {
        return null;
    }

    /** Whether the mask counts as complete when the input stops at this position. */
    public boolean satisfied() {
        return child == null || child.satisfied();
    }

    /** The outcome of one position for one character. */
    public static final class Step {
        public final MaskState next;
        /** The character shown at this position, or null when nothing is shown. */
        public final Character shown;
        public final boolean consumed;
        /** Whether the shown character is part of the value typed into the mask. */
        public final boolean extracted;

        public Step(MaskState next, Character shown, boolean consumed, boolean extracted) {
            this.next = next;
            this.shown = shown;
            this.consumed = consumed;
            this.extracted = extracted;
        }
    }
}
