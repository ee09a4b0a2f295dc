package maskstate;

/**
 * Accepts a digit (mask symbol '0').
 */
public class DigitType extends CharType {
    @Override
    public final boolean accepts(char c) {
        return c >= '0' && c <= '9';
    }
}
