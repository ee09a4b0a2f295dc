package maskstate;

/**
 * An optional digit, as parsed from its optional mask symbol.
 */
public final class OptionalDigitType extends DigitType {
}
