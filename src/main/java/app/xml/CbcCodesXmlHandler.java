/*
 * Builds a list of CBCCodes objects from SAX events. Each r element's attributes fill one object,
 * which is appended to the inherited items list. A p element's l attribute sets last, and isValid
 * reports it. Character data is buffered in text3, which every start tag replaces with a fresh
 * builder.
 */
package app.xml;

import app.model.BankData;

import com.valritix.mbcphone.structures.CBCCodes;

import org.xml.sax.Attributes;

public final class CbcCodesXmlHandler extends BaseListHandler implements Verifiable {

    public boolean last;
    /**
     * Holds only the text since the most recent start tag. It is null until the first
     * startElement, so characters must not arrive before then.
     */
    public StringBuilder text3;

    @Override
    public boolean isValid() {
        return last;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        text3.append(ch, start, length);

    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        super.startElement(namespaceURI, localName, qName, atts);
        text3 = new StringBuilder();

        // If an exception is thrown while an r element is being read, the add below is skipped, so
        // that element contributes no row.
        try {
            if (localName.equalsIgnoreCase("p")) {
                for (int i = 0; i < atts.getLength(); i++) {
                    final String name = atts.getLocalName(i);
                    final String value = atts.getValue(i);

                    // Attribute names are compared ignoring case. Only the exact value "1" makes
                    // last true; "0", "true" or an empty value make it false. A later p element
                    // overwrites an earlier one.
                    if (name.equalsIgnoreCase("l"))
                        last = "1".equals(value);
                }
            } else if (localName.equalsIgnoreCase("r")) {
                // One new object per r element. Attributes it does not know are ignored, and
                // absent ones leave their field unset.
                final CBCCodes cbcCodes = new CBCCodes();
                for (int i = 0; i < atts.getLength(); i++) {
                    final String name = atts.getLocalName(i);
                    final String value = atts.getValue(i);
                    if (name.equalsIgnoreCase("a"))
                        // bank record Id
                        cbcCodes.setBankRecordId(value);
                    else if (name.equalsIgnoreCase("s"))
                        // comment
                        cbcCodes.cbcComment = value;
                    else if (name.equalsIgnoreCase("d"))
                        // cbc code
                        cbcCodes.cbcCode = value;
                    else if (name.equalsIgnoreCase("enp"))
                        cbcCodes.enp = value;
                }
                items.add(cbcCodes);
            }
        } catch (Exception e) {
        }
    }

    public CbcCodesXmlHandler(BankData bankData) {
        super(bankData);
    }
}
