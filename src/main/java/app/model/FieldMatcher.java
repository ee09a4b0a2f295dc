/*
 * Predicate that compares objects with a fixed expected string. The mode chooses whether to read a
 * custom field's format or the first element of a pair.
 */
package app.model;

import app.document.actions.DocumentUtils2;

import com.valritix.mbcphone.structures.CustomField;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import android.util.Pair;

/**
 * Сравнивает строку с форматом поля (режим 0) или с первым элементом пары.
 */
public final class FieldMatcher implements Predicate {

    public final String expected;
    public final int mode;

    public FieldMatcher(final String expected, final int mode) {
        this.mode = mode;
        this.expected = expected;
    }

    @Override
    public final boolean test(final Object o) {
        switch (mode) {
            case 0: {
                // The input must be a CustomField, or the cast throws. A null format gives false,
                // because equals is called on expected.
                return expected.equals(((CustomField) o).format);
            }
            // Every mode other than 0 lands here, and the pair's first element must be a String.
            default: {
                final Pair format = (Pair) o;
                final Pattern pattern = DocumentUtils2.voTemplatePattern;
                return ((String) format.first).equals(expected);
            }
        }
    }
}
