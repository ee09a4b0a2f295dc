/*
 * Reads status counters from the attributes of each "c" element into the public int fields. The
 * element name must be exactly lower-case "c", but attribute names match in any case. Each value
 * is parsed with a fallback of 0. A missing attribute leaves its counter unchanged, and a later
 * "c" element overwrites counts set by an earlier one.
 */
package app.xml;

import org.xml.sax.Attributes;

import app.util.FormUtils;

public final class StatusCountHandler extends BaseXmlHandler
{
	public int countSuccess;
	public int countFail;
	public int countAll;
	public int countSigned;
	public int countUnsigned;
	public int countSend;
	public int countUnsend;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals("c"))
			for (int i=0; i<attributes.getLength(); i++)
			{
				// Lower-casing lets "Success", "SUCCESS" and "success" all update countSuccess.
				String key = attributes.getLocalName(i).toLowerCase();
				String value = attributes.getValue(i);

				switch (key)
				{
					case "success":
						countSuccess = FormUtils.parseIntOrDefault(value, 0);
						break;

					case "fail":
						countFail = FormUtils.parseIntOrDefault(value, 0);
						break;

					case "all":
						countAll = FormUtils.parseIntOrDefault(value, 0);
						break;

					case "signed":
						countSigned = FormUtils.parseIntOrDefault(value, 0);
						break;

					case "unsigned":
						countUnsigned = FormUtils.parseIntOrDefault(value, 0);
						break;

					case "send":
						countSend = FormUtils.parseIntOrDefault(value, 0);
						break;

					case "unsend":
						countUnsend = FormUtils.parseIntOrDefault(value, 0);
						break;
				}
			}
	}
}
