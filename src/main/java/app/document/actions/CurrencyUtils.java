/*
 * Formats money amounts into TextViews. AmountFormat turns an amount into text, and then a
 * currency symbol or the raw code is appended. The result can then be split at the last decimal
 * separator, so the whole part and the fraction get different colors and the fraction a smaller
 * size. The colored paths always write the text first and then restyle whatever the view now
 * shows, so the separator search sees the string with its suffix. Symbols come from the
 * CurrencyDictionary singleton and theme colors from ThemeUtils.
 */
package app.document.actions;

import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import app.attachment.upload.CurrencyDictionary;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Утилиты для форматирования валютных сумм.
 */
public abstract class CurrencyUtils {

    /**
     * Matches a '<', then any run of double-quoted strings, single-quoted strings or characters
     * other than quotes and '>', then a '>'. Zero repetitions are allowed, so "<>" counts, while
     * "a < b" with no closing bracket does not.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");

    /**
     * Объединяет элементы, оставляя только элементы не пустые строки.
     *
     * @param separator разделитель
     * @param items     элементы
     * @return объединенная строка
     */
    public static String joinNonEmpty(String separator, String... items) {
        // A null or empty separator returns an empty string whatever the items are. Otherwise null
        // and empty items are skipped and the separator goes only between kept items, e.g. (", ",
        // "a", "", null, "b") gives "a, b".
        if (!TextUtils.isEmpty(separator)) {
            StringBuilder itemBuilder = new StringBuilder();
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    if (itemBuilder.length() > 0) {
                        itemBuilder.append(separator);
                    }
                    itemBuilder.append(item);
                }
            }
            return itemBuilder.toString();
        }
        return "";
    }

    public static String getCurrencySymbol(String code) {
        String text;
        // RUR is resolved by parsing an HTML character reference instead of through the
        // dictionary. Any other code goes to alphaToSymbol, and a missing symbol makes
        // setAmountWithCurrencyText fall back to the code itself.
        if ("RUR".equals(code)) {
            text = Html.fromHtml("&#x20bd", 0).toString();
        } else {
            text = (String) CurrencyDictionary.getInstance().alphaToSymbol.get(code);
        }

        return text;
    }

    public static boolean containsHtmlTag(String string) {
        Matcher matcher = TAG_PATTERN.matcher(string);
        return matcher.find();
    }

    public static void setTextOrDash(StyledAppCompatTextView textView, String text) {
        // A null view is ignored, and null or empty text is replaced by "-", so this method never
        // leaves the field blank.
        if (null == textView) {
            return;
        }
        if (null == text || "".equals(text)) {
            text = "-";
        }
        textView.setText(text);
    }

    public static void setAmountWithThemeColors(TextView view, double amount, String signStr, String code) {

        int primaryTextColor = ThemeUtils.resolveColor(view.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
        int secondaryTextColor = ThemeUtils.resolveColor(view.getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        setAmountColored(view, amount, signStr, code, primaryTextColor, secondaryTextColor);
    }

    public static void setAmountText(TextView textView, double amount, String signStr, String code) {
        String text = AmountFormat.formatAmount(amount, signStr, -1, -1);
        setAmountWithCurrencyText(textView, text, code);
    }

    public static void setAmountWithCurrencyText(TextView textView, String text, String code) {
        Typeface tfRegular = Typeface.createFromAsset(MBSClient.instance.getAssets(), "fonts/roboto_regular.ttf");
        textView.setTypeface(tfRegular);
        //currency
        String currencySymbol = null;
        // A non-empty code appends a space and then the symbol, or the code when no symbol is
        // found: "12,50" with an unknown "XYZ" gives "12,50 XYZ". Without a code the text is set
        // unchanged.
        if (!TextUtils.isEmpty(code)) {
            currencySymbol = getCurrencySymbol(code);
            if (currencySymbol != null) {
                text = text.concat(" ").concat(currencySymbol);
            } else {
                text = text.concat(" ").concat(code);
            }
        }
        textView.setText(text);
    }

    public static void setCurrencyAmount(StyledAppCompatTextView textView, double amount, String signStr, Currency currency) {
        String text = AmountFormat.formatAmount(amount, signStr, -1, -1);
        setAmountWithCurrencyText(textView, text, currency != null ? currency.isoCode : null);
    }

    public static void setCurrencyAmountColor(StyledAppCompatTextView textView, double amount, String signStr, Currency currency, int textColor) {
        setCurrencyAmount(textView, amount, signStr, currency);
        textView.setTextColor(ThemeUtils.getTextColor(textView.getContext(), textColor));
    }

    public static void colorizeAfterSeparator(TextView view, int primaryTextColor, int secondaryTextColor, float ratio) {
        String text = view.getText().toString();

        //Text color (whole / fraction)
        int separatorEnd = text.lastIndexOf(AmountFormat.decimalSeparator);
        // With no separator, or a separator as the last character, there is no fraction to style,
        // so the whole view takes the primary color and the text stays plain.
        if (separatorEnd == -1 || separatorEnd == text.length() - 1) {
            view.setTextColor(primaryTextColor);
            return;
        }

        int textEnd = text.length();
        SpannableString ss = new SpannableString(text);
        final int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        ForegroundColorSpan fcs = new ForegroundColorSpan(primaryTextColor);
        //from the start up to the separator
        ss.setSpan(fcs, 0, separatorEnd, flags);
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(secondaryTextColor);
        //from the position of the separator to the end
        ss.setSpan(fcs2, separatorEnd, textEnd, flags);

        // The separator itself gets the secondary color but keeps full size, since the size span
        // starts one character later. For "1 500,25 $" with ',' at index 5, primary covers "1
        // 500", secondary covers ",25 $", and "25 $" is scaled by ratio, so any currency suffix
        // shrinks with the fraction.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(ratio);
        //from separator + 1 to end
        ss.setSpan(relativeSizeSpan, separatorEnd + 1, textEnd, flags);
        view.setText(ss);
    }

    public static void setSignedAmount(StyledAppCompatTextView view, int sign, double amount, Currency currency) {
        // 0 shows a '-' in red and 1 shows a '+' in green. Any other value shows no sign, in gray.
        switch (sign) {
            case 0:
                CurrencyUtils.setCurrencyAmountColor(view, amount, "-", currency, ColorRes.text_red);
                break;
            case 1:
                CurrencyUtils.setCurrencyAmountColor(view, amount, "+", currency, ColorRes.text_green);
                break;
            default:
                CurrencyUtils.setCurrencyAmountColor(view, amount, null, currency, ColorRes.text_gray);
                break;
        }
    }

    public static void setAmountColored(TextView view, double amount, String signStr, String code, int primaryTextColor, int secondaryTextColor) {
        setAmountColoredWithSize(view, amount, signStr, code, primaryTextColor, secondaryTextColor, 0.64f);
    }

    public static void setAmountColoredWithSize(TextView view, double amount, String signStr, String code, int primaryTextColor, int secondaryTextColor, float ratio) {
        // Order matters here: colorizeAfterSeparator reads the view's current text to find the
        // separator, so the amount text must be set first.
        setAmountText(view, amount, signStr, code);
        colorizeAfterSeparator(view, primaryTextColor, secondaryTextColor, ratio);
    }
}
