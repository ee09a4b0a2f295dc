package maskstate;

/**
 * Accepts the characters of a custom notation's set.
 */
public class CustomType extends CharType {
    public final String characterSet;

    public CustomType(String characterSet, char character) {
        this.characterSet = characterSet;
    }

    @Override
    public final boolean accepts(char c) {
        return characterSet.indexOf(c) >= 0;
    }
}
