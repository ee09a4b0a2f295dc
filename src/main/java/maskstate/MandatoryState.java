package maskstate;

import maskmodel.MaskState;

/**
 * A position that must be typed; characters of the wrong kind are dropped. Without a next
 * position it repeats, as the ellipsis in "[0…]" asks.
 */
public final class MandatoryState extends MaskState {
    public final CharType type;

    public MandatoryState(MaskState child, CharType type) {
        super(child);
        this.type = type;
    }

    public MandatoryState(CharType type) {
        this(null, type);
    }

    @Override
    public Step accept(char c) {
        return type.accepts(c) ? new Step(child == null ? this : child, c, true, true) : null;
    }

    @Override
    public boolean satisfied() {
        return child == null;
    }
}
