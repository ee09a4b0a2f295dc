package inputmask;

import inputcaret.CaretText;

/**
 * What a mask made of a text: the text to show with its caret, the value typed into it, and
 * whether every mandatory position is filled.
 */
public final class MaskResult {
    public final CaretText formattedText;
    public final String extractedValue;
    public final boolean complete;

    public MaskResult(CaretText formattedText, String extractedValue, boolean complete) {
        this.formattedText = formattedText;
        this.extractedValue = extractedValue;
        this.complete = complete;
    }
}
