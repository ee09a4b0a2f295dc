/*
 * Abstract invoice document whose fields live in metadata loaded for the subclass's type name. The
 * no-argument constructor seeds payer, receiver, sum, message and template fields and an empty
 * product list. The copy constructor copies the payer, receiver, sum and message values and
 * rebuilds each product row as a new InvoiceGoods. appendCommonFields writes these fields as
 * "p"-prefixed XML elements, with one "row" element per product under a "Products" element.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.util.FormUtils;

public abstract class Invoice extends BaseDocument {
	public Invoice() {
		super();
		// Calls the subclass's getTypeName from inside this constructor, before the subclass's own
		// field initialisers have run; the defaults below are set after the metadata is loaded.
		loadMetadata(getTypeName());
		setFieldValue("", "PayerJurAddress");
		setFieldValue("", "PayerName");
		setFieldValue("", "PayerINN");
		setFieldValue("", "PayerKPP");

		setFieldValue("", "ReceiverJurAddress");
		setFieldValue("", "ReceiverName");
		setFieldValue("", "ReceiverINN");
		setFieldValue("", "ReceiverKPP");

		// Stored as the double 0.0, so getDocSum reads back 0.0 on a new invoice.
		setFieldValue(0d, "DocSum");
		setFieldValue("", "MessageForPayer");

		setFieldValue("", "TemplateName");
		setFieldValue("", "SaveTemplate");

		// The copy constructor and the XML writer cast this list to ArrayList<InvoiceGoods>, so
		// any entry added to it must be an InvoiceGoods, or iterating it throws
		// ClassCastException.
		setFieldValue(new ArrayList<BaseStructure>(), "Products");
	}

	public Invoice(Parcel in) {
		super(in);
	}

	@Override
	public final Long getLongValue(String fieldName) {
		BaseAbstractField f = getMetaField(fieldName);
		// A value that does not convert gives the null default; a name with no field falls back to
		// the base class.
		return f != null ? FormUtils
			.objectToLongOrDefault(f.value, null) :
			super.getLongValue(fieldName);
	}

	@Override
	public final String getStringValue(String fieldName) {
		BaseAbstractField f = getMetaField(fieldName);
		// A name with no field gives "" without asking the base class.
		return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
	}

	/**
	 * Runs super(invoice) first, then reloads the metadata and copies values through the source's
	 * getters, so a null source text arrives here as "".
	 */
	public Invoice(Invoice invoice) {
		super(invoice);

		loadMetadata(getTypeName());

		setFieldValue(invoice.getStringValue("PayerJurAddress"),
			"PayerJurAddress");
		setFieldValue(invoice.getStringValue("PayerName"), "PayerName");
		setFieldValue(invoice.getStringValue("PayerINN"), "PayerINN");
		setFieldValue(invoice.getStringValue("PayerKPP"), "PayerKPP");

		setFieldValue(invoice.getStringValue("ReceiverJurAddress"),
			"ReceiverJurAddress");
		setFieldValue(invoice.getStringValue("ReceiverName"), "ReceiverName");
		setFieldValue(invoice.getStringValue("ReceiverINN"), "ReceiverINN");
		setFieldValue(invoice.getStringValue("ReceiverKPP"), "ReceiverKPP");

		// Copied as a primitive double; a source with no DocSum field gives 0.0.
		setFieldValue(invoice.getDocSum("DocSum"), "DocSum");
		setFieldValue(invoice.getStringValue("MessageForPayer"), "MessageForPayer");

		@SuppressWarnings("unchecked")
		final ArrayList<InvoiceGoods> srcProducts =
			(ArrayList<InvoiceGoods>) (invoice.getMetaField("Products").value);
		ArrayList<BaseStructure> products = new ArrayList<>();
		// Each product row is copied and its fields set again from the source, with "" for missing
		// text and 0.0 for missing numbers. TableRecordID is blanked on every copy.
		for (InvoiceGoods s : srcProducts) {
			InvoiceGoods invoiceGoods = new InvoiceGoods(s);
			invoiceGoods.loadMetadata("InvoiceGoods");
			invoiceGoods.setFieldValue("", "TableRecordID");
			invoiceGoods.setFieldValue(FormUtils.toStringOrDefault(s
				.getMetaField("Name").value, ""), "Name");
			invoiceGoods.setFieldValue(s.getMetaField("Price").getDoubleOrDefault(0d), "Price");
			invoiceGoods.setFieldValue(s.getMetaField("Amount").getDoubleOrDefault(0d), "Amount");
			invoiceGoods.setFieldValue(FormUtils.toStringOrDefault(s.getMetaField("Units").value, ""), "Units");
			invoiceGoods.setFieldValue(FormUtils.toStringOrDefault(s.getMetaField("NdsType").value, ""), "NdsType");
			invoiceGoods.setFieldValue(s.getMetaField("Nds").getDoubleOrDefault(0d), "Nds");
			invoiceGoods.setFieldValue(s.getMetaField("Sum").getDoubleOrDefault(0d), "Sum");

			products.add(invoiceGoods);
		}
		setFieldValue(products, "Products");
	}

	@Override
	public void appendCommonFields(String namespace,
									  Document document, Element parentNode) throws Exception {
		// Passes the prefix "p" to the base class and to every element here, whatever the
		// namespace argument holds.
		super.appendCommonFields("p", document, parentNode);
		parentNode.appendChild(createXmlElement(document,
			"CustomerBankRecordID", customerBankRecordId, "p"));

		parentNode.appendChild(createXmlElement(document, "PayerName",
			FormUtils.toStringOrDefault(getMetaField("PayerName").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "PayerINN",
			FormUtils.toStringOrDefault(getMetaField("PayerINN").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "PayerKPP",
			FormUtils.toStringOrDefault(getMetaField("PayerKPP").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "PayerJurAddress",
			FormUtils.toStringOrDefault(getMetaField("PayerJurAddress").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "ReceiverName",
			FormUtils.toStringOrDefault(getMetaField("ReceiverName").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "ReceiverINN",
			FormUtils.toStringOrDefault(getMetaField("ReceiverINN").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "ReceiverKPP",
			FormUtils.toStringOrDefault(getMetaField("ReceiverKPP").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "ReceiverJurAddress",
			FormUtils.toStringOrDefault(getMetaField("ReceiverJurAddress").value, ""), "p"));

		// String.valueOf of a double, so a sum of 1500.5 is written as "1500.5" and zero as "0.0".
		parentNode.appendChild(createXmlElement(document, "DocSum", String.valueOf(getDocSum("DocSum")), "p"));

		parentNode.appendChild(createXmlElement(document, "MessageForPayer",
			FormUtils.toStringOrDefault(getMetaField("MessageForPayer").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "SaveTemplate",
			FormUtils.toStringOrDefault(getMetaField("SaveTemplate").value, ""), "p"));
		parentNode.appendChild(createXmlElement(document, "TemplateName",
			FormUtils.toStringOrDefault(getMetaField("TemplateName").value, ""), "p"));

		// The Products element is appended even when the list is empty, so the XML always contains
		// it.
		Node products = parentNode.appendChild(
			createXmlElement(document, "Products", "", "p"));
		@SuppressWarnings("unchecked")
		final ArrayList<InvoiceGoods> srcProducts =
			(ArrayList<InvoiceGoods>) (getMetaField("Products").value);
		// Each row uses the "field" prefix. Numbers go through String.valueOf of a double, so an
		// Amount of 2 is written as "2.0".
		if (srcProducts.size() > 0) {
			for (InvoiceGoods s : srcProducts) {
				Node t = products.appendChild(document.createElement("row"));

				t.appendChild(createXmlElement(document, "TableRecordID",
					FormUtils.toStringOrDefault(s.getMetaField("TableRecordID").value, ""), "field"));
				t.appendChild(createXmlElement(document, "Name",
					FormUtils.toStringOrDefault(s.getMetaField("Name").value, ""), "field"));
				t.appendChild(createXmlElement(document, "Price",
					String.valueOf(s.getMetaField("Price").getDoubleOrDefault(0d).doubleValue()), "field"));
				t.appendChild(createXmlElement(document, "Amount",
					String.valueOf(s.getMetaField("Amount").getDoubleOrDefault(0d).doubleValue()), "field"));
				t.appendChild(createXmlElement(document, "Units",
					FormUtils.toStringOrDefault(s.getMetaField("Units").value, ""), "field"));
				t.appendChild(createXmlElement(document, "Nds",
					String.valueOf(s.getMetaField("Nds").getDoubleOrDefault(0d).doubleValue()), "field"));
				t.appendChild(createXmlElement(document, "Sum",
					String.valueOf(s.getMetaField("Sum").getDoubleOrDefault(0d).doubleValue()), "field"));
			}
		}
	}

	/**
	 * Always reads the "DocSum" field, whatever name is passed in; if that field is absent, the
	 * result is 0.
	 */
	public final double getDocSum(String fieldName) {
		BaseMetaField f = getMetaField("DocSum");
		return f != null ? f.getDoubleOrDefault(0.0) : 0d;
	}
}
