package util;

/**
 * A configuration known by its number ({@code ConfigHolder.CONFIG} is configuration 7).
 */
public final class Config {
    public final int kind;

    public Config(int kind) {
        this.kind = kind;
    }
}
