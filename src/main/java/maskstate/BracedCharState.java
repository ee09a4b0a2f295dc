package maskstate;

import maskmodel.MaskState;

/**
 * A character the mask shows by itself (in braces) that is also part of the typed value.
 */
public final class BracedCharState extends LiteralCharState {
    public BracedCharState(MaskState child, char character) {
        super(child, character);
    }

    @Override
    public boolean isExtracted() {
        return true;
    }
}
