/*
 * Parses a gateway response into fields the caller reads after parsing. These are the last F
 * element's size, name, id and description, the comment and data texts from C and D, key
 * descriptions from K, a signature value from S, and an error list. endElement relies on the
 * context left by setRequest, so in the verifysign context the verifySignValues list exists before
 * any D element closes. Each closing D then appends its data to that list. criticalError stays set
 * once any error element has type CRITICAL_ERROR.
 */
package app.xml;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.model.ClientDocument;
import app.model.ConfirmationMethod;
import app.model.DataBundle;
import app.model.DocumentHolder;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.Properties;

import org.xml.sax.Attributes;

/**
 * Базовый обработчик XML-ответа шлюза: элементы F, C, D, ключи K, значение подписи S
 * и список ошибок errorList.
 * <p>
 * Признак критической ошибки выставляется, если атрибут type элемента error равен
 * "CRITICAL_ERROR".
 */
public class ResponseHandler extends BaseXmlHandler {

	public String data;

	public String description;
	public String comment;
	public String signValue;
	/**
	 * Null until an errorList element opens; error elements before that only affect criticalError.
	 */
	public DataBundle errorList;

	public int fieldSize;
	public String fieldName;
	public String fieldId;
	public boolean criticalError; // признак критической ошибки для обрабатываемого сервиса

	/**
	 * Holds one CryptoKeyInfo per K element, in document order.
	 */
	public final ArrayList keys;
	public boolean certEnabled;
	public ArrayList verifySignValues;

	public ResponseHandler() {
		description = "";
		comment = "";
		data = "";
		keys = new ArrayList();
		certEnabled = false;
	}

	@Override
	public final void setRequest(Properties parameters) throws CloneNotSupportedException {
		super.setRequest(parameters);
		// requestContext is the value left by the base setRequest. Other contexts leave
		// verifySignValues null, and endElement adds to it only in this same context.
		if (requestContext.equals("verifysign")) {
			verifySignValues = new ArrayList();
		}
	}

	@Override
	 public void startElement(String uri, String localName, String qName, Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("F")) { // Информация об ожидаемом элементе
			int index = attributes.getIndex("s");
			// Without an s attribute, fieldSize keeps its previous value. description is
			// overwritten even when d is missing, so it may become null.
			if (index != -1) {
				fieldSize = app.util.ValueParser.parseIntOrDefault(Integer.MIN_VALUE, attributes.getValue("s"));
			}
			fieldName = attributes.getValue("n");
			fieldId = attributes.getValue("i");
			description = attributes.getValue("d");

		} else if (localName.equalsIgnoreCase("C")) { // Инструкция по подтверждению
			certEnabled = "1".equals(attributes.getValue("ce"));
			// comment and data are reset at their start tags and filled from text at their end
			// tags.
			comment = "";
		} else if (localName.equalsIgnoreCase("D")) { // Дополнительная информация/Данные
			data = "";
		} else if (localName.equalsIgnoreCase("K")) { // Описание используемого ключа
			CryptoKeyInfo cryptoKeyInfo = new CryptoKeyInfo();

			cryptoKeyInfo.name = attributes.getValue("u");
			cryptoKeyInfo.value = attributes.getValue("p");
			cryptoKeyInfo.keySize = FormUtils.parseIntOrDefault(attributes.getValue("n"), -1);

			ConfirmationMethod method = null;
			String type = attributes.getValue("t");
			// A missing or empty t defaults to SMS. For example, t="4" gives PAY_CONTROL and also
			// reads k and o, while a value such as "2" leaves algorithm unset.
			if (type == null || type.equals("")) {
				type = "1";
			}
			switch (type) {
				case "1": // SMS
					method = ConfirmationMethod.SMS;
					break;
				case "3": // E-token
					method = ConfirmationMethod.E_TOKEN;
					break;
				case "4": // PAY-Control
					method = ConfirmationMethod.PAY_CONTROL;
					cryptoKeyInfo.owner = attributes.getValue("k");
					cryptoKeyInfo.version = FormUtils.parseIntOrDefault(attributes.getValue("o"), -1);
					break;
			}
			if (method != null) {
				cryptoKeyInfo.algorithm = method;
			}
			keys.add(cryptoKeyInfo);
		} else if (localName.equalsIgnoreCase("S")) { // Значение ЭП
			int index = attributes.getIndex("v");
			if (index != -1) {
				signValue = attributes.getValue("v");
			}
		} else if (localName.equalsIgnoreCase("errorList")) { // Тег списка ошибок
			errorList = new DataBundle();
		} else if (localName.equalsIgnoreCase("error")) { // Тег ошибки
			String name = attributes.getValue("message");
			if (errorList != null && !TextUtils.isEmpty(name)) {
				String dicName = attributes.getValue("type");
				ClientDocument clientDocument;
				try {
					// A missing type, or a name with no matching constant, lands in the catch and
					// maps to ClientDocument.ERROR.
					clientDocument = ClientDocument.valueOf(dicName.toUpperCase());
				} catch (Exception ex) {
					clientDocument = ClientDocument.ERROR;
				}
				String field = attributes.getValue("field");
				DocumentHolder holder = new DocumentHolder(name, clientDocument);
				// Errors are grouped under their field attribute, which may be null.
				errorList.add(field, holder);
			}

			if (!criticalError) {
				String type = attributes.getValue("type");
				// This comparison is case-sensitive, unlike the upper-cased enum lookup above.
				criticalError = "CRITICAL_ERROR".equals(type);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		 if (localName.equalsIgnoreCase("C")) { // Инструкция по подтверждению
			comment = text.toString();
		} else if (localName.equalsIgnoreCase("D")) { // Дополнительная информация/Данные
			data = text.toString();
			if (requestContext.equals("verifysign")) {
				verifySignValues.add(data);
			}
		}
	}
}
