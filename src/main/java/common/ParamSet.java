package common;

/**
 * A parameter set of the PC SDK, known by its number ({@code SharedConstants.DEFAULT_PARAMS} is
 * set 9).
 */
public final class ParamSet {
    public final int kind;

    public ParamSet(int kind) {
        this.kind = kind;
    }
}
