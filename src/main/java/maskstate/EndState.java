package maskstate;

import maskmodel.MaskState;

/**
 * The end of a mask: typed characters past it are dropped.
 */
public final class EndState extends MaskState {
    public EndState(MaskState child) {
        super(child);
    }

    @Override
    public Step accept(char c) {
        return null;
    }

    @Override
    public boolean satisfied() {
        return true;
    }
}
