package maskstate;

/**
 * Accepts a Latin letter (mask symbol 'A'); letters of other alphabets need a custom notation.
 */
public class LetterType extends CharType {
    @Override
    public final boolean accepts(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
