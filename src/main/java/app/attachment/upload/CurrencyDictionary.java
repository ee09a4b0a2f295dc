/*
 * Lazily builds one shared currency lookup from a string array resource whose entries are
 * pipe-separated fields. It fills three maps: numeric code to alphabetic code, alphabetic code to
 * numeric code, and alphabetic code to symbol. getInstance fills all three maps on its first call
 * and returns the same object afterwards. getAlphaCode reads the first map.
 */
package app.attachment.upload;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;

import app.resources.ArrayRes;
import ordering.FieldOrderComparator;

import java.util.HashMap;

/**
 * Кэш валют
 */
public final class CurrencyDictionary {
    public static final FieldOrderComparator cache = new FieldOrderComparator(15);

    public static CurrencyDictionary instance;
    public HashMap numericToAlpha;
    public HashMap alphaToNumeric;
    public HashMap alphaToSymbol;

    /**
     * Получение инстанса
     * @return инстанс
     */
    public static CurrencyDictionary getInstance() {
        if (instance == null) {
            CurrencyDictionary dictionary = new CurrencyDictionary();
            dictionary.numericToAlpha = new HashMap();
            dictionary.alphaToNumeric = new HashMap();
            dictionary.alphaToSymbol = new HashMap();
            String[] currencyCodes = MBSClient.instance.getResources().getStringArray(ArrayRes.currency_codes);
            for (String code : currencyCodes) {
                if (!TextUtils.isEmpty(code)) {
                    // split takes a regex, and [|] matches a literal pipe. Example: an entry
                    // A|B|C|D gives four parts; A and C are linked both ways, B is ignored, and D
                    // becomes C's symbol. Empty entries are skipped.
                    String[] enc = code.split("[|]");
                    if (enc.length >= 3) {
                        try {
                            dictionary.numericToAlpha.put(enc[0], enc[2]);
                            dictionary.alphaToNumeric.put(enc[2], enc[0]);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    // Only entries with exactly four parts store a symbol, so entries with three
                    // parts or with five or more parts get none.
                    if (enc.length == 4) {
                        dictionary.alphaToSymbol.put(enc[2], enc[3]);
                    }
                }
            }
            instance = dictionary;
        }

        return instance;
    }

    /**
     * Получение кода
     * @param numericCode цифровой код валюты
     * @return код валюты
     */
    public String getAlphaCode(String numericCode) {
        // Returns null for a numeric code that has no mapping.
        return (String)this.numericToAlpha.get(numericCode);
    }
}
