package app.xml;

import com.valritix.mbcphone.structures.DictionaryField;

import app.model.DictionaryRegistry;
import app.model.FormatType;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Обработчик XML-сообщения, собирающий описания справочников (элементы I)
 * и их полей (элементы F).
 */
public final class DictionaryHandler2 extends DefaultHandler {

	public final HashMap dictionaries = new HashMap();

	public DictionaryRegistry currentDictionary;
	public HashMap currentFields;


	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("I")) { // Описание справочника
			currentDictionary = new DictionaryRegistry();
			currentFields = new HashMap();

			//Считываем значение атрибута в переменную dictionaryName
			currentDictionary.dictionaryName = attributes.getValue("FN");
			currentDictionary.enabled = "1".equals(attributes.getValue("E"));
			currentDictionary.count = app.util.ValueParser.parseIntOrDefault(0, attributes.getValue("F"));
			currentDictionary.caption = attributes.getValue("ABT");
			currentDictionary.description = attributes.getValue("AFT");
			currentDictionary.placeholder = attributes.getValue("EFT");
			currentDictionary.tag = attributes.getValue("DC");

			// MI: "1" — блок скрыт, "2" — блок заблокирован
			String lock = attributes.getValue("MI");
			currentDictionary.hidden = "1".equals(lock);
			currentDictionary.locked = "2".equals(lock);
		} else if (localName.equalsIgnoreCase("F")) { // Описание поля справочника
			DictionaryField field = new DictionaryField();
			field.fieldName = attributes.getValue("FN");
			field.readOnly = "1".equals(attributes.getValue("S"));
			field.visibilityCode = app.util.ValueParser.parseIntOrDefault(0, attributes.getValue("V"));
			// For example, V="2" gives visibilityCode 2 and visible true.
			field.visible = field.visibilityCode != 0;
			field.required = "1".equals(attributes.getValue("SR"));
			field.type = FormatType.getFormatTypeByName(attributes.getValue("DA"));
			field.label = attributes.getValue("SR_FIELD");

			// A later F with the same FN replaces the earlier field in the map.
			currentFields.put(field.fieldName, field);
		}
	}


	@Override
	public final void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equalsIgnoreCase("I")) {
			currentDictionary.sortSelectedFields();
			currentDictionary.collectListFields();
			dictionaries.put(currentDictionary.dictionaryName, currentDictionary);
		} else if (localName.equalsIgnoreCase("F")) {
			currentDictionary.fields = currentFields;
		}
	}
}
