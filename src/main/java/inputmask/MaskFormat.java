package inputmask;

import java.util.ArrayList;

import inputcaret.CaretText;
import maskmodel.MaskState;
import viewmodel.NotationParser;

/**
 * A parsed mask notation, for example "{+7 (}[000]{) }[000]": applies it to typed text, dropping
 * characters that do not fit and putting the mask's own characters in between.
 */
public final class MaskFormat {
    public final MaskState initialState;

    /**
     * @throws MaskFormatException when the notation uses an unknown symbol
     */
    public MaskFormat(String format, ArrayList customNotations) {
        this.initialState = new NotationParser(customNotations).parse(format, false, false, null);
    }

    public MaskResult apply(CaretText text) {
        StringBuilder shown = new StringBuilder();
        StringBuilder value = new StringBuilder();
        String input = text.string;
        MaskState state = initialState;
        int caret = -1;
        int i = 0;
        while (i < input.length()) {
            if (caret < 0 && i == text.caretPosition) {
                caret = shown.length();
            }
            MaskState.Step step = state.accept(input.charAt(i));
            if (step == null) {
                i++;
                continue;
            }
            append(step, shown, value);
            if (step.consumed) {
                i++;
            }
            state = step.next;
        }
        if (text.gravity.autocomplete) {
            MaskState.Step step;
            while ((step = state.autocomplete()) != null) {
                append(step, shown, value);
                state = step.next;
            }
        }
        if (caret < 0) {
            caret = shown.length();
        }
        return new MaskResult(new CaretText(shown.toString(), caret, text.gravity), value.toString(),
                state.satisfied());
    }

    private static void append(MaskState.Step step, StringBuilder shown, StringBuilder value) {
        if (step.shown != null) {
            shown.append(step.shown.charValue());
            if (step.extracted) {
                value.append(step.shown.charValue());
            }
        }
    }
}
