/*
 * Builds a OneTimeServiceType, for the service id given at construction, from a service
 * description response. The service element creates the object, and later currency, addparam and
 * attachments blocks add to it only once it exists. Nested blocks are gathered in the working
 * fields currencies, attachments, docsBlock and templateList. endElement attaches each of these to
 * its parent and clears it, so a block's start and end tags must enclose its children.
 */
package app.xml;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;

import app.convert.CustomFieldParser;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public final class ServiceHandler extends BaseXmlHandler {

	public final String serviceId;

	public OneTimeServiceType service;
	public ArrayList currencies;
	public ArrayList attachments;
	/**
	 * Counts attachment elements over the whole parse without resetting, and gives each block its
	 * 1-based position. For example, with three attachments where the second has no id, blocks
	 * numbered 1 and 3 are made.
	 */
	public int attachmentCount;
	public ServiceDocsBlock docsBlock;
	public ArrayList templateList;


	public ServiceHandler(String serviceId) {
		this.serviceId = serviceId;
	}


	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("service")) { // заголовок услуги
			OneTimeServiceType service = new OneTimeServiceType();
			service.code = serviceId;
			service.itemsByKey = new HashMap();
			this.service = service;
			for (int i = 0; i < attributes.getLength(); i++) {
				// Attribute names are lower-cased first, so context, Context and CONTEXT are
				// treated alike; unknown names are ignored.
				String name = attributes.getLocalName(i).toLowerCase();
				String value = attributes.getValue(i);
				switch (name) {
					case "context":
						this.service.group = value;
						break;
					case "selectacc":
						this.service.enabled = "1".equals(value);
						break;
					case "closeacc":
						this.service.required = "1".equals(value);
						break;
					case "name":
						this.service.name = value;
						break;
					case "attach":
						this.service.visible = "1".equals(value);
						break;
					case "desc":
						this.service.description = value;
						break;
					case "numberacc":
						// A missing or unparseable numberacc is passed null as its default.
						this.service.sortOrder = FormUtils.parseIntOrDefault(value, null);
				}
			}
		} else if (localName.equalsIgnoreCase("currency")) { // Список валют в контексте услуги
			if (service != null) {
				currencies = new ArrayList();
			}
		} else if (localName.equalsIgnoreCase("c")) { // Валюта
			String key = attributes.getValue("isoCode");
			// A c element counts only inside an open currency block, after a service exists and
			// when it has an isoCode.
			if (service != null && currencies != null && key != null) {
				currencies.add(key);
			}
		} else if (localName.equalsIgnoreCase("addparam")) { // Список параметров в контексте услуги
			if (service != null) {
				CustomField field = CustomFieldParser.parseCustomField(attributes);
				if (field != null) {
					Map items = service.itemsByKey;
					if (items == null) {
						items = new HashMap();
					}
					service.itemsByKey = items;
					// Fields are keyed by name, so a later addparam with the same name replaces
					// the earlier one.
					items.put(field.name, field);
				}
			}
		} else if (localName.equalsIgnoreCase("attachments")) { // Список формуляров/файлов в контексте услуги
			attachments = new ArrayList();
		} else if (localName.equalsIgnoreCase("attachment")) { // Формуляр
			if (attachments != null) {
				// A new template list is started for every attachment, but a block is built only
				// when id is non-empty. File elements under an attachment that has no block are
				// not collected.
				templateList = new ArrayList();
				attachmentCount++;
				String id = attributes.getValue("id");
				String mimetype = attributes.getValue("type");
				if (!TextUtils.isEmpty(id)) {
					String name = attributes.getValue("name");
					String desc = attributes.getValue("hint");
					boolean required = "1".equals(attributes.getValue("req"));
					docsBlock = new ServiceDocsBlock(id, attachmentCount, name, required, desc);
				}
			}
		} else if (localName.equalsIgnoreCase("file") && docsBlock != null) { // Файл
			String id = attributes.getValue("id");
			String name = attributes.getValue("name");
			String desc = attributes.getValue("comment");
			ServiceDocsBlock.Template t = new ServiceDocsBlock.Template(id, name, desc);
			templateList.add(t);
		}
	}


	@Override
	public final void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("currency")) { // Список валют в контексте услуги
			if (service != null) {
				// The currencies list is handed to the service as its tags and then dropped from
				// the handler.
				service.tags = currencies;
			}
			currencies = null;
		} else if (localName.equalsIgnoreCase("attachment")) { // Формуляр
			if (docsBlock != null) {
				docsBlock.templates = templateList;
				// Only blocks that were built reach the attachments list, each carrying the
				// templates gathered under it.
				attachments.add(docsBlock);
			}
			templateList = null;
			docsBlock = null;
		} else if (localName.equalsIgnoreCase("attachments")) { // Список формуляров/файлов в контексте услуги
			if (service != null) {
				service.items = attachments;
			}
			attachments = null;
		}
	}
}
