package masking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.widget.field.FieldView;
import inputcaret.CaretText;
import inputcaret.ForwardGravity;
import inputmask.AffinityStrategy;
import inputmask.MaskFormat;
import inputmask.MaskResult;

/**
 * Applies a mask to an edit text while the user types: characters that do not fit are dropped,
 * the mask's own characters are put in, and the field gets the typed value once the mask is
 * complete. The edits are then passed on to the listener, focus changes to the field view.
 */
public final class MaskTextWatcher implements TextWatcher, View.OnFocusChangeListener {
    public final MaskFormat mask;
    public final WeakReference<EditText> editTextRef;
    public final MaskListener listener;
    public FieldView fieldView;
    /** Whether typing adds the mask characters that follow at once, such as ") " after "(123". */
    public boolean autocomplete = true;
    public String lastText = "";
    public int lastSelection;

    private MaskResult pending;
    private boolean applying;

    /**
     * The affinity strategy ranks several candidate masks; with the one mask given here there is
     * nothing to rank.
     */
    public MaskTextWatcher(String format, ArrayList customNotations, AffinityStrategy strategy,
                           EditText editText, MaskListener listener) {
        this.mask = new MaskFormat(format, customNotations);
        this.editTextRef = new WeakReference<>(editText);
        this.listener = listener;
    }

    public MaskFormat pickMask(CaretText text) {
        return mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!applying && listener != null) {
            listener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (applying) {
            return;
        }
        boolean deleting = before > 0 && count == 0;
        String text = s.toString();
        int caret = deleting ? start : start + count;
        MaskResult result = format(text, caret, autocomplete && !deleting);
        // Deleting a mask character alone gives the same text back once the mask puts it in
        // again; the typed character before it goes instead, so backspace keeps moving.
        while (deleting && caret > 0 && result.formattedText.string.equals(lastText)) {
            text = text.substring(0, caret - 1) + text.substring(caret);
            caret--;
            result = format(text, caret, false);
        }
        pending = result;
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (applying || pending == null) {
            return;
        }
        MaskResult result = pending;
        pending = null;
        CaretText formatted = result.formattedText;
        applying = true;
        if (!formatted.string.equals(s.toString())) {
            s.replace(0, s.length(), formatted.string);
        }
        EditText editText = editTextRef.get();
        if (editText != null) {
            editText.setSelection(Math.min(formatted.caretPosition, s.length()));
        }
        applying = false;
        lastText = formatted.string;
        lastSelection = formatted.caretPosition;
        if (fieldView != null) {
            // A partly typed mask stores no value.
            fieldView.formField.defaultValue = result.complete ? result.extractedValue : "";
        }
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (fieldView != null) {
            fieldView.onFocusChange(v, hasFocus);
        }
    }

    private MaskResult format(String text, int caret, boolean autocomplete) {
        CaretText input = new CaretText(text, caret, new ForwardGravity(autocomplete));
        return pickMask(input).apply(input);
    }
}
