/*
 * Assembles one exchange deal from SAX events into dealInfo, which this handler never creates, so
 * it must be set before a closing availableRates or currentRate arrives. Rate elements inside
 * availableRates become ExchangeRate entries that replace dealInfo.items when the list closes. A
 * currentRate element stores its attributes in fields and, when both currencies and both rates are
 * present, builds currentRate. Its closing tag copies the collected values into dealInfo, may
 * substitute a single-rate list for items, and clears the per-deal values.
 */
package app.xml;

import android.text.TextUtils;

import app.util.FormUtils;

import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeRate;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ExchangeDealHandler extends BaseXmlHandler {
    public String firstCurrency;
    public String secondCurrency;
    public String rateSource;
    public String errorMessage;
    public String errorCode;
    public String tenor;
    public String instrument;
    public String tradeLimitMessage;
    public Double amountCredit;
    public String hashForm;
    public Double amountDebit;
    public ExchangeDealInfo dealInfo;
    /**
     * Non-null only between the opening and closing of availableRates, or after a complete
     * currentRate element starts; rate elements are collected only while it is non-null.
     */
    public ArrayList availableRates;
    public ExchangeRate currentRate;

    @Override
    public final void endElement(String uri, String elementName, String qName) {
        super.endElement(uri, elementName, qName);
        // Hands the collected list to dealInfo and drops the reference, so later rate elements
        // outside a new availableRates are ignored.
        if (elementName.equalsIgnoreCase("availableRates")) {
            this.dealInfo.items = this.availableRates;
            this.availableRates = null;
        } else if (elementName.equalsIgnoreCase("currentRate")) {
            ArrayList rates = this.availableRates;
            // without a list of available rates the current rate becomes the only one
            if ((rates == null || rates.isEmpty()) && this.currentRate != null) {
                ArrayList fallbackRates = new ArrayList();
                // rateSource defaults to an empty string here so the rate's fromCurrency is never
                // null; the copied values come from the latest currentRate attributes or, when
                // those are absent, from an earlier element, since these fields are never cleared.
                if (this.rateSource == null) {
                    this.rateSource = "";
                }
                // The header values are copied onto the rate's fields as written here (rateSource
                // into fromCurrency, instrument into toCurrency, tenor into rateDate, the two
                // currencies into rateSource and rateKind), with fixed strings for comment and
                // status.
                ExchangeRate exchangeRate = this.currentRate;
                exchangeRate.fromCurrency = this.rateSource;
                exchangeRate.toCurrency = this.instrument;
                exchangeRate.rateDate = this.tenor;
                exchangeRate.rateSource = this.firstCurrency;
                exchangeRate.rateKind = this.secondCurrency;
                exchangeRate.rateComment = "1";
                exchangeRate.rateStatus = "3";
                fallbackRates.add(this.currentRate);
                this.dealInfo.items = fallbackRates;
            }
            ExchangeDealInfo exchangeDealInfo = this.dealInfo;
            exchangeDealInfo.note = this.hashForm;
            exchangeDealInfo.rate = this.currentRate;
            exchangeDealInfo.errorMessage = this.errorMessage;
            // An empty or missing message leaves any existing dealInfo.tradeLimitMessage in place,
            // unlike the other fields, which are overwritten even with null.
            if (!TextUtils.isEmpty(this.tradeLimitMessage)) {
                this.dealInfo.tradeLimitMessage = this.tradeLimitMessage;
            }
            this.dealInfo.errorCode = this.errorCode;
            this.dealInfo.amount = this.amountDebit;
            this.dealInfo.equivalent = this.amountCredit;
            // Per-deal values are cleared so a following currentRate element does not inherit
            // them; hashForm, rateSource, tenor, instrument and the two currencies are kept.
            this.currentRate = null;
            this.errorMessage = null;
            this.tradeLimitMessage = null;
            this.errorCode = null;
            this.amountDebit = null;
            this.amountCredit = null;
        }
    }

    @Override
    public final void startElement(String uri, String elementName, String qName, Attributes attributes) {
        super.startElement(uri, elementName, qName, attributes);
        if (elementName.equalsIgnoreCase("availableRates")) {
            this.availableRates = new ArrayList();
        } else if (elementName.equalsIgnoreCase("rate")) {
            if (this.availableRates != null) {
                ExchangeRate exchangeRate = new ExchangeRate();
                int length = attributes.getLength();
                for (int i = 0; i < length; i++) {
                    String attrName = attributes.getLocalName(i).toLowerCase();
                    String value = attributes.getValue(i);
                    switch (attrName) {
                        // maxsum and minsum fall back to null, while sumdebit and sumcredit fall
                        // back to 0.0; the debit sum goes to bidRate and the credit sum to
                        // askRate.
                        case "maxsum":
                            exchangeRate.askRateDelta = FormUtils.objectToDouble(value, null);
                            break;
                        case "sumdebit":
                            exchangeRate.bidRate = FormUtils.objectToDouble(value, 0.0);
                            break;
                        case "ratecreditiso":
                            exchangeRate.quoteCurrency = value;
                            break;
                        case "ratededitiso":
                            exchangeRate.baseCurrency = value;
                            break;
                        case "sumcredit":
                            exchangeRate.askRate = FormUtils.objectToDouble(value, 0.0);
                            break;
                        case "minsum":
                            exchangeRate.bidRateDelta = FormUtils.objectToDouble(value, null);
                            break;
                        default:
                            break;
                    }
                }
                this.availableRates.add(exchangeRate);
            }
        } else if (elementName.equalsIgnoreCase("currentRate")) {
            // The two ISO codes and two rates stay local because they only matter if all four are
            // present, while every other recognised attribute is written straight into a field.
            int length = attributes.getLength();
            String debitIso = null;
            String creditIso = null;
            Double debitRate = null;
            Double creditRate = null;
            for (int i = 0; i < length; i++) {
                String attrName = attributes.getLocalName(i).toLowerCase();
                String value = attributes.getValue(i);
                switch (attrName) {
                    case "hashform":
                        this.hashForm = value;
                        break;
                    case "ratecredit":
                        creditRate = FormUtils.objectToDouble(value, null);
                        break;
                    case "ratesource":
                        this.rateSource = value;
                        break;
                    case "tenor":
                        this.tenor = value;
                        break;
                    case "tradeterminallimitmessage":
                        this.tradeLimitMessage = value;
                        break;
                    case "amountdebit":
                        this.amountDebit = FormUtils.objectToDouble(value, null);
                        break;
                    case "ratededit":
                        debitRate = FormUtils.objectToDouble(value, null);
                        break;
                    case "errormessage":
                        this.errorMessage = value;
                        break;
                    case "ratededitiso":
                        debitIso = value;
                        break;
                    case "currsecond":
                        this.secondCurrency = value;
                        break;
                    case "currfirst":
                        this.firstCurrency = value;
                        break;
                    case "ratecreditiso":
                        creditIso = value;
                        break;
                    case "errorcode":
                        this.errorCode = value;
                        break;
                    case "amountcredit":
                        this.amountCredit = FormUtils.objectToDouble(value, null);
                        break;
                    case "instrument":
                        this.instrument = value;
                        break;
                    default:
                        break;
                }
            }
            // All four values are required: for example, a currentRate with rateDebitIso,
            // rateCreditIso and rateDebit but no rateCredit leaves currentRate unset, so the
            // closing tag skips the fallback and sets dealInfo.rate to null.
            if (!TextUtils.isEmpty(debitIso) && !TextUtils.isEmpty(creditIso) && debitRate != null && creditRate != null) {
                // availableRates is replaced by a fresh empty list, so unless rate elements nested
                // in currentRate add to it, the closing tag finds it empty and installs the
                // single-rate fallback in dealInfo.items.
                this.availableRates = new ArrayList();
                ExchangeRate exchangeRate = new ExchangeRate();
                this.currentRate = exchangeRate;
                exchangeRate.baseCurrency = debitIso;
                exchangeRate.quoteCurrency = creditIso;
                exchangeRate.bidRate = debitRate;
                exchangeRate.askRate = creditRate;
            }
        }
    }
}
