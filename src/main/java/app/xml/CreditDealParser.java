package app.xml;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.structures.IssueCreditPetition;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Parses one page of deal headers: each "d" element is a deal whose "f n v" children set its
 * fields by name. Mode 0 reads credit deals into CreditContract documents (a "d" with
 * t="CreditApplication" into an IssueCreditPetition, t="CreditTerms" into CreditTerms), mode 1 investment
 * deals into InvestmentDeal documents. A "ds" element with l="1" marks the last page.
 */
public final class CreditDealParser extends BaseXmlHandler {
    public final int mode;
    public final ArrayList items = new ArrayList();
    public boolean isLastPage;
    private BaseDocument deal;

    public CreditDealParser(int mode) {
        this.mode = mode;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("d") && mode == 0 && "CreditApplication".equals(attributes.getValue("t"))) {
            // The credit list holds the customer's applications (t="CreditApplication") too.
            deal = new IssueCreditPetition();
        } else if (localName.equalsIgnoreCase("d") && mode == 0 && "CreditTerms".equals(attributes.getValue("t"))) {
            // and the terms the bank offers on them (t="CreditTerms")
            deal = new CreditTerms();
        } else if (localName.equalsIgnoreCase("d")) {
            deal = mode == 0 ? new CreditContract() : new InvestmentDeal();
            // The field set of a deal comes from the metadata of its document type.
            deal.loadMetadata(deal.getDocumentType());
        } else if (localName.equalsIgnoreCase("f") && deal != null) {
            deal.setFieldValue(attributes.getValue("v"), attributes.getValue("n"));
        } else if (localName.equalsIgnoreCase("ds")) {
            isLastPage = "1".equals(attributes.getValue("l"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("d") && deal != null) {
            items.add(deal);
            deal = null;
        }
    }
}
