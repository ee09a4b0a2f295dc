/*
 * Turns each "r" element of an investment filter response into an InvestmentsFilterOptions added
 * to options, and "p" elements read before that r closes add payment periodicities to it.
 * Attribute values are gathered into the public fields while the element is open; endElement then
 * builds the option from them and resets every field. Flags are true only for the value "1", and
 * the numbers are parsed with a default of 0 or, for the day limits, null.
 */
package app.xml;

import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.PaymentPeriodicity;

import java.util.ArrayList;

import app.util.FormUtils;

import app.util.ValueParser;
import org.xml.sax.Attributes;

/**
 * {@link BaseXmlHandler} для парсинга параметров фильтрации инвестиционных продуктов
 */
public final class InvestmentsFilterHandler extends BaseXmlHandler {

    public final ArrayList options = new ArrayList();

    /**
     * Stays null until the first p element of the current r, so an r with no p passes null to the
     * option rather than an empty list.
     */
    public ArrayList periodicities;
    public String isoCode;

    public boolean replenishment;
    public boolean partialWithdrawal;
    public boolean earlyTermination;
    public boolean capitalization;
    public boolean placementPeriodEditing;

    public float minRate, maxRate;
    public double minAmount, maxAmount;

    /**
     * Boxed, so a day limit that is missing, or parses to the null default, stays null instead of
     * 0.
     */
    public Integer minDays, maxDays;


    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        if (localName.equals("r")) {
            final InvestmentsFilterOptions option =
                    new InvestmentsFilterOptions(
                            isoCode,
                            replenishment,
                            partialWithdrawal,
                            earlyTermination,
                            capitalization,
                            placementPeriodEditing,
                            minDays,
                            maxDays,
                            minRate,
                            maxRate,
                            minAmount,
                            maxAmount,
                            periodicities);
            options.add(option);

            // The fields are shared across records, so without this reset an r lacking, say,
            // minRate would inherit the previous record's rate.
            isoCode = null;
            replenishment = false;
            partialWithdrawal = false;
            earlyTermination = false;
            capitalization = false;
            placementPeriodEditing = false;
            minDays = null;
            maxDays = null;
            minRate = 0;
            maxRate = 0;
            minAmount = 0;
            maxAmount = 0;
            periodicities = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("r")) {
            // Attributes are matched by local name in any order; unknown ones are skipped, and a
            // repeated name overwrites the earlier value.
            for (int i = 0; i < attributes.getLength(); i++) {

                final String attrName = attributes.getLocalName(i);
                final String attrValue = attributes.getValue(i);

                switch (attrName) {
                    case "isoCode":
                        isoCode = attrValue;
                        break;
                    case "capitalization":
                        capitalization = "1".equals(attrValue);
                        break;
                    case "replenishment":
                        replenishment = "1".equals(attrValue);
                        break;
                    case "partialWithdrawal":
                        partialWithdrawal = "1".equals(attrValue);
                        break;
                    case "earlyTermination":
                        earlyTermination = "1".equals(attrValue);
                        break;
                    case "placementPeriodEditing":
                        placementPeriodEditing = "1".equals(attrValue);
                        break;
                    case "minRate":
                        minRate = FormUtils.parseFloatOrDefault(attrValue, 0f);
                        break;
                    case "maxRate":
                        maxRate = FormUtils.parseFloatOrDefault(attrValue, 0f);
                        break;
                    case "minDays":
                        minDays = FormUtils.parseIntOrDefault(attrValue, null);
                        break;
                    case "maxDays":
                        maxDays = FormUtils.parseIntOrDefault(attrValue, null);
                        break;
                    case "minAmount":
                        minAmount = ValueParser.parseDoubleOrDefault(0d, attrValue);
                        break;
                    case "maxAmount":
                        maxAmount = ValueParser.parseDoubleOrDefault(0d, attrValue);
                        break;
                }
            }
        }
        else if (localName.equals("p")) {
            final String id = attributes.getValue("id");
            final String name = attributes.getValue("name");
            // A p element opens no record of its own; its periodicity joins the list of the r
            // currently being collected, and that list is created on demand.
            final PaymentPeriodicity periodicity = new PaymentPeriodicity(id, name);

            if (periodicities == null) {
                periodicities = new ArrayList();
            }

            periodicities.add(periodicity);
        }
    }
}
