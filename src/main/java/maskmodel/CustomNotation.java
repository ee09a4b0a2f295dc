package maskmodel;

/**
 * A mask symbol of the app's own, such as 'W' for a letter of either alphabet: the characters it
 * accepts and whether it may be left out.
 */
public final class CustomNotation {
    public final char character;
    public final String characterSet;
    public final boolean isOptional;

    public CustomNotation(char character, String characterSet, boolean isOptional) {
        this.character = character;
        this.characterSet = characterSet;
        this.isOptional = isOptional;
    }
}
