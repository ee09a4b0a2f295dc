/*
 * Builds reference lists from SAX XML: each matching element becomes one record, added to the
 * items list inherited from BaseListHandler. Type 0 reads taxSystemType elements into TaxSystem
 * records. Any other type reads r elements into Unit records, resolving the o attribute to a
 * customer document id through the inherited parent. Element and attribute names match
 * case-insensitively. An exception while reading an element drops that element and is not passed
 * on to the parser.
 */
package app.xml;

import app.model.BankData;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.TaxSystem;
import com.valritix.mbcphone.structures.Unit;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ReferenceDataHandler extends BaseListHandler {

    /**
     * Selects the element and record kind in startElement; 0 means tax systems, any other value
     * means units.
     */
    public final int type;

    /**
     * bankData goes only to the base constructor; this class keeps nothing but the type.
     */
    public ReferenceDataHandler(int i, BankData bankData) {
        super(bankData);
        this.type = i;
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void startElement(String uri, String elementName, String qName, Attributes attributes) {
        // Local alias of the inherited items list that both branches append to.
        ArrayList list = this.items;
        switch (this.type) {
            case 0:
                super.startElement(uri, elementName, qName, attributes);
                // If anything inside throws, the catch simply breaks, so that element adds no
                // record and parsing continues with the next element.
                try {
                    if (elementName.equalsIgnoreCase("taxSystemType")) {
                        TaxSystem taxSystem = new TaxSystem();
                        int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            String localName = attributes.getLocalName(i);
                            String value = attributes.getValue(i);
                            if (localName.equalsIgnoreCase("id")) {
                                taxSystem.setBankRecordId(value);
                            } else if (localName.equalsIgnoreCase("name")) {
                                taxSystem.name = value;
                            } else if (localName.equalsIgnoreCase("code")) {
                                taxSystem.code = value;
                            }
                        }
                        list.add(taxSystem);
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            default:
                super.startElement(uri, elementName, qName, attributes);
                try {
                    if (elementName.equalsIgnoreCase("r")) {
                        Unit unit = new Unit();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String attrName = attributes.getLocalName(i).toLowerCase();
                            // The character 65535 serves as a "no match" marker. The hashCode
                            // switch maps the one-letter names i, n and o to 0, 1 and 2,
                            // confirming each with equals. For example, attribute "N" lowercases
                            // to "n", whose hash is 110, so c becomes 1 and sets the name.
                            char c = 65535;
                            switch (attrName.hashCode()) {
                                case 105:
                                    if (!attrName.equals("i")) {
                                        break;
                                    } else {
                                        c = 0;
                                        break;
                                    }
                                case 110:
                                    if (!attrName.equals("n")) {
                                        break;
                                    } else {
                                        c = 1;
                                        break;
                                    }
                                case 111:
                                    if (!attrName.equals("o")) {
                                        break;
                                    } else {
                                        c = 2;
                                        break;
                                    }
                            }
                            switch (c) {
                                case 0:
                                    unit.setBankRecordId(attributes.getValue(i));
                                    break;
                                case 1:
                                    unit.name = attributes.getValue(i);
                                    break;
                                case 2:
                                    // A customer id the parent cannot find leaves customerId at 0
                                    // instead of failing.
                                    BaseStructure customer = this.parent.findCustomer(attributes.getValue(i));
                                    unit.customerId = customer != null ? customer.documentId : 0;
                                    break;
                            }
                        }
                        // The unit is added even when none of i, n or o was present.
                        list.add(unit);
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
                break;
        }
    }
}
