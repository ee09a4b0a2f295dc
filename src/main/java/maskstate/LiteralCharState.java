package maskstate;

import maskmodel.MaskState;

/**
 * A character the mask shows by itself (outside brackets); it is not part of the typed value. A
 * typed character equal to it is taken as it.
 */
public class LiteralCharState extends MaskState {
    public final char character;

    public LiteralCharState(MaskState child, char character) {
        super(child);
        this.character = character;
    }

    @Override
    public final Step accept(char c) {
        return new Step(child, character, c == character, isExtracted());
    }

    @Override
    public final Step autocomplete() {
        return new Step(child, character, false, isExtracted());
    }

    public boolean isExtracted() {
        return false;
    }
}
