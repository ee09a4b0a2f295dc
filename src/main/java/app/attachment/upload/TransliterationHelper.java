/*
 * Converts a string by uppercasing each character and replacing it with its mapped string from
 * replacements, while unmapped characters are kept as they are. replacements must be set before
 * transliterate is called.
 */
package app.attachment.upload;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Транслитерация
 */
public final class TransliterationHelper {
    public static TransliterationHelper instance;
    /**
     * Keys must be Character objects, because each char is autoboxed for the lookup. A key mapped
     * to null removes that character from the output.
     */
    public HashMap replacements;

    /**
     * Преобразование строки
     * @param source исходная строка
     * @return преобразованное значение
     */
    public String transliterate(String source) {
        // Null or empty input returns an empty string without touching the map.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        char[] data = source.toCharArray();
        StringBuilder target = new StringBuilder();
        for (char letter : data) {
            letter = Character.toUpperCase(letter);
            String translit;
            if (this.replacements.containsKey(letter)) {
                translit = (String) this.replacements.get(letter);
            } else {
                translit = Character.toString(letter);
            }
            if (translit != null) {
                target.append(translit);
            }
        }
        return target.toString();
    }
}
