/*
 * Builds InvestmentOffer objects from offer elements and their nested rateScale and branch
 * elements in a SAX stream. An offer start builds currentOffer from its attributes; rateScale
 * children add a RateScale to its rateScales list, and branch children add their id to its tags.
 * The offer end moves currentOffer into offers and clears it. rateScale and branch elements met
 * while no offer is open are ignored. Both callbacks call the base handler first, so error
 * elements are collected alongside.
 */
package app.xml;

import com.valritix.mbcphone.structures.InvestmentOffer;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.util.FormUtils;

public final class InvestmentOffersXmlHandler extends BaseXmlHandler {

    /**
     * Completed offers in document order; an offer is added only when its end tag arrives.
     */
    public final ArrayList<InvestmentOffer> offers = new ArrayList<>();
    /**
     * Holds the offer whose start tag has been seen but whose end tag has not; null between
     * offers.
     */
    public InvestmentOffer currentOffer;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attrs) {
        super.startElement(uri, localName, qName, attrs);
        // Element and attribute names match case-sensitively; other elements get only the base
        // handling.
        switch (localName) {
            case "offer": {
                // Absent attributes leave these defaults: null text, false flags, startDate 0, and
                // null rate and profit.
                String id = null, productType = null, productName = null;
                String productDesc = null, url = null;
                boolean replenishment = false, partialWithdrawal = false;
                boolean earlyTermination = false, placementPeriodEditing = false;
                boolean commentByClient = false, contactPersonAllowed = false;
                boolean prolongation = false, autoprolongation = false;
                long startDate = 0L;
                String agreementType = null, agreementTerms = null, agreementContent = null;
                String calculatedRateScaleId = null;
                Float calculatedRate = null;
                Double calculatedProfit = null;

                for (int i = 0; i < attrs.getLength(); i++) {
                    switch (attrs.getLocalName(i)) {
                        case "id": {
                            id = attrs.getValue(i);
                            break;
                        }
                        case "productType": {
                            productType = attrs.getValue(i);
                            break;
                        }
                        case "productName": {
                            productName = attrs.getValue(i);
                            break;
                        }
                        case "productDesc": {
                            productDesc = attrs.getValue(i);
                            break;
                        }
                        case "url": {
                            url = attrs.getValue(i);
                            break;
                        }
                        case "replenishment": {
                            // Each flag is true only for the exact value "1".
                            replenishment = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "partialWithdrawal": {
                            partialWithdrawal = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "earlyTermination": {
                            earlyTermination = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "placementPeriodEditing": {
                            placementPeriodEditing = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "commentByClient": {
                            commentByClient = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "contactPersonAllowed": {
                            contactPersonAllowed = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "prolongation": {
                            prolongation = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "autoprolongation": {
                            autoprolongation = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "startDate": {
                            // An absent startDate stays 0, while a present one is parsed with the
                            // current time in milliseconds given as the default.
                            startDate = FormUtils.parseLongOrDefault(
                                    attrs.getValue(i), System.currentTimeMillis());
                            break;
                        }
                        case "agreementType": {
                            agreementType = attrs.getValue(i);
                            break;
                        }
                        case "agreementTerms": {
                            agreementTerms = attrs.getValue(i);
                            break;
                        }
                        case "agreementContent": {
                            agreementContent = attrs.getValue(i);
                            break;
                        }
                        case "calculatedRateScaleId": {
                            calculatedRateScaleId = attrs.getValue(i);
                            break;
                        }
                        case "calculatedRate": {
                            // Rate and profit are parsed with null as the default, so both stay
                            // nullable.
                            calculatedRate = FormUtils.parseFloatOrDefault(attrs.getValue(i), null);
                            break;
                        }
                        case "calculatedProfit": {
                            calculatedProfit = FormUtils.parseDoubleOrDefault(attrs.getValue(i), null);
                        }
                    }
                }
                // Offers must not nest: a second offer start replaces currentOffer, and the
                // earlier offer is never added to offers. Two new empty lists are passed in, and
                // later children fill the offer's rateScales and tags.
                currentOffer = new InvestmentOffer(
                        id, productType, productName, productDesc, url,
                        replenishment, partialWithdrawal, earlyTermination,
                        placementPeriodEditing, commentByClient, contactPersonAllowed,
                        prolongation, autoprolongation, startDate,
                        agreementType, agreementTerms, agreementContent,
                        new ArrayList<>(), new ArrayList<>(),
                        calculatedRateScaleId, calculatedRate, calculatedProfit
                );
                break;
            }
            case "rateScale": {
                // Returning early is fine here because the base handler has already run for this
                // element.
                if (currentOffer == null) return;
                String id = null, currencyISOCode = null;
                boolean capitalization = false;
                String placementPeriodId = null, placementPeriodName = null;
                Integer minDays = null, maxDays = null;
                // Rates are primitives defaulting to 0, so a missing rate looks the same as a rate
                // of 0, whereas missing days and amounts stay null.
                float minRate = 0f, maxRate = 0f;
                Double minAmount = null, maxAmount = null;
                for (int i = 0; i < attrs.getLength(); i++) {
                    switch (attrs.getLocalName(i)) {
                        case "id": {
                            id = attrs.getValue(i);
                            break;
                        }
                        case "capitalization": {
                            capitalization = "1".equals(attrs.getValue(i));
                            break;
                        }
                        case "currencyISOCode": {
                            currencyISOCode = attrs.getValue(i);
                            break;
                        }
                        case "paymentPeriodicityId": {
                            placementPeriodId = attrs.getValue(i);
                            break;
                        }
                        case "paymentPeriodicity": {
                            placementPeriodName = attrs.getValue(i);
                            break;
                        }
                        case "minDays": {
                            minDays = FormUtils.parseIntOrDefault(attrs.getValue(i), null);
                            break;
                        }
                        case "maxDays": {
                            maxDays = FormUtils.parseIntOrDefault(attrs.getValue(i), null);
                            break;
                        }
                        case "minRate": {
                            minRate = FormUtils.parseFloatOrDefault(attrs.getValue(i), 0f);
                            break;
                        }
                        case "maxRate": {
                            maxRate = FormUtils.parseFloatOrDefault(attrs.getValue(i), 0f);
                            break;
                        }
                        case "minAmount": {
                            minAmount = FormUtils.parseDoubleOrDefault(attrs.getValue(i), null);
                            break;
                        }
                        case "maxAmount": {
                            maxAmount = FormUtils.parseDoubleOrDefault(attrs.getValue(i), null);
                            break;
                        }
                    }
                }
                // Each rateScale becomes one entry, in document order; a rateScale with no
                // attributes still adds a scale holding only defaults.
                currentOffer.rateScales.add(new InvestmentOffer.RateScale(
                        id, capitalization, currencyISOCode,
                        placementPeriodId, placementPeriodName,
                        minDays, maxDays,
                        minRate, maxRate,
                        minAmount, maxAmount));
                break;
            }
            case "branch": {
                if (currentOffer == null) return;
                // A branch without an id adds null, since getValue returns null for an absent
                // attribute.
                currentOffer.tags.add(attrs.getValue("id"));
                break;
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // The base call runs first so that e and errmsg text ending here still becomes an error.
        super.endElement(uri, localName, qName);
        switch (localName) {
            case "offer": {
                // The null check covers an offer end tag that has no matching start.
                if (currentOffer != null) {
                    offers.add(currentOffer);
                    currentOffer = null;
                }
                break;
            }
        }
    }
}
