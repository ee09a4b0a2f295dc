package maskstate;

/**
 * Accepts any letter or digit (mask symbol '_').
 */
public class AlphaNumericType extends CharType {
    @Override
    public final boolean accepts(char c) {
        return Character.isLetterOrDigit(c);
    }
}
