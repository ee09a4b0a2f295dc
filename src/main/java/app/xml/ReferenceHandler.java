/*
 * Collects items from a list response, in one of three modes, together with a visibility flag.
 * Mode 0 turns r elements into OneTimeServiceType entries and mode 1 turns them into
 * ReferenceParams. Any other mode turns a elements into StatementDistribution entries, with fields
 * keyed by name. The no-argument constructor selects mode 2 and creates the list up front. The int
 * constructor leaves items null until the first entry and starts visible at true.
 */
package app.xml;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.StatementDistribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public final class ReferenceHandler extends BaseXmlHandler {

	public final int mode;
	public List items;
	/**
	 * False by default with the no-argument constructor and true with the int constructor. In
	 * modes 0 and 1, a p element without l keeps the current value.
	 */
	public boolean visible;


	public ReferenceHandler() {
		this.mode = 2;
		items = new ArrayList();
	}

	public ReferenceHandler(int mode) {
		this.mode = mode;
		this.visible = true;
	}


	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		switch (mode) {
			case 0 : // Список услуг
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("p")) {
					int index = attributes.getIndex("l");
					if (index >= 0) {
						visible = "1".equals(attributes.getValue(index));
					}
				} else if (localName.equalsIgnoreCase("r")) {
					String id = attributes.getValue("id");
					String name = attributes.getValue("name");
					// Both id and name must be non-empty, or the r element is skipped. Each
					// service gets an empty itemsByKey map.
					if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
						OneTimeServiceType service = new OneTimeServiceType();
						service.code = id;
						service.name = name;
						service.itemsByKey = new HashMap();
						items = items != null ? items : new ArrayList();
						items.add(service);
					}
				}
				break;

			case 1 : // Список параметров справок
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("p")) {
					int index = attributes.getIndex("l");
					if (index >= 0) {
						visible = "1".equals(attributes.getValue(index));
					}
				} else if (localName.equalsIgnoreCase("r")) {
					String id = attributes.getValue("id");
					String name = attributes.getValue("name");
					// Only id is required here, so referenceName may be null.
					if (!TextUtils.isEmpty(id)) {
						ReferenceParams service = new ReferenceParams(id);
						service.referenceName = name;
						items = items != null ? items : new ArrayList();
						items.add(service);
					}
				}
				break;

			default: // Рассылка выписок
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("ds")) {
					// A ds element without l gives false, since "1".equals(null) is false.
					visible = "1".equals(attributes.getValue("l"));
				} else if (localName.equalsIgnoreCase("a") && attributes.getLength() > 1) {
					StatementDistribution useradditional = new StatementDistribution();

					for (int i = 0; i < attributes.getLength(); i++) {
						String name = attributes.getLocalName(i);
						String value = attributes.getValue(i);
						String key;
						// Attribute names are matched ignoring case, and unknown names are
						// skipped. For example, a with i="7" and e="addr" sets BankRecordID to 7
						// and ExportEmail to addr.
						if (name.equalsIgnoreCase("i")) {
							key = "BankRecordID";
						} else if (name.equalsIgnoreCase("g")) {
							key = "CustomerBankRecordID";
						} else if (name.equalsIgnoreCase("a")) {
							key = "Account";
						} else if (name.equalsIgnoreCase("p")) {
							key = "ExportPeriodCode";
						} else if (name.equalsIgnoreCase("f")) {
							key = "ExportFormatCode";
						} else if (name.equalsIgnoreCase("e")) {
							key = "ExportEmail";
						} else {
							continue;
						}
						useradditional.setFieldValue(value, key);
					}

					// Uses the list created by the no-argument constructor, or creates it here.
					items = items != null ? items : new ArrayList();
					items.add(useradditional);
				}
				break;
		}
	}
}
