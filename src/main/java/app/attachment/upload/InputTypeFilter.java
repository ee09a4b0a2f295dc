/*
 * An InputFilter that vets each edit to a text field according to its FormatType. Returning ""
 * rejects the edit, returning null keeps it as typed, and for AMOUNT the returned text replaces
 * the input. The masked types (dates, phones, accounts, SNILS, the ZHKU ids) first limit the start
 * position and the net length change, then match the whole text that would result (dest with
 * [dStart, dEnd) replaced by the new characters) against a pattern. The simpler types check only
 * the inserted characters. The default case blocks newlines when lineMode is 1 and rejects symbol
 * and surrogate characters except '№'.
 */
package app.attachment.upload;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.FieldValidators;
import app.model.FormatType;

public final class InputTypeFilter implements InputFilter {
    public final FormatType inputType;
    /**
     * Read only in the default case, where the value 1 rejects any inserted newline.
     */
    public final int lineMode;
    
    public InputTypeFilter (FormatType inputType, int lineMode) {
        this.inputType = inputType;
        this.lineMode = lineMode;
    }
    
    /**
     * Android calls this with source[start, end) about to replace dest[dStart, dEnd); an empty
     * source means a deletion.
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        switch (inputType) {
            case AMOUNT:
                // Both '.' and ',' become the locale's decimal separator, so either key types the
                // same separator.
                String repl = source.toString().replace('.', AmountFormat.decimalSeparator)
                    .replace(',', AmountFormat.decimalSeparator);
                source = new SpannableStringBuilder(repl, start, end).toString();
                String dst = String.valueOf(AmountFormat.decimalSeparator);
                String dest2 = dest.toString();
                // A second separator is refused. For example, with separator ',' and dest "12,5",
                // typing '.' at position 4 becomes ',' and 4 differs from the existing index 2, so
                // the edit is rejected.
                if (source.equals(dst) && dest2.contains(dst) && dStart != dest2.indexOf(AmountFormat.decimalSeparator)) {
                    return "";
                }
                return source;
            case DATE:
            case TAX_DATE:
                // Net length change: inserted count minus replaced count. Typing one character is
                // 1, and pasting 11 characters is 11 and is rejected. Any edit starting at
                // position 10 or later is rejected, deletions included.
                int lenDate = end - start - (dEnd - dStart);
                if (dStart >= 10 || lenDate > 10) {
                    return "";
                }
                // DATE is checked against the full date pattern and TAX_DATE against the looser
                // one.
                Pattern patternDate = inputType == FormatType.DATE ? DateUtils.DATE_FULL_PATTERN : DateUtils.DATE_LOOSE_PATTERN;
                // Deletions skip the pattern check, so removing characters is only limited by the
                // position rule above.
                if (source.length() > 0) {
                    Matcher dateMatcher = patternDate.matcher(new SpannableStringBuilder(dest)
                        .replace(dStart, dEnd, source, start, end).toString());
                    if (!dateMatcher.matches()) {
                        return "";
                    }
                }
                break;
            case PHONE:
            case ANY_PHONE:
                // The limit is the length of the phone input mask, so the mask and this check stay
                // in step.
                int maxPhoneChars = DocumentUtils2.getInputMask(inputType).length();
                int lenPhone = end - start - (dEnd - dStart);
                if (dStart >= maxPhoneChars || lenPhone > maxPhoneChars) {
                    return "";
                }
                Pattern patternPhone = inputType == FormatType.PHONE ? DocumentUtils2.phoneInputPattern : DocumentUtils2.anyPhoneInputPattern;
                if (source.length() > 0) {
                    Matcher phoneMatcher = patternPhone.matcher(new SpannableStringBuilder(dest)
                        .replace(dStart, dEnd, source, start, end).toString());
                    if (!phoneMatcher.matches()) {
                        return "";
                    }
                }
                break;
            case ACCOUNT:
                int lenAcc = end - start - (dEnd - dStart);
                // Account text is capped at 23 characters and must keep matching the masked
                // account pattern as it is typed.
                if (dStart >= 23 || lenAcc > 23) {
                    return "";
                }
                if (source.length() > 0) {
                    Matcher matcher = AccountUtils.MASKED_ACCOUNT_PATTERN.matcher(new SpannableStringBuilder(dest)
                        .replace(dStart, dEnd, source, start, end).toString());
                    if (!matcher.matches()) {
                        return "";
                    }
                }
                break;
            case ACCOUNT_RUR:
                int maxSpacedChars = 23;
                int lenSpaced = end - start - (dEnd - dStart);
                if (dStart >= maxSpacedChars || lenSpaced > maxSpacedChars) {
                    return "";
                }
                // Only the inserted text is checked for digits and spaces; the whole field is not
                // matched.
                Matcher matcher = Pattern.compile("^[0-9 ]*$").matcher(source);
                if (source.length() > 0 && !matcher.find()) {
                    return "";
                }
                break;
            case DIGITS_PLUS:
                // The pattern is anchored, so every typed character must be a digit or '+'.
                matcher = Pattern.compile("^[0-9+]*$").matcher(source);
                if (source.length() > 0 && !matcher.find()) {
                    return "";
                }
                break;
            case DIGITS_MINUS:
                matcher = Pattern.compile("^[0-9-]*$").matcher(source);
                if (source.length() > 0 && !matcher.find()) {
                    return "";
                }
                break;
            case LETTERS_DIGITS_SPACE:
                matcher = Pattern.compile("[a-zA-Zа-яА-Я0-9 ]").matcher(source);
                if (source.length() > 0 && !matcher.find()) {
                    return "";
                }
                break;
            case LETTERS_SPACE_DASH:
                matcher = Pattern.compile("[a-zA-Zа-яА-Я- ]+").matcher(source);
                if (source.length() > 0 && !matcher.find()) {
                    return "";
                }
                break;
            case ZHKU_ID:
            case ZHKU_DOCUMENT_ID:
            case ZHKU_PLACEMENT_ID:
            case ZHKU_ACCOUNT:
                // Limits per type: ZHKU_ID 13, ZHKU_DOCUMENT_ID 18, ZHKU_ACCOUNT 10,
                // ZHKU_PLACEMENT_ID 36.
                int maxChars = 0;
                switch (inputType) {
                    case ZHKU_ID: maxChars = 13; break;
                    case ZHKU_DOCUMENT_ID: maxChars = 18; break;
                    case ZHKU_ACCOUNT: maxChars = 10; break;
                    case ZHKU_PLACEMENT_ID: maxChars = 36; break;
                }
                int len = end - start - (dEnd - dStart);
                if (dStart >= maxChars || len > maxChars) {
                    return "";
                }
                if (source.length() > 0) {
                    Matcher m = null;
                    // The text that would result is matched against a partial pattern, so
                    // incomplete values are accepted while they are typed.
                    String s = new SpannableStringBuilder(dest).replace(dStart, dEnd, source, start, end).toString();
                    switch (inputType) {
                        case ZHKU_ID: m = FieldValidators.PARTIAL_DOCUMENT_ID_SHORT_PATTERN.matcher(s); break;
                        case ZHKU_DOCUMENT_ID: m = FieldValidators.PARTIAL_DOCUMENT_ID_PATTERN.matcher(s); break;
                        case ZHKU_ACCOUNT: m = FieldValidators.PARTIAL_PERSONAL_ACCOUNT_PATTERN.matcher(s); break;
                        case ZHKU_PLACEMENT_ID: m = FieldValidators.PARTIAL_GUID_PATTERN.matcher(s); break;
                    }
                    if (m == null || !m.matches()) {
                        return "";
                    }
                }
                break;
            case SNILS:
                // As with phones, the SNILS input mask length gives both the position limit and
                // the length limit.
                int snilsChars = DocumentUtils2.getInputMask(inputType).length();
                int lenSnils = end - start - (dEnd - dStart);
                
                if (dStart >= snilsChars || lenSnils > snilsChars) {
                    return "";
                }
                
                if (source.length() > 0) {
                    String s = new SpannableStringBuilder(dest).replace(dStart, dEnd, source, start, end).toString();
                    if (!DocumentUtils2.snilsInputPattern.matcher(s).matches()) {
                        return "";
                    }
                }
                break;
            case NO_SEMICOLON:
                // Rejects input that contains any ';' character.
                matcher = Pattern.compile("^[^;]*$").matcher(source);
                if (source.length() > 0 && !matcher.find()) {
                    return "";
                }
                break;
            case NO_SPACE:
                // Only the inserted range is scanned; any whitespace, including tab and newline,
                // rejects the edit.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isWhitespace(c)) {
                        return "";
                    }
                }
                break;
            default:
                if (lineMode == 1 &&
                    Pattern.compile("\n", Pattern.MULTILINE).matcher(source).find()) {
                    return "";
                }
                // Emoji arrive as surrogate pairs and are rejected. '№' is itself an OTHER_SYMBOL
                // character, so it needs this explicit exception.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        if (source.charAt(i) != '№') {
                            return "";
                        }
                    }
                }
                break;
        }
        // Returning null keeps the edit unchanged for every type that passed its checks.
        return null;
    }
}
