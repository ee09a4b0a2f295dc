package app.document.actions;

import app.util.FormUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * AmountFormat - оформление сумм для отображения
 *
 */
public abstract class AmountFormat {
    public static final Locale FORMAT_LOCALE = Locale.ROOT;
    /**
     * Taken from Locale.ROOT so the separator does not depend on the device locale.
     */
    public static final char decimalSeparator = DecimalFormatSymbols.getInstance(AmountFormat.FORMAT_LOCALE).getDecimalSeparator();

    public static final String DECIMAL_MARK_TEXT = "--" + decimalSeparator + "--";

    /**
     * Форматирует сумму amount для отображения с указанием валюты и разделителями разрядов
     *
     * @param amount  - сумма
     * @param symbol  - символ валюты
     * @param maxInt  - максимальное число разрядов в целой части числа (-1 - не ограничивать)
     * @param minFrac - минимальное число разрядов в дробной части числа (-1 - по умолчанию)
     * @return отформатированная сумма; символ валюты добавляется в начало, если он задан и сумма не равна нулю
     */
    public static String formatAmount(double amount, String symbol, int maxInt, int minFrac) {
        // The pattern caps the fraction at 2 digits, rounding with DecimalFormat's default mode.
        // Example: 1234567.891 gives "1 234 567.89".
        DecimalFormat f = new DecimalFormat("#0.00");
        f.setGroupingUsed(true);
        f.setGroupingSize(3);

        // Excess high digits are dropped, not rejected: 12345 with maxInt 3 gives "345.00".
        if (maxInt != -1)
            f.setMaximumIntegerDigits(maxInt);

        if (minFrac != -1)
            f.setMinimumFractionDigits(minFrac);

        DecimalFormatSymbols formatSymbols = f.getDecimalFormatSymbols();
        formatSymbols.setDecimalSeparator(decimalSeparator);
        formatSymbols.setGroupingSeparator(' ');
        f.setDecimalFormatSymbols(formatSymbols);

        String dbl = f.format(amount);
        // A zero amount never gets the currency symbol.
        return (symbol != null && amount != 0d) ? symbol.concat(dbl) : dbl;
    }

    /**
     * Округление числа до двух десятичных знаков
     *
     * @param number - анализируемое число
     * @return Строковое представление {@code number}, округлённое до двух десятичных знаков
     */
    public static String formatDouble(Double number) {
        // Uses the root locale so the decimal mark is '.' whatever the device locale is. Example:
        // 3.14159 gives "3.14".
        return number == null ? null : String.format(AmountFormat.FORMAT_LOCALE, "%.2f", number);
    }

    /**
     * Привести сумму в строковом формате к виду с двумя десятичными знаками
     *
     * @param amount исходная строка суммы
     * @return Строка с представлением нового значения
     */
    public static String formatParsedAmount(String amount) {
        return AmountFormat.formatDouble(FormUtils.objectToDouble(amount, null));
    }

    /**
     * Убрать нули в конце числового значения
     *
     * @param value исходное строковое значение
     * @return результирующее строковое значение с убранными незначащими нулями в конце числа
     */
    public static String trimTrailingZeros(String value) {
        // Only strings containing '.' are trimmed: "12.500" gives "12.5" and "12.00" gives "12",
        // while "100" keeps its zeros.
        return value.contains(".") ? value.replaceAll("0*$", "").replaceAll("\\.$", "") : value;
    }

}
