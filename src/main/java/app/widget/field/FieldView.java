/*
 * Binds one form field model, formField, to an Android text input with optional badge, warning,
 * hint and error views, converting between the stored defaultValue and the displayed text by the
 * FormatType in layoutParams. refreshView and refresh turn the stored value into display text with
 * getFormattedText and reapply input rules, while user edits come back through onTextChanged and
 * afterTextChanged, which reformat the text and store the result, often via normalizeText.
 * Masked-input fields get a MaskTextWatcher built from formField.action instead. The
 * ignoreTextChanges flag and temporary listener removal keep programmatic setText calls from
 * re-entering the watchers.
 */
package app.widget.field;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.util.ValueParser;

import app.attachment.upload.InputTypeFilter;
import app.config.SignInBackgroundTask;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.model.FormatType;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.FormUtils;

import forms.EditTextHolder;
import listeners.FieldsListener2;
import listeners.FormFieldListener;

import inputcaret.CaretText;
import inputcaret.ForwardGravity;

import inputmask.AffinityStrategy;
import inputmask.MaskFormat;
import inputmask.MaskFormatException;
import inputmask.MaskResult;

import masking.MaskHelper;
import masking.MaskListener;
import masking.MaskTextWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * The view is its own text watcher, focus listener and click listener, and is handed to
 * MaskTextWatcher as the MaskListener that receives masked values.
 */
