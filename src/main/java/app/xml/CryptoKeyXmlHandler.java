/*
 * Collects the reply to a key request as the parser reports each element. A "C" element supplies
 * the total, success and fail counts, and each "K" element becomes one CryptoKeyInfo appended to
 * keys in document order. Element names are matched ignoring case.
 */
package app.xml;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.model.ConfirmationMethod;
import app.util.FormUtils;

/**
 * Обработчик ответа на запро получения ключей
 */

public final class CryptoKeyXmlHandler extends BaseXmlHandler {

    /**
     * These stay 0 until a "C" element sets them, and a value that does not parse is stored as the
     * fallback 0.
     */
    public int totalCount, successCount, failCount;
    /**
     * Holds one CryptoKeyInfo per "K" element, in the order the elements arrive.
     */
    public final ArrayList keys = new ArrayList();

    @Override
    public void startElement(String namespaceURI, String localName, String elementName, Attributes attrs) {
        super.startElement(namespaceURI, localName, elementName, attrs);
        // Fallback for the numeric key fields, so an unreadable "n" or "o" is stored as -1.
        int error = -1;
        if (localName.equalsIgnoreCase("C")) {
            // разбираем аттрибуты
            for (int i = 0; i < attrs.getLength(); i++) {
                // Lower-casing lets "ALL" or "All" reach the same case, and any other attribute
                // name is skipped.
                String name = attrs.getLocalName(i).toLowerCase();
                String strValue = attrs.getValue(i);
                switch (name) {
                    case "all":
                        totalCount = FormUtils.parseIntOrDefault(strValue, 0);
                        break;
                    case "success":
                        successCount = FormUtils.parseIntOrDefault(strValue, 0);
                        break;
                    case "fail":
                        failCount = FormUtils.parseIntOrDefault(strValue, 0);
                        break;
                }
            }
        } else if (localName.equalsIgnoreCase("K")) {
            // разбираем строку данных ключа
            CryptoKeyInfo newKey = new CryptoKeyInfo();

            String avalue;

            newKey.name = attrs.getValue("u");
            newKey.value = attrs.getValue("p");

            avalue = attrs.getValue("n");
            newKey.keySize = FormUtils.parseIntOrDefault(avalue, error);

            avalue = attrs.getValue("t");
            // A missing or empty "t" counts as "1", so such a key gets SMS.
            if (avalue == null || avalue.equals("")) {
                avalue = "1";
            }

            // Any "t" other than "1", "3" or "4", for example "2", keeps NONE.
            ConfirmationMethod validationMethod = ConfirmationMethod.NONE;

            switch (avalue) {
                case "1":
                    validationMethod = ConfirmationMethod.SMS;
                    break;
                case "3":
                    validationMethod = ConfirmationMethod.E_TOKEN;
                    break;
                case "4":
                    // Only type "4" reads "k" and "o", so for other types owner and version keep
                    // whatever CryptoKeyInfo starts with.
                    avalue = attrs.getValue("k");
                    newKey.owner = avalue;

                    avalue = attrs.getValue("o");
                    newKey.version = FormUtils.parseIntOrDefault(avalue, error);

                    validationMethod = ConfirmationMethod.PAY_CONTROL;
                    break;
            }

            newKey.algorithm = validationMethod;

            keys.add(newKey);
        }
    }
}
