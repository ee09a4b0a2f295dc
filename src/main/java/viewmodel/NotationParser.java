/*
 * Parses a mask notation string into a chain of MaskState nodes, one character per recursive call.
 * Each call reads the first character and builds its state, with the parse of the remaining text
 * as the child, passing the current character down as previous. Square brackets switch to mask
 * mode, where symbols stand for character classes; braces switch to braced mode; all other
 * characters are literals. Custom notations extend the set of mask symbols. Parsing ends at the
 * end of the string or at an ellipsis, and an unknown mask symbol raises MaskFormatException.
 */
package viewmodel;

import common.ExportCodeResources;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import inputmask.MaskFormatException;

import maskmodel.CustomNotation;
import maskmodel.MaskState;

import maskstate.AlphaNumericType;
import maskstate.BracedCharState;
import maskstate.CustomType;
import maskstate.DigitType;
import maskstate.EndState;
import maskstate.LetterType;
import maskstate.LiteralCharState;
import maskstate.MandatoryState;
import maskstate.OptionalAlphaNumericType;
import maskstate.OptionalCustomType;
import maskstate.OptionalDigitType;
import maskstate.OptionalLetterType;
import maskstate.OptionalState;

import strings.StringHelpers;

public final class NotationParser {
    /**
     * Consulted in list order, so the first match wins. The list passed in is stored as is, so
     * later changes to it affect parsing.
     */
    public final List notations;

    public NotationParser(List customNotations) {
        ExportCodeResources.checkNotNullParameter(customNotations, "customNotations");
        this.notations = customNotations;
    }

