package maskstate;

/**
 * An optional character of a custom notation's set.
 */
public final class OptionalCustomType extends CustomType {
    public OptionalCustomType(String characterSet, char character) {
        super(characterSet, character);
    }
}
