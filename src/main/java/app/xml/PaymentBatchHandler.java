/*
 * Turns a paged list of payment orders, sent as SAX events, into PaymentOrder objects, optionally
 * grouped under currency totals. "f" elements fill one field of the current order and "c" elements
 * set its status, both creating the order on first need; closing "D" moves the finished order into
 * documents. An "M" start tag builds a group's totals, and its end tag moves the orders gathered
 * so far into that group and starts an empty list. startElement does its own work before calling
 * super, while endElement calls super first.
 */
package app.xml;

import app.model.AmountTotals;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.PaymentOrder;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class PaymentBatchHandler extends DocumentElementHandler {

	/**
	 * Orders not yet claimed by a group; if the response has no "M" elements, this flat list is
	 * the whole result and groups stays null.
	 */
	public ArrayList<BaseDocument> documents;
	/**
	 * Created at the first "M" end tag, so it is null until a group closes.
	 */
	public ArrayList<AmountTotals> groups;
	/**
	 * Set by each "M" start tag and read at the matching end tag.
	 */
	public AmountTotals currentGroup;
	/** Set when the "ds" header says this is the last page of the list ("l" = "1"). */
	public boolean lastPage;

	public PaymentBatchHandler() {
		super(null, 1);
		// Starting with an empty list lets "D" end tags add orders before any group exists.
		documents = new ArrayList<>();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		super.endElement(uri, localName, name);
		if(localName.equalsIgnoreCase("D")) {
			// A "D" with no "f" or "c" children never created an order, so nothing is added;
			// resetting document makes the next "f" or "c" start a new order.
			if(document != null) {
				documents.add(document);
				document = null;
			}
		} else if(localName.equalsIgnoreCase("M")) {
			// The group takes the current list object itself, so documents must then point at a
			// new list, or the next group's orders would land in this one too.
			currentGroup.items = documents;
			if(groups == null) {
				groups = new ArrayList<>();
			}

			groups.add(currentGroup);
			documents = new ArrayList<>();
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if(localName.equalsIgnoreCase("ds")) {
			// Any value other than "1", including a missing attribute, marks the page as not last.
			lastPage = "1".equals(attributes.getValue("l"));
		} else if(localName.equalsIgnoreCase("M")) {

			// The five attributes go to the AmountTotals constructor in the order c, cNC, d, dNC,
			// n; the amounts are parsed with null passed as the fallback.
			Double amount = FormUtils.objectToDouble(attributes.getValue("c"), null);
			Double ncAmount = FormUtils.objectToDouble(attributes.getValue("cNC"), null);

			Double Camount = FormUtils.objectToDouble(attributes.getValue("d"), null);
			Double CncAmount = FormUtils.objectToDouble(attributes.getValue("dNC"), null);
			String currency = attributes.getValue("n");

			currentGroup = new AmountTotals(amount, ncAmount, Camount, CncAmount, currency);
		} else if(localName.equalsIgnoreCase("f")) {
			// Creating the order lazily lets the first "f" or "c" child of a "D" start it; later
			// children keep filling the same object until "D" closes.
			if(document == null) {
				document = new PaymentOrder();
			}

			String fieldName = attributes.getValue("n");
			String fieldValue = attributes.getValue("v");
			// A missing "v" becomes the empty string, so text fields are stored as "" rather than
			// null and the numeric parsers below also receive "".
			if(fieldValue == null) {
				fieldValue = "";
			}

			{
				// Names are matched ignoring case, and names not listed are ignored. Most branches
				// set the typed field and then call setFieldValue with the same value under the
				// field's name, keeping both in step; Amount, Receiver, ReceiverAccount and
				// PaymentType go through setters instead. The casts require document to be a
				// PaymentOrder.
				if(fieldName.equalsIgnoreCase("Amount")) {
					((PaymentOrder) document).setAmount(FormUtils.parseDoubleOrDefault(fieldValue, 0.0));
				} else if(fieldName.equalsIgnoreCase("CBCcode")) {
					PaymentOrder order = (PaymentOrder) document;
					order.cbcCode = fieldValue;
					order.setFieldValue(fieldValue, "CBCcode");
				} else if(fieldName.equalsIgnoreCase("NDS")) {
					PaymentOrder order = (PaymentOrder) document;
					// NDS is stored as a number with 0.0 as the default, and setFieldValue
					// receives that parsed number rather than the raw text.
					order.nds = FormUtils.parseDoubleOrDefault(fieldValue, 0.0);
					order.setFieldValue(order.nds, "NDS");
				} else if(fieldName.equalsIgnoreCase("Payer")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payer = fieldValue;
					order.setFieldValue(fieldValue, "Payer");
				} else if(fieldName.equalsIgnoreCase("PayerAccount")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerAccount = fieldValue;
					order.setFieldValue(fieldValue, "PayerAccount");
				} else if(fieldName.equalsIgnoreCase("PayerBIC")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerBic = fieldValue;
					order.setFieldValue(fieldValue, "PayerBIC");
				} else if(fieldName.equalsIgnoreCase("PayerINN")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerInn = fieldValue;
					order.setFieldValue(fieldValue, "PayerINN");
				} else if(fieldName.equalsIgnoreCase("Receiver")) {
					((PaymentOrder) document).setReceiver(fieldValue);
				} else if(fieldName.equalsIgnoreCase("ReceiverAccount")) {
					((PaymentOrder) document).setReceiverAccount(fieldValue);
				} else if(fieldName.equalsIgnoreCase("ReceiverBIC")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverBic = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverBIC");
				} else if(fieldName.equalsIgnoreCase("ReceiverBankName")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverBankName = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverBankName");
				} else if(fieldName.equalsIgnoreCase("ReceiverINN")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverInn = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverINN");
				} else if(fieldName.equalsIgnoreCase("DocDateParam1")) {
					PaymentOrder order = (PaymentOrder) document;
					order.docDateParam1 = fieldValue;
					order.setFieldValue(fieldValue, "DocDateParam1");
				} else if(fieldName.equalsIgnoreCase("DocDateParam2")) {
					PaymentOrder order = (PaymentOrder) document;
					order.docDateParam2 = fieldValue;
					order.setFieldValue(fieldValue, "DocDateParam2");
				} else if(fieldName.equalsIgnoreCase("DocDateParam3")) {
					PaymentOrder order = (PaymentOrder) document;
					order.docDateParam3 = fieldValue;
					order.setFieldValue(fieldValue, "DocDateParam3");
				} else if(fieldName.equalsIgnoreCase("DocNumParam1")) {
					PaymentOrder order = (PaymentOrder) document;
					order.docNumParam1 = fieldValue;
					order.setFieldValue(fieldValue, "DocNumParam1");
				} else if(fieldName.equalsIgnoreCase("DocNumParam2")) {
					PaymentOrder order = (PaymentOrder) document;
					order.docNumParam2 = fieldValue;
					order.setFieldValue(fieldValue, "DocNumParam2");
				} else if(fieldName.equalsIgnoreCase("Ground")) {
					PaymentOrder order = (PaymentOrder) document;
					order.ground = fieldValue;
					order.setFieldValue(fieldValue, "Ground");
				} else if(fieldName.equalsIgnoreCase("KNFCode")) {
					PaymentOrder order = (PaymentOrder) document;
					order.knfCode = fieldValue;
					order.setFieldValue(fieldValue, "KNFCode");
				} else if(fieldName.equalsIgnoreCase("OKATOcode")) {
					PaymentOrder order = (PaymentOrder) document;
					order.okatoCode = fieldValue;
					order.setFieldValue(fieldValue, "OKATOcode");
				} else if(fieldName.equalsIgnoreCase("OperType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.operType = fieldValue;
					order.setFieldValue(fieldValue, "OperType");
				} else if(fieldName.equalsIgnoreCase("OrderPayer")) {
					PaymentOrder order = (PaymentOrder) document;
					order.orderPayer = fieldValue;
					order.setFieldValue(fieldValue, "OrderPayer");
				} else if(fieldName.equalsIgnoreCase("OrderPayerAccount")) {
					PaymentOrder order = (PaymentOrder) document;
					order.orderPayerAccount = fieldValue;
					order.setFieldValue(fieldValue, "OrderPayerAccount");
				} else if(fieldName.equalsIgnoreCase("OrderReceiver")) {
					PaymentOrder order = (PaymentOrder) document;
					order.orderReceiver = fieldValue;
					order.setFieldValue(fieldValue, "OrderReceiver");
				} else if(fieldName.equalsIgnoreCase("OrderReceiverAccount")) {
					PaymentOrder order = (PaymentOrder) document;
					order.orderReceiverAccount = fieldValue;
					order.setFieldValue(fieldValue, "OrderReceiverAccount");
				} else if(fieldName.equalsIgnoreCase("PayGrndParam")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payGrndParam = fieldValue;
					order.setFieldValue(fieldValue, "PayGrndParam");
				} else if(fieldName.equalsIgnoreCase("PayTypeParam")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payTypeParam = fieldValue;
					order.setFieldValue(fieldValue, "PayTypeParam");
				} else if(fieldName.equalsIgnoreCase("PayUntil")) {
					PaymentOrder order = (PaymentOrder) document;
					// PayUntil is parsed to a Long with null as the default, so payUntil may end
					// up null; the parsed value, not the text, is recorded.
					order.payUntil = FormUtils.parseLongOrDefault(fieldValue, null);
					order.setFieldValue(order.payUntil, "PayUntil");
				} else if(fieldName.equalsIgnoreCase("PayerBankName")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerBankName = fieldValue;
					order.setFieldValue(fieldValue, "PayerBankName");
				} else if(fieldName.equalsIgnoreCase("PayerBankType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerBankType = fieldValue;
					order.setFieldValue(fieldValue, "PayerBankType");
				} else if(fieldName.equalsIgnoreCase("PayerCorrAccount")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerCorrAccount = fieldValue;
					order.setFieldValue(fieldValue, "PayerCorrAccount");
				} else if(fieldName.equalsIgnoreCase("PayerKPP")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerKpp = fieldValue;
					order.setFieldValue(fieldValue, "PayerKPP");
				} else if(fieldName.equalsIgnoreCase("PayerPlace")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerPlace = fieldValue;
					order.setFieldValue(fieldValue, "PayerPlace");
				} else if(fieldName.equalsIgnoreCase("PayerPlaceType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerPlaceType = fieldValue;
					order.setFieldValue(fieldValue, "PayerPlaceType");
				} else if(fieldName.equalsIgnoreCase("PayerPropertyType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.payerPropertyType = fieldValue;
					order.setFieldValue(fieldValue, "PayerPropertyType");
				} else if(fieldName.equalsIgnoreCase("PaymentUrgent")) {
					PaymentOrder order = (PaymentOrder) document;
					order.paymentUrgent = fieldValue;
					order.setFieldValue(fieldValue, "PaymentUrgent");
				} else if(fieldName.equalsIgnoreCase("ReceiverBankType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverBankType = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverBankType");
				} else if(fieldName.equalsIgnoreCase("ReceiverCorrAccount")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverCorrAccount = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverCorrAccount");
				} else if(fieldName.equalsIgnoreCase("ReceiverKPP")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverKpp = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverKPP");
				} else if(fieldName.equalsIgnoreCase("ReceiverPlace")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverPlace = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverPlace");
				} else if(fieldName.equalsIgnoreCase("ReceiverPlaceType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverPlaceType = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverPlaceType");
				} else if(fieldName.equalsIgnoreCase("ReceiverPropertyType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.receiverPropertyType = fieldValue;
					order.setFieldValue(fieldValue, "ReceiverPropertyType");
				} else if(fieldName.equalsIgnoreCase("SendType")) {
					PaymentOrder order = (PaymentOrder) document;
					order.sendType = fieldValue;
					order.setFieldValue(fieldValue, "SendType");
				} else if(fieldName.equalsIgnoreCase("SendTypeCode")) {
					PaymentOrder order = (PaymentOrder) document;
					order.sendTypeCode = fieldValue;
					order.setFieldValue(fieldValue, "SendTypeCode");
				} else if(fieldName.equalsIgnoreCase("Stat1256")) {
					PaymentOrder order = (PaymentOrder) document;
					order.stat1256 = fieldValue;
					order.setFieldValue(fieldValue, "Stat1256");
				} else if(fieldName.equalsIgnoreCase("TaxPeriodParam1")) {
					PaymentOrder order = (PaymentOrder) document;
					order.taxPeriodParam1 = fieldValue;
					order.setFieldValue(fieldValue, "TaxPeriodParam1");
				} else if(fieldName.equalsIgnoreCase("TaxPeriodParam2")) {
					PaymentOrder order = (PaymentOrder) document;
					order.taxPeriodParam2 = fieldValue;
					order.setFieldValue(fieldValue, "TaxPeriodParam2");
				} else if(fieldName.equalsIgnoreCase("TaxPeriodParam3")) {
					PaymentOrder order = (PaymentOrder) document;
					order.taxPeriodParam3 = fieldValue;
					order.setFieldValue(fieldValue, "TaxPeriodParam3");
				} else if(fieldName.equalsIgnoreCase("NDSSystemName")) {
					PaymentOrder order = (PaymentOrder) document;
					order.ndsSystemName = fieldValue;
					order.setFieldValue(fieldValue, "NDSSystemName");
				} else if(fieldName.equalsIgnoreCase("NDSCalculationType")) {
					PaymentOrder order = (PaymentOrder) document;
					// The default passed here is 4, unlike the 0 or 0.0 used for the other numeric
					// fields; the PaymentType branch passes 2.
					order.ndsCalculationType = FormUtils.parseIntOrDefault(fieldValue, 4);
					order.setFieldValue(order.ndsCalculationType, "NDSCalculationType");
				} else if(fieldName.equalsIgnoreCase("NDSPercent")) {
					PaymentOrder order = (PaymentOrder) document;
					order.ndsPercent = FormUtils.parseDoubleOrDefault(fieldValue, 0.0);
					order.setFieldValue(order.ndsPercent, "NDSPercent");
				} else if(fieldName.equalsIgnoreCase("TemplateName")) {
					PaymentOrder order = (PaymentOrder) document;
					order.templateName = fieldValue;
					order.setFieldValue(fieldValue, "TemplateName");
				} else if(fieldName.equalsIgnoreCase("PaymentType")) {
					((PaymentOrder)document).setPaymentType(FormUtils.parseIntOrDefault(fieldValue, 2));
				} else if(fieldName.equalsIgnoreCase("MassPayment")) {
					PaymentOrder order = (PaymentOrder) document;
					// ValueParser takes the default first and the text second, the reverse of the
					// FormUtils calls around it; the default here is 0.
					order.massPayment = app.util.ValueParser.parseIntOrDefault(0, fieldValue);
					order.setFieldValue(order.massPayment, "MassPayment");
				} else if(fieldName.equalsIgnoreCase("CodeUIP")) {
					PaymentOrder order = (PaymentOrder) document;
					order.codeUip = fieldValue;
					order.setFieldValue(fieldValue, "CodeUIP");
				} else if(fieldName.equalsIgnoreCase("OperCode")) {
					PaymentOrder order = (PaymentOrder) document;
					order.operCode = fieldValue;
					order.setFieldValue(fieldValue, "OperCode");
				} else if(fieldName.equalsIgnoreCase("Reserv23")) {
					PaymentOrder order = (PaymentOrder) document;
					order.reserv23 = fieldValue;
					order.setFieldValue(fieldValue, "Reserv23");
				} else if(fieldName.equalsIgnoreCase("IncomeTypeCode")) {
					PaymentOrder order = (PaymentOrder) document;
					order.incomeTypeCode = fieldValue;
					order.setFieldValue(fieldValue, "IncomeTypeCode");
				} else if(fieldName.equalsIgnoreCase("Phone")) {
					PaymentOrder order = (PaymentOrder) document;
					order.phone = fieldValue;
					order.setFieldValue(fieldValue, "Phone");
				} else if(fieldName.equalsIgnoreCase("Email")) {
					PaymentOrder order = (PaymentOrder) document;
					order.email = fieldValue;
					order.setFieldValue(fieldValue, "Email");
				}
			}
		} else if(localName.equalsIgnoreCase("c")) {
			// A "c" element may arrive before any "f", so it can create the order as well.
			if(document == null) {
				document = new PaymentOrder();
			}

			String trafficLightColor = attributes.getValue("u");
			String trafficLightDescription = attributes.getValue("p");
			String error = attributes.getValue("error");

			// Each status attribute is applied only when present, so a missing one leaves any
			// earlier value on the order; each is recorded under its own field name.
			if(trafficLightColor != null) {
				PaymentOrder order = (PaymentOrder) document;
				order.trafficLightColor = trafficLightColor;
				order.setFieldValue(trafficLightColor, "TrafficLightColor");
			}

			if(trafficLightDescription != null) {
				PaymentOrder order = (PaymentOrder) document;
				order.trafficLightDescription = trafficLightDescription;
				order.setFieldValue(trafficLightDescription, "TrafficLightDescription");
			}

			if(error != null) {
				PaymentOrder order = (PaymentOrder) document;
				order.error = error;
				order.setFieldValue(error, "Error");
			}
		}

		// Because super runs last, this element's fields are already on the order when the base
		// handler sees the element.
		super.startElement(uri, localName, name, attributes);
	}
}