    /**
     * maskSymbols and optional are the mode set by earlier brackets, and previous is the character
     * just consumed, null on the first call. The call depth grows by one for every character.
     */
    public final MaskState parse(String notation, boolean maskSymbols, boolean optional, Character previous) {
        try {
            MaskState state;
            // An empty rest ends the chain with an EndState.
            if (notation.length() == 0) {
                return new EndState(null);
            }
            if (notation.length() == 0) {
                throw new NoSuchElementException("Char sequence is empty.");
            }
            char first = notation.charAt(0);
            // Unescaped brackets change the mode and emit no state: [ enters mask mode, { enters
            // braced mode, and ] or } return to literal mode. After a backslash they fall through
            // and are handled like any other character, so a backslash followed by [ outside
            // brackets gives a literal [. A lone backslash is consumed, keeps the mode and only
            // marks the next character as escaped; a backslash after a backslash is an ordinary
            // character.
            if (first == '[') {
                if (previous != null) {
                    if (!ExportCodeResources.areEqual('\\', previous.charValue()))
                        return parse(StringHelpers.dropFirst(notation), true, false, first);
                } else
                    return parse(StringHelpers.dropFirst(notation), true, false, first);
            } else if (first == '{') {
                if (previous != null) {
                    if (!ExportCodeResources.areEqual('\\', previous.charValue()))
                        return parse(StringHelpers.dropFirst(notation), false, true, first);
                } else
                    return parse(StringHelpers.dropFirst(notation), false, true, first);
            } else if (first == ']') {
                if (previous != null) {
                    if (!ExportCodeResources.areEqual('\\', previous.charValue()))
                        return parse(StringHelpers.dropFirst(notation), false, false, first);
                } else
                    return parse(StringHelpers.dropFirst(notation), false, false, first);
            } else if (first == '}') {
                if (previous != null) {
                    if (!ExportCodeResources.areEqual('\\', previous.charValue()))
                        return parse(StringHelpers.dropFirst(notation), false, false, first);
                } else {
                    return parse(StringHelpers.dropFirst(notation), false, false, first);
                }
            } else if (first == '\\' && (previous == null || !ExportCodeResources.areEqual('\\', previous.charValue())))
                return parse(StringHelpers.dropFirst(notation), maskSymbols, optional, first);
            // In mask mode, 0, A and _ are a mandatory digit, letter and alphanumeric, and 9, a
            // and - are their optional forms. Each recurses with mask mode still on, so the mode
            // lasts until a closing bracket.
            if (maskSymbols) {
                if (first != '0') {
                    if (first != 'A') {
                        if (first != '_') {
                            if (first != '\u2026') {
                                if (first != '9') {
                                    if (first != 'a') {
                                        if (first != '-') {
                                            // Any other mask symbol must match a custom notation,
                                            // first match in list order, and its isOptional flag
                                            // picks an optional or a mandatory state. No match
                                            // throws MaskFormatException.
                                            Iterator it = this.notations.iterator();
                                            while (it.hasNext()) {
                                                CustomNotation customNotation = (CustomNotation) it.next();
                                                if (customNotation.character == first) {
                                                    if (customNotation.isOptional) {
                                                        state = new OptionalState(parse(StringHelpers.dropFirst(notation), true, false, first), new OptionalCustomType(customNotation.characterSet, first));
                                                    } else {
                                                        state = new MandatoryState(parse(StringHelpers.dropFirst(notation), true, false, first), new CustomType(customNotation.characterSet, first));
                                                    }
                                                    return state;
                                                }
                                            }
                                            throw new MaskFormatException();
                                        }
                                        return new OptionalState(parse(StringHelpers.dropFirst(notation), true, false, first), new OptionalAlphaNumericType());
                                    }
                                    return new OptionalState(parse(StringHelpers.dropFirst(notation), true, false, first), new OptionalLetterType());
                                }
                                return new OptionalState(parse(StringHelpers.dropFirst(notation), true, false, first), new OptionalDigitType());
                            }
                            // The ellipsis takes the class of the character before it and stops
                            // parsing: its state is built without parsing the rest, so nothing
                            // after it is read, not even a closing bracket. After 0 or 9 it is a
                            // digit, after A or a a letter, and after _, -, an ellipsis or [ an
                            // alphanumeric. After a custom character it is that character's set,
                            // always as a mandatory state. With no previous character, or an
                            // unknown one, it throws MaskFormatException. Example: [0…] gives a
                            // mandatory digit followed by another mandatory digit state.
                            if ((previous == null || previous.charValue() != '0') && (previous == null || previous.charValue() != '9')) {
                                if ((previous == null || previous.charValue() != 'A') && (previous == null || previous.charValue() != 'a')) {
                                    if ((previous == null || previous.charValue() != '_') && (previous == null || previous.charValue() != '-')) {
                                        if (previous == null || previous.charValue() != '\u2026') {
                                            if (previous == null || previous.charValue() != '[') {
                                                Iterator it2 = this.notations.iterator();
                                                while (it2.hasNext()) {
                                                    CustomNotation customNotation2 = (CustomNotation) it2.next();
                                                    if (previous != null && customNotation2.character == previous.charValue()) {
                                                        return new MandatoryState(new CustomType(customNotation2.characterSet, previous.charValue()));
                                                    }
                                                }
                                                throw new MaskFormatException();
                                            }
                                            return new MandatoryState(new AlphaNumericType());
                                        }
                                        return new MandatoryState(new AlphaNumericType());
                                    }
                                    return new MandatoryState(new AlphaNumericType());
                                }
                                return new MandatoryState(new LetterType());
                            }
                            return new MandatoryState(new DigitType());
                        }
                        return new MandatoryState(parse(StringHelpers.dropFirst(notation), true, false, first), new AlphaNumericType());
                    }
                    return new MandatoryState(parse(StringHelpers.dropFirst(notation), true, false, first), new LetterType());
                }
                return new MandatoryState(parse(StringHelpers.dropFirst(notation), true, false, first), new DigitType());
            } else if (optional) {
                return new BracedCharState(parse(StringHelpers.dropFirst(notation), false, true, first), first);
            } else
                return new LiteralCharState(parse(StringHelpers.dropFirst(notation), false, false, first), first);
        } catch (Throwable thrown) {
            // The same throwable object leaves parse, without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
