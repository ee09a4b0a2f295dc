package maskstate;

/**
 * An optional Latin letter, as parsed from its optional mask symbol.
 */
public final class OptionalLetterType extends LetterType {
}
