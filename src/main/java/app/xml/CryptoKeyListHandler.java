/*
 * Reads a list of confirmation keys. Every S or K element, in any letter case, becomes a
 * CryptoKeyInfo appended to keyInfos in document order, after the base status handler, built with
 * mode 1, has seen the element.
 */
package app.xml;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.model.ConfirmationMethod;

import java.util.ArrayList;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class CryptoKeyListHandler extends SignatureStatusHandler {
    public final ArrayList keyInfos = new ArrayList();

    public CryptoKeyListHandler() {
        super(1);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        CryptoKeyInfo keyInfo;
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("S") || localName.equalsIgnoreCase("K")) {
            keyInfo = new CryptoKeyInfo();
            keyInfo.name = attributes.getValue("u");
            keyInfo.value = attributes.getValue("p");
            String type = attributes.getValue("t");
            ConfirmationMethod algorithm = ConfirmationMethod.NONE;
            // a missing type means SMS confirmation
            if (type == null || type.equals("")) {
                type = "1";
            }
            // Type 4 also reads the owner from k and a version from o, which is -1 when missing or
            // unreadable; a type other than 1, 3 or 4 leaves the method NONE.
            switch (type) {
                case "1":
                    algorithm = ConfirmationMethod.SMS;
                    break;
                case "4":
                    algorithm = ConfirmationMethod.PAY_CONTROL;
                    keyInfo.owner = attributes.getValue("k");
                    keyInfo.version = ValueParser.parseIntOrDefault(-1, attributes.getValue("o"));
                    break;
                case "3":
                    algorithm = ConfirmationMethod.E_TOKEN;
                    break;
            }
            keyInfo.algorithm = algorithm;
            keyInfos.add(keyInfo);
        }
    }
}
