package maskstate;

/**
 * The characters a mask position accepts.
 */
public abstract class CharType {
    public abstract boolean accepts(char c);
}
