package maskstate;

import maskmodel.MaskState;

/**
 * A position that may be typed or left out; a character of another kind goes on to the next
 * position.
 */
public final class OptionalState extends MaskState {
    public final CharType type;

    public OptionalState(MaskState child, CharType type) {
        super(child);
        this.type = type;
    }

    @Override
    public Step accept(char c) {
        return type.accepts(c) ? new Step(child, c, true, true) : new Step(child, null, false, false);
    }
}