public class FieldView extends FieldView2 implements TextWatcher,
        View.OnFocusChangeListener, EditTextHolder, View.OnClickListener, MaskListener {

    public StyledTextInputEditText editText;
    public StyledAppCompatTextView badgeView;
    public ImageButton warningButton;
    public StyledTextInputLayout inputLayout;
    /**
     * hintView and errorView are null-checked before each use in this class.
     */
    public StyledAppCompatTextView hintView;
    public StyledAppCompatTextView errorView;

    /**
     * Raised while the code itself rewrites the text: refresh sets it around setText, and
     * afterTextChanged around its in-place mask reformat, so onTextChanged and afterTextChanged
     * return without touching defaultValue.
     */
    public boolean ignoreTextChanges;
    public MaskHelper maskHelper;

    public FieldView(Context context,
                     BaseField formField,
                     FieldsListener2 fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public void findViews() {
        // Looks up the child views by id and then runs refreshView at once, so every view field
        // must be assigned before that call.
        this.editText = findViewById(ViewIds.fieldValue);
        this.warningButton = findViewById(ViewIds.warningBtn);
        this.badgeView = findViewById(ViewIds.badge);
        this.inputLayout = findViewById(ViewIds.inputLayout);
        this.hintView = findViewById(ViewIds.fieldHint);
        this.errorView = findViewById(ViewIds.fieldError);
        this.maskHelper = MaskHelper.INSTANCE;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        inputLayout.setHint(formField.code);
        // The watcher and focus listener are detached before setText so loading the stored value
        // does not run the watchers and rewrite defaultValue; applyInputRules reattaches them
        // because the focus listener is now null.
        editText.removeTextChangedListener(this);
        editText.setOnFocusChangeListener(null);
        editText.setText(getFormattedText());

        if (formField.layoutParams == FormatType.AMOUNT) {

            // Amount fields get their text set again from the parsed defaultValue, replacing the
            // getFormattedText result; empty or unparsable input becomes 0.0, and a zero amount
            // gives null text, so defaultValue "0" leaves the field empty and hides the badge.
            double amount = TextUtils.isEmpty(formField.defaultValue) ? 0.0 :
                    ValueParser.parseDoubleOrDefault(0.0, formField.defaultValue);
            String amountStr = amount != 0 ? AmountFormat.formatAmount(amount, null, -1, -1) : null;
            editText.setText(amountStr);

            // The badge shows formField.iconName and is visible only while an amount is displayed.
            badgeView.setText(formField.iconName);
            badgeView.setVisibility(amountStr == null ? View.GONE : View.VISIBLE);

        } else {
            // NO_LABEL fields drop the floating label, show the code as an inline hint instead and
            // clear the root ConstraintLayout's minimum height so the row can shrink.
            if (formField.layoutParams == FormatType.NO_LABEL) {
                inputLayout.setHintEnabled(false);
                editText.setHint(formField.code);
                if (getChildAt(0) instanceof ConstraintLayout) {
                    ((ConstraintLayout) this.getChildAt(0)).setMinHeight(0);
                }
            }
        }

        applyInputRules();
        updateWarningButton();
        updateHint();

        if (errorView != null) {
            errorView.setOnClickListener(this);
        }
        updateErrorMessage();
        FormUtils.applyFieldColors(this);

        // onAfterSync is sent only when the field carries error text after the refresh.
        if (fieldListener instanceof FormFieldListener &&
                !TextUtils.isEmpty(formField.errorText)) {
            ((FormFieldListener) fieldListener).onAfterSync(this);
        }
    }

    @Override
    public StyledAppCompatTextView getHintTextView() {
        return hintView;
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorView;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    public StyledAppCompatTextView getBadgeTextView() {
        return badgeView;
    }

    @Override
    public StyledTextInputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public final boolean refresh() {
        // Does work only while formField.expandable is set and clears it at the end, so a repeat
        // call without a new flag returns false and changes nothing; the return value tells the
        // caller whether the view was updated.
        if (formField.expandable) {
            applyInputRules();
            updateWarningButton();
            updateHint();

            String formattedText = getFormattedText();
            // Text is replaced only when it differs, which avoids resetting the caret; the flag is
            // raised around setText so the watchers do not treat it as user input.
            if (!formattedText.equals(editText.getText().toString())) {
                ignoreTextChanges = true;
                editText.setText(formattedText);
                if (hasBadge()) {
                    setupAmountBadgePosition(getMeasuredWidth());
                    badgeView.setVisibility(formattedText.length() > 0 ? VISIBLE : GONE);
                }
                ignoreTextChanges = false;

            }
            setVisibility(formField.visible ? VISIBLE : GONE);
            formField.expandable = false;
            updateErrorMessage();
            FormUtils.applyFieldColors(this);
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutID() {
        // Each format type picks its layout resource; PHONE and ANY_PHONE share one, and every
        // unlisted type, including ACCOUNT_RUR, DATE and MASKED_INPUT, uses the plain edit-text
        // layout.
        switch (formField.layoutParams) {
            case AMOUNT:
                return LayoutIds.field_amount;
            case ACCOUNT:
                return LayoutIds.field_account;
            case PHONE:
            case ANY_PHONE:
                return LayoutIds.field_phone;
            case EMAIL:
                return LayoutIds.field_email;
            case SNILS:
                return LayoutIds.field_snils;
            case PASSWORD_TOGGLE:
                return LayoutIds.field_password_toggle;
            default:
                return LayoutIds.field_edit_text;
        }
    }

    /**
     * Turns the stored defaultValue into display text for the field's format type, the inverse of
     * normalizeText. Empty values give "" for amount, phone, SNILS and account types, while DATE
     * and the default case return defaultValue unchanged.
     */
    public String getFormattedText() {
        switch (formField.layoutParams) {
            case AMOUNT:
                // Amount values are parsed with 0.0 as fallback and formatted with the amount
                // length limit, which is 15 when maxLength is 0.
                if (!TextUtils.isEmpty(formField.defaultValue)) {
                    return AmountFormat.formatAmount(
                            ValueParser.parseDoubleOrDefault(0.0, formField.defaultValue),
                            null, getAmountMaxLength(), 2);
                } else {
                    return "";
                }
            case PHONE:
            case ANY_PHONE:
            case SNILS:
                return !TextUtils.isEmpty(formField.defaultValue) ?
                        DocumentUtils2.formatByMask(formField.layoutParams, formField.defaultValue)
                        : "";
            case ACCOUNT:
            case ACCOUNT_RUR:
                return !TextUtils.isEmpty(formField.defaultValue) ?
                        AccountUtils.formatAccountNumber(formField.defaultValue)
                        : "";
            case DATE:
                // DATE values go through the mask only when DocumentUtils2.isZeroOrPhone accepts
                // them; otherwise the stored string is shown as is.
                return DocumentUtils2.isZeroOrPhone(formField.defaultValue) ?
                        DocumentUtils2.formatByMask(formField.layoutParams, formField.defaultValue)
                        : formField.defaultValue;
            default:
                return formField.defaultValue;
        }
    }

    /**
     * Converts the displayed text to the stored value format.
     */
    public final String normalizeText(String s) {
        // Each branch returns "" when the text is empty or does not match its pattern, except
        // ACCOUNT and the default case, which work on s directly.
        switch (formField.layoutParams) {
            case AMOUNT:
                // String.valueOf(double) gives Java's plain form, so a parsed 1234.5 is stored as
                // "1234.5" and a whole 100 as "100.0".
                return !TextUtils.isEmpty(s) ?
                        String.valueOf(FormUtils.parseLocalizedDouble(s, 0.0).doubleValue()) : "";
            case ACCOUNT: {
                // Removes spaces and dots only, so "408 17.810" becomes "40817810".
                return s.replaceAll("[\\ \\.]", "");
            }
            case PHONE: {
                String defaultValue = null;
                if (!TextUtils.isEmpty(s)) {
                    // Groups 1 to 5 of the phone pattern are joined with nothing between them;
                    // find() searches anywhere in s, and no match gives "".
                    Matcher m = DocumentUtils2.formattedPhonePattern.matcher(s);
                    defaultValue =
                            m.find() ?
                                    m.group(1).concat(m.group(2))
                                            .concat(m.group(3)).concat(m.group(4))
                                            .concat(m.group(5)) : null;
                }
                return defaultValue != null ? defaultValue : "";
            }
            case ANY_PHONE: {
                String defaultValue = null;
                if (!TextUtils.isEmpty(s)) {
                    // ANY_PHONE joins three groups, while SNILS and ACCOUNT_RUR join four, each
                    // from its own pattern.
                    Matcher m = DocumentUtils2.formattedAnyPhonePattern.matcher(s);
                    defaultValue =
                            m.find() ?
                                    m.group(1).concat(m.group(2))
                                            .concat(m.group(3)) : null;
                }
                return defaultValue != null ? defaultValue : "";
            }
            case SNILS: {
                String defaultValue = null;
                if (!TextUtils.isEmpty(s)) {
                    Matcher m = DocumentUtils2.formattedSnilsPattern.matcher(s);
                    defaultValue =
                            m.find() ?
                                    m.group(1).concat(m.group(2))
                                            .concat(m.group(3)).concat(m.group(4)) : null;
                }
                return defaultValue != null ? defaultValue : "";
            }
            case DATE: {
                Long dateAsMillis = null;
                // The date is stored as the decimal string of the Long that parseToMillis returns
                // for the dd.MM.yyyy pattern; text rejected by isValidDate, or a null result,
                // gives "".
                if (DateUtils.isValidDate(s)) {
                    dateAsMillis = DateUtils.parseToMillis(s, "dd.MM.yyyy");
                }
                return dateAsMillis != null ? dateAsMillis.toString() : "";
            }
            case ACCOUNT_RUR: {
                String defaultValue = null;
                if (!TextUtils.isEmpty(s)) {
                    Matcher m = AccountUtils.ACCOUNT_NUMBER_PATTERN.matcher(s);
                    defaultValue =
                            m.find() ?
                                    m.group(1).concat(m.group(2))
                                            .concat(m.group(3)).concat(m.group(4)) : null;
                }
                return defaultValue != null ? defaultValue : "";
            }
            default:
                return s;
        }
    }

    /**
     * Places the amount badge just right of the typed digits through its right margin. inputWidth
     * is the total width minus the root child's horizontal padding, the edit text's left padding
     * and the reserved right padding: width 400, padding 16+16, left 8 and right 48 give 312, and
     * text 100 wide then gives a margin of 212. When linkText is set, the margin also includes the
     * warning button's minimum width.
     */
    private void setupAmountBadgePosition(int totalWidth) {
        int horizontalPadding = getChildAt(0).getPaddingLeft() + getChildAt(0).getPaddingRight();
        int inputWidth = totalWidth - horizontalPadding - editText.getPaddingLeft() - getValueRightPadding();
        int textWidth = FormUtils.measureTextWidth(editText);
        int badgeMarginRight = TextUtils.isEmpty(formField.linkText) ? 0
                : warningButton.getMinimumWidth();
        if (textWidth < inputWidth) {
            badgeMarginRight += inputWidth - textWidth;
        }
        View badge = findViewById(ViewIds.badge);
        ((ViewGroup.MarginLayoutParams) badge.getLayoutParams()).rightMargin = badgeMarginRight;
    }

    /**
     * Sets the layout's and edit text's minimum width to the space inside the root child's
     * padding, so an amount field spans the row, then repositions the badge for the same width.
     */
    private void setupAmountInput(int totalWidth) {
        int horizontalPadding = getChildAt(0).getPaddingLeft() + getChildAt(0).getPaddingRight();
        int inputWidth = totalWidth - horizontalPadding;
        inputLayout.setMinimumWidth(inputWidth);
        editText.setMinimumWidth(inputWidth);
        if (hasBadge()) {
            setupAmountBadgePosition(totalWidth);
        }
    }

    /**
     * The edit text is enabled and focusable exactly when formField.readOnly is true, and all
     * filter, focus-request and listener setup happens only in that case.
     */
    public final void applyInputRules() {
        editText.setEnabled(formField.readOnly);
        if (formField.readOnly) {
            if (formField.layoutParams != FormatType.MASKED_INPUT) {
                FormatType inputType = formField.layoutParams;
                // A LengthFilter counts only for non-amount fields with maxLength above 0, and an
                // InputTypeFilter for every type except DIGITS. The length filter goes to index 0
                // and the type filter to the last index, so both together give [length, type] and
                // either alone fills index 0; DIGITS_PLUS with maxLength 12 gets two. With a count
                // of 0 (DIGITS without maxLength) setFilters is skipped and earlier filters stay.
                int filtersCount = 0;
                InputFilter.LengthFilter lengthFilter = null;
                if (formField.maxLength > 0 && inputType != FormatType.AMOUNT) {
                    lengthFilter = new InputFilter.LengthFilter(formField.maxLength);
                    filtersCount++;
                }
                InputTypeFilter inputTypeFilter = null;
                // DIGITS only switches the keyboard to numbers; DIGITS_PLUS and DIGITS_MINUS use
                // the phone keyboard plus a type filter, whose second argument is 1 when
                // formField.enabled is set and formField.lines otherwise.
                switch (inputType) {
                    case DIGITS:
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case DIGITS_PLUS:
                    case DIGITS_MINUS:
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                        inputTypeFilter = new InputTypeFilter(inputType,
                                formField.enabled ? 1 : formField.lines);
                        filtersCount++;
                        break;
                    default:
                        inputTypeFilter = new InputTypeFilter(inputType,
                                formField.enabled ? 1 : formField.lines);
                        filtersCount++;
                }
                if (filtersCount > 0) {
                    InputFilter[] inputFilters = new InputFilter[filtersCount];
                    if (lengthFilter != null)
                        inputFilters[0] = lengthFilter;
                    if (inputTypeFilter != null)
                        inputFilters[--filtersCount] = inputTypeFilter;
                    editText.setFilters(inputFilters);
                }
            }
            // secured asks for focus once; clearing it keeps later refreshes from pulling focus
            // back.
            if (formField.secured) {
                editText.requestFocus();
                formField.secured = false;
            }
            // Listeners are attached only when no focus listener is present: refreshView clears it
            // first, so each refreshView reattaches once, while refresh keeps the current listener
            // and never adds a second text watcher.
            if (editText.getOnFocusChangeListener() == null) {
                if (formField.layoutParams == FormatType.MASKED_INPUT) {
                    StyledTextInputEditText maskedEditText = this.editText;
                    String str = formField.action;
                    // Builds the watcher's mask from formField.action by walking TOKEN_REGEX
                    // matches and taking group 1 of each; a token "Aa" becomes "[W][w]".
                    StringBuilder sb = new StringBuilder();
                    Regex regex = MaskHelper.TOKEN_REGEX;
                    Iterator<MatchResult> iterator = regex.findAll(str, 0).iterator();
                    while (iterator.hasNext()) {
                        String token = iterator.next().getGroupValues().get(1);
                        if (MaskHelper.LETTER_REGEX.find(token, 0) != null) {
                            // each letter of the token becomes its own notation, 'A'/'a' turn into 'W'/'w'
                            for (int i = 0; i < token.length(); i++) {
                                char charValue = token.charAt(i);
                                if (charValue == 'A') {
                                    charValue = 'W';
                                } else if (charValue == 'a') {
                                    charValue = 'w';
                                }
                                sb.append("[" + charValue + "]");
                            }
                            continue;
                        }
                        String escapedToken = token;
                        // Every character listed in MaskHelper.ESCAPED_CHARS gets a backslash
                        // before it, and the token is then wrapped in braces.
                        for (Character ch : MaskHelper.ESCAPED_CHARS) {
                            char escaped = ch;
                            escapedToken = StringsKt.replace(escapedToken, String.valueOf(escaped), "\\" + escaped, false);
                        }
                        sb.append("{" + escapedToken + "}");
                    }
                    String mask = sb.toString();
                    // The same notations go to both the validation parse and the watcher, so both
                    // read the mask alike.
                    ArrayList arrayList = MaskHelper.CUSTOM_NOTATIONS;
                    // an invalid mask format leaves the field without a mask watcher
                    try {
                        new MaskFormat(mask, arrayList);
                    } catch (Exception e) {
                        // The MaskFormat is built only to validate the mask and is discarded;
                        // exceptions other than MaskFormatException propagate, and on a format
                        // error focusability is still set before returning.
                        if (!(e instanceof MaskFormatException)) {
                            throw e;
                        }
                        editText.setFocusable(formField.readOnly);
                        editText.setFocusableInTouchMode(formField.readOnly);
                        return;
                    }
                    // A watcher from an earlier call is kept under the fieldTextWatcher tag and
                    // removed first so two watchers never reformat the same text.
                    Object tag = maskedEditText.getTag(ViewIds.fieldTextWatcher);
                    MaskTextWatcher previousWatcher = tag instanceof MaskTextWatcher ? (MaskTextWatcher) tag : null;
                    if (previousWatcher != null) {
                        maskedEditText.removeTextChangedListener(previousWatcher);
                    }
                    MaskTextWatcher watcher = new MaskTextWatcher(mask, arrayList,
                            AffinityStrategy.WHOLE_STRING, maskedEditText, this);
                    watcher.fieldView = this;
                    maskedEditText.addTextChangedListener(watcher);
                    maskedEditText.setTag(ViewIds.fieldTextWatcher, watcher);
                    // The watcher is also the focus listener, so for masked fields this view's
                    // onFocusChange is not attached to the edit text.
                    maskedEditText.setOnFocusChangeListener(watcher);
                    // Formats any existing text at once: the caret goes to the end with forward
                    // gravity, the picked mask is applied, and the resulting text and caret go
                    // into the edit text; an out-of-range caret from setSelection is ignored.
                    CharSequence text = maskedEditText.getText();
                    if (text != null) {
                        String currentText = text.toString();
                        Boolean hasText = text.length() > 0;
                        EditText watchedEditText = (EditText) watcher.editTextRef.get();
                        if (watchedEditText != null) {
                            boolean booleanValue = hasText == null ? watcher.autocomplete : hasText.booleanValue();
                            CaretText caretText = new CaretText(currentText, currentText.length(), new ForwardGravity(booleanValue));
                            MaskResult result = watcher.pickMask(caretText).apply(caretText);
                            CaretText formatted = result.formattedText;
                            String formattedString = formatted.string;
                            int caretPosition = formatted.caretPosition;
                            watchedEditText.setText(formattedString);
                            try {
                                watchedEditText.setSelection(caretPosition);
                            } catch (IndexOutOfBoundsException unused) {
                            }
                            // Syncing lastText and lastSelection makes the watcher's next change
                            // start from this formatted state.
                            watcher.lastText = formatted.string;
                            watcher.lastSelection = caretPosition;
                            MaskListener listener = watcher.listener;
                            if (listener != null) {
                                // The listener is this view; the stored value is the extracted
                                // value only when the mask is complete and "" otherwise, so
                                // partial input is never kept.
                                FieldView2 holder = (FieldView) listener;
                                holder.formField.defaultValue = result.complete ? result.extractedValue : "";
                            }
                        }
                    }
                } else {
                    editText.addTextChangedListener(this);
                    editText.setOnFocusChangeListener(this);
                }
            }
        }
        // Runs on every path except the invalid-mask return, which sets the same values itself.
        editText.setFocusable(formField.readOnly);
        editText.setFocusableInTouchMode(formField.readOnly);
    }

    /**
     * Shows formField.alias in the hint view, or hides the view when alias is empty.
     */
    public final void updateHint() {
        if (hintView != null) {
            if (TextUtils.isEmpty(formField.alias)) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setText(formField.alias);
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The warning button appears only when formField.linkText is set, and its click opens a
     * tooltip with that text in onClick.
     */
    public final void updateWarningButton() {
        if (warningButton != null) {
            if (TextUtils.isEmpty(formField.linkText)) {
                warningButton.setVisibility(View.GONE);
            } else {
                warningButton.setVisibility(View.VISIBLE);
                warningButton.setOnClickListener(this);
            }
        }
    }

    /***   TextWatcher implementation ***/
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only amount and LATIN_DIGITS_SPACE fields are edited here; other types are handled in
        // afterTextChanged.
        if (!ignoreTextChanges) {
            FormatType inputType = formField.layoutParams;
            if (inputType == FormatType.AMOUNT) {
                // Amount editing works on a copy sb of the new text, keeping at most
                // getAmountMaxLength integer digits and two decimals; positions are counted in s,
                // including any group spaces.
                String string = s.toString();
                int length = string.length();
                int amountMaxLength = getAmountMaxLength();
                StringBuilder sb = new StringBuilder(s);
                // Text longer than max+3 has overflowed: a character typed at index max or max+3
                // is dropped; otherwise the separator is removed, the last character dropped and
                // the separator reinserted at index max. With max 3, "123.45" plus '9' at 1 gives
                // "1923.45", which becomes "192.34".
                if (length - 1 > amountMaxLength + 2) {
                    if (start == amountMaxLength + 3 || start == amountMaxLength) {
                        sb.deleteCharAt(start);
                    } else {
                        char decimalSeparator = AmountFormat.decimalSeparator;
                        sb.deleteCharAt(sb.indexOf(String.valueOf(decimalSeparator)));
                        sb.deleteCharAt(length - 2);
                        sb.insert(amountMaxLength, decimalSeparator);
                    }
                } else if (string.contains("..")) {
                    sb.deleteCharAt(sb.indexOf(".."));
                } else if (string.contains(".")) {
                    // Splits on '.' or ',' to get the fraction. Typing at the end to a third
                    // decimal drops it; typing inside the fraction deletes the next digit, so '7'
                    // at 2 in "5.25" gives "5.725" then "5.75". An integer-part or end edit
                    // leaving one fraction digit inserts a zero at start, so deleting the last
                    // digit of "5.25" gives "5.20".
                    String[] split = string.split("[\\.,\\,]");
                    if (split.length > 1) {
                        int length2 = split[1].length();
                        if (length2 != 3 || start != length - 1) {
                            if (start < length - length2 || start + 1 >= length) {
                                if (length2 == 1) {
                                    sb.insert(start, "0");
                                }
                            } else {
                                sb.deleteCharAt(start + 1);
                            }
                        } else {
                            sb.deleteCharAt(length - 1);
                        }
                    }
                } else if (before != 0 && length >= 2) {
                    sb.insert(length - 2, AmountFormat.decimalSeparator);
                }
                // formField.format holds the previously formatted text. When it starts with "0."
                // and one character typed at the front makes five characters, the zero at index 1
                // goes, so "0.50" plus '7' gives "70.50" and then "7.50".
                String str = formField.format;
                if (str != null && str.startsWith("0.") && length == 5 && start == 0 && before == 0) {
                    sb.deleteCharAt(1);
                }
                String formattedText;
                // The field is cleared when the text is just ".", or when a deletion (count 0)
                // leaves three characters while the text is ".00" or the previous text was "0.00";
                // removing the first zero of "0.00" leaves ".00", empties the field and resets
                // format to "0.0". Otherwise the edited text is normalized into defaultValue and
                // reformatted.
                if (!".".equals(s.toString()) && (!".00".equals(s.toString()) && !"0.00".equals(str) || s.length() != 3 || count != 0)) {
                    formField.defaultValue = normalizeText(sb.toString());
                    formField.format = getFormattedText();
                    formattedText = getFormattedText();
                } else {
                    formField.defaultValue = "";
                    formField.format = "0.0";
                    formattedText = "";
                }
                int length3 = formattedText.length();
                // Text like "05", a leading zero not followed by a dot, moves the caret back one;
                // a pure deletion keeps it; otherwise caret 4 in "1234.00" shown as "1 234.00"
                // moves to 5.
                int selectionStart;
                if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
                    selectionStart = editText.getSelectionStart() - 1;
                } else if (count == 0 && before != 0) {
                    selectionStart = editText.getSelectionStart();
                } else {
                    // shift the caret by the change in the number of group spaces
                    selectionStart = (formattedText.length() - formattedText.replace(String.valueOf(' '), "").length()
                            + editText.getSelectionStart())
                            - (s.toString().length() - s.toString().replace(String.valueOf(' '), "").length());
                }
                // The watcher is removed around setText so this reformat does not re-enter
                // onTextChanged, and the caret is clamped to 0..formatted length.
                editText.removeTextChangedListener(this);
                editText.setText(formattedText);
                editText.addTextChangedListener(this);
                editText.setSelection(Math.max(Math.min(selectionStart, length3), 0));
                // defaultValue ends as the displayed formatted text, replacing the normalized
                // value set above, and formField.format keeps the same text for the next edit's
                // "0." check.
                formField.defaultValue = formattedText;
                if (hasBadge()) {
                    setupAmountBadgePosition(getMeasuredWidth());
                    badgeView.setVisibility(length3 <= 0 ? GONE : VISIBLE);
                }
            } else if (inputType.equals(FormatType.LATIN_DIGITS_SPACE)) {
                // Removes Cyrillic letters in the а-я and А-Я ranges; the caret moves back one, as
                // for a single typed character, and the filtered text becomes the stored value.
                // The pattern is compiled on each change.
                Matcher matcher = Pattern
                        .compile("[[а-яА-Я]]")
                        .matcher(s);

                if (matcher.find()) {
                    int selection = editText.getSelectionStart();

                    String filtered = matcher.replaceAll("");

                    editText.removeTextChangedListener(this);
                    editText.setText(filtered);
                    editText.addTextChangedListener(this);
                    editText.setSelection(Math.max(selection - 1, 0));
                    formField.defaultValue = filtered;
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (ignoreTextChanges) {
            return;
        }
        // Account-like fields are reformatted in place by their mask, with the flag raised because
        // Editable.replace notifies the watchers again; the normalized text is then stored only
        // when it differs from defaultValue.
        if (DocumentUtils2.isAccountLikeField(formField.layoutParams)) {
            ignoreTextChanges = true;
            FormatType formatType = formField.layoutParams;
            String invalidNumber = s.toString();
            String formatByMask = DocumentUtils2.formatByMask(formatType, invalidNumber);
            if (formatByMask != null) {
                s.replace(0, invalidNumber.length(), formatByMask);
            }
            ignoreTextChanges = false;
            String normalized = normalizeText(s.toString());
            if (!normalized.equals(formField.defaultValue)) {
                formField.defaultValue = normalized;
            }
        } else if (formField.layoutParams != FormatType.AMOUNT && formField.layoutParams != FormatType.MASKED_INPUT) {
            // A masked field's value is set by its MaskTextWatcher.
            formField.defaultValue = s.toString();
        }
        // onChange runs only for fields whose formField.hint is non-empty, after the value is
        // stored.
        if (!TextUtils.isEmpty(formField.hint)) {
            fieldListener.onChange(this);
        }
    }

    /***  OnFocusChangeListener implementation ***/
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // For account-like and masked types, a SignInBackgroundTask carrying the mask
        // (formField.action for masked input, DocumentUtils2.getInputMask otherwise) and the focus
        // state is posted to run after this callback; gaining focus forces the soft keyboard, and
        // losing it with an empty stored value empties the text.
        if (DocumentUtils2.isAccountLikeField(formField.layoutParams)
                || formField.layoutParams == FormatType.MASKED_INPUT) {
            String inputMaskString = formField.layoutParams == FormatType.MASKED_INPUT
                    ? formField.action
                    : DocumentUtils2.getInputMask(formField.layoutParams);
            v.post(new SignInBackgroundTask(1,
                    FieldView.this, inputMaskString, hasFocus));
            if (hasFocus) {
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                if (TextUtils.isEmpty(formField.defaultValue)) {
                    editText.setText("");
                }
            }
        }

        // Every focus loss commits the field: the model is notified, the error message recomputed
        // and colors reapplied; onLostFocus follows only when formField.placeholder is set.
        if (!hasFocus) {
            formField.notifyChanged();
            updateErrorMessage();
            FormUtils.applyFieldColors(FieldView.this);
        }

        if (fieldListener instanceof FormFieldListener &&
                !TextUtils.isEmpty(formField.placeholder) &&
                !hasFocus) {
            ((FormFieldListener) fieldListener).onLostFocus(this);
        }
    }

    /***  OnClickListener implementation ***/
    @Override
    public void onClick(View view) {
        // Both branches need the context to be an AppCompatActivity. The warning button clears
        // focus and hides the keyboard before a tooltip shows formField.code with linkText; a tap
        // on the error text toggles error mode.
        if (view.getId() == ViewIds.warningBtn) {
            Keyboard.clearFocusAndHide((AppCompatActivity) view.getContext());
            DialogHelper.showTooltip((AppCompatActivity) view.getContext(), formField.code, formField.linkText);
        } else if (view.getId() == ViewIds.fieldError) {
            toggleErrorMode();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the fragment tagged "TooltipDialog" when the field leaves the window, so no
        // tooltip stays tied to a detached view.
        DialogHelper.removeFragmentByTag((AppCompatActivity) getContext(), "TooltipDialog");
    }

    private int getAmountMaxLength() {
        // A maxLength of 0 falls back to 15; onTextChanged also uses this value as the index where
        // the decimal separator belongs.
        return formField.maxLength == 0 ? 15 : formField.maxLength;
    }

    public int getValueRightPadding() {
        // The right padding reserves room for the badge and the warning button, e.g. badge minimum
        // width 40 plus button 48 gives 88; when neither is shown, the edit text's current right
        // padding is kept.
        int customPadding = getValueRightCustomPadding();
        if (customPadding <= 0) {
            return editText.getPaddingRight();
        }
        return customPadding;
    }

    private int getValueRightCustomPadding() {
        int badgePadding = (badgeView != null && !TextUtils.isEmpty(formField.iconName))
                ? badgeView.getMinWidth() : 0;
        int href = !TextUtils.isEmpty(formField.linkText) ? warningButton.getMinimumWidth() : 0;
        return badgePadding + href;
    }

    public int getValueBottomPadding() {
        return editText.getPaddingBottom();
    }

    /**
     * A badge is used only for amount fields whose layout has a badge view and whose iconName is
     * set.
     */
    public final boolean hasBadge() {
        return formField.layoutParams == FormatType.AMOUNT
                && badgeView != null
                && !TextUtils.isEmpty(formField.iconName);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Padding is set before super.onMeasure so the text is measured inside the reserved space;
        // amount fields also get their minimum widths and badge margin from the offered width
        // before the children are measured.
        editText.setPadding(
                editText.getPaddingLeft(),
                editText.getPaddingTop(),
                getValueRightPadding(),
                getValueBottomPadding()
        );

        if (formField.layoutParams == FormatType.AMOUNT) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setupAmountInput(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
