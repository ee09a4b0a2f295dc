package maskstate;

/**
 * An optional letter or digit, as parsed from its optional mask symbol.
 */
public final class OptionalAlphaNumericType extends AlphaNumericType {
}
