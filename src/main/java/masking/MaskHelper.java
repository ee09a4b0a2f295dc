package masking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.text.Regex;
import maskmodel.CustomNotation;

/**
 * What a field needs to turn a form's mask (for example "AA 000000") into the mask notation: the
 * mask symbols it is split on, the characters the notation reserves, and the app's own symbols.
 */
public enum MaskHelper {
    INSTANCE;

    /** Runs of mask symbols and runs of other characters; each run is group 1. */
    public static final Regex TOKEN_REGEX = new Regex("([Aa09_]+|[^Aa09_]+)");

    /** A mask symbol: 'A'/'a' a letter (optional), '0'/'9' a digit (optional), '_' any of both. */
    public static final Regex LETTER_REGEX = new Regex("[Aa09_]");

    /** Characters that the notation reads as brackets or escapes; the backslash must come first. */
    public static final List<Character> ESCAPED_CHARS = Arrays.asList('\\', '[', ']', '{', '}');

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            + "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";

    /** 'W' and 'w' stand for a form's 'A' and 'a': a Latin or Cyrillic letter, mandatory or optional. */
    public static final ArrayList CUSTOM_NOTATIONS = new ArrayList(Arrays.asList(
            new CustomNotation('W', LETTERS, false),
            new CustomNotation('w', LETTERS, true)));
}
