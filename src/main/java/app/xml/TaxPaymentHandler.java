/*
 * Collects a tax payment lookup result from SAX events and copies it into a PaymentOrder. An "s"
 * element gives the validity flag, id and type; each "p" element sets one vendor or amount value
 * named by its "n" attribute. fillOrder belongs after parsing; values never seen keep their
 * defaults of 0 or null.
 */
package app.xml;

import com.valritix.mbcphone.structures.PaymentOrder;

import org.xml.sax.Attributes;

public final class TaxPaymentHandler extends BaseXmlHandler {

	public boolean isValid;
	public String docId;
	public int docType;
	public double nds;
	public String vendorName;
	public String vendorInn;
	public String vendorKpp;
	public double amount;
	public String vendorAccount;
	public String vendorBik;

	/**
	 * Copies only the amount and vendor values; isValid, docId and docType stay on the handler.
	 */
	public void fillOrder(PaymentOrder order) {
		order.setAmount(amount);
		order.nds = nds;
		order.setFieldValue(order.nds, "NDS");
		order.setReceiver(vendorName);
		order.receiverInn = vendorInn;
		order.setFieldValue(order.receiverInn, "ReceiverINN");
		order.receiverKpp = vendorKpp;
		order.setFieldValue(order.receiverKpp, "ReceiverKPP");
		order.setReceiverAccount(vendorAccount);
		order.receiverBic = vendorBik;
		order.setFieldValue(order.receiverBic, "ReceiverBIC");
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		super.startElement(uri, localName, name, attributes);
		if(localName.equalsIgnoreCase("s")) {
			isValid = "1".equals(attributes.getValue("v"));
			docId = attributes.getValue("i");
			// ValueParser takes the default first, here 0.
			docType = app.util.ValueParser.parseIntOrDefault(0, attributes.getValue("t"));
		} else if(localName.equalsIgnoreCase("p")) {
			String field = attributes.getValue("n");
			String value = attributes.getValue("v");
			// Field names are matched exactly, case included; names not listed are ignored.
			switch(field) {
				case "TaxSum": {
					nds = app.util.ValueParser.parseDoubleOrDefault(0.0, value);
					break;
				}
				case "VendorName": {
					vendorName = value;
					break;
				}
				case "VendorBIK": {
					vendorBik = value;
					break;
				}
				case "VendorINN": {
					vendorInn = value;
					break;
				}
				case "VendorKPP": {
					vendorKpp = value;
					break;
				}
				case "VendorAccount": {
					vendorAccount = value;
					break;
				}
				case "Amount": {
					amount = app.util.ValueParser.parseDoubleOrDefault(0.0, value);
					break;
				}
			}
		}
	}
}
