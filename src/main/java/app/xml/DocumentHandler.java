/*
 * Base SAX handler for documents. It fills the optional BaseDocument from f elements and takes the
 * editable flag from a ds element. It also collects extra fields from addparam elements that
 * appear inside an addparams block. Subclasses that override startElement or endElement reach this
 * handling only through their super calls.
 */
package app.xml;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CustomField;

import app.convert.CustomFieldParser;
import app.util.FormUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Базовый обработчик XML-сообщения, парсящий документы.
 */
public abstract class DocumentHandler extends BaseXmlHandler {

	/**
	 * Stays true unless a ds element carries an l attribute; then any value other than "1" makes
	 * it false.
	 */
	public boolean editable = true;
	public BaseDocument document;

	public boolean inAddParams;
	public ArrayList addParams; // доп. поля из блока addparams


	public DocumentHandler() {
	}

	public DocumentHandler(BaseDocument document) {
		this.document = document;
	}


	public BaseDocument getDocument() {
		return document;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("ds")) { // Метка редактируемого документа
			int index = attributes.getIndex("l");
			if (index >= 0) {
				editable = attributes.getValue(index).equals("1");
			}
		} else if (localName.equalsIgnoreCase("f")) { // Поле описания документа
			String name = attributes.getValue("n");
			String value = attributes.getValue("v");

			// Without a document, f elements are read and ignored, and names outside the cases
			// below change nothing.
			if (document != null) {
				switch (name) {
					case "Status":
						// A missing or unparseable Status is passed Integer.MIN_VALUE as its
						// default, and DocumentDate is passed null.
						document.setStatus(FormUtils.parseIntOrDefault(value, Integer.MIN_VALUE));
						break;
					case "DocumentDate":
						document.setDocumentDate(FormUtils.parseLongOrDefault(value, null));
						break;
					case "NoteFromBank":
						document.setNoteFromBank(value);
						break;
					case "DocumentNumber":
						document.setDocumentNumber(value);
						break;
					case "BankRecordID":
						document.setBankRecordId(value);
						break;
					case "MobileSignatures":
						// The signature is stored both in the signature field and among the
						// document's field values, under the name MobileSignatures.
						document.signature = value;
						document.setFieldValue(value, name);
						break;
				}
			}
		} else if (localName.equalsIgnoreCase("addparams")) {
			inAddParams = true;
			// Each addparams block starts a new list, so after parsing addParams holds only the
			// last block's fields. endElement clears the flag but keeps the list.
			addParams = new ArrayList();
		} else if (localName.equalsIgnoreCase("addparam") && inAddParams) { // Описание доп.поля
			// Fields the parser returns as null are skipped.
			CustomField field = CustomFieldParser.parseCustomField(attributes);
			if (field != null) {
				addParams.add(field);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("addparams")) {
			inAddParams = false;
		}
	}
}
