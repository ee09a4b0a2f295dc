/*
 * Request for the office dictionary, using "department" and "dictionary" with version "1.0". Its
 * "p" child filters by card type and by a map flag derived from that type.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class OfficeRequest extends BaseDocument {

    public static class OfficeRequestFilter {

        @Attribute(name = "m", required = false)
        public int map;

        @Attribute(name = "c", required = false) //cardtype
        public int doccard;

        public OfficeRequestFilter(int map, int doccard) {
            this.map = map;
            this.doccard = doccard;
        }
    }

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "c")
    private String context = "";

    @Attribute(name = "n")
    private String name = "department";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Element(name = "p")
    public OfficeRequestFilter filter;

    /**
     * The map flag is 1 only for Office.TYPE_ALL. For example, cardType 0 sends m=1, c=0, while
     * cardType 2 sends m=0, c=2. The inherited name, type and context are set to match the field
     * initializers.
     */
    public OfficeRequest(int cardType) {
        super.name = "department";
        super.documentType = "dictionary";
        super.context = "";
        this.filter = new OfficeRequestFilter(cardType == Office.TYPE_ALL ? 1 : 0, cardType);
    }

}
