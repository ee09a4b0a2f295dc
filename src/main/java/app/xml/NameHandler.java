/*
 * Extracts one string into value, with the element and attribute chosen by mode. Mode 0 reads
 * "link" from an "r" element, mode 1 reads "l" from an "r" element, and mode 2 reads "v" from an
 * "f" element. Any other mode, including the 3 set by the no-argument constructor, reads
 * "marketInternationalName" from "translateNameMarket"; there the names must match exactly in
 * case. A later match overwrites an earlier one.
 */
package app.xml;

import org.xml.sax.Attributes;

public final class NameHandler extends BaseXmlHandler
{
	public String value;

	public final int mode;

	public NameHandler()
	{
		mode = 3;
		value = null;
	}

	public NameHandler(int mode)
	{
		this.mode = mode;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		switch (mode)
		{
			default:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equals("translateNameMarket"))
					for (int i=0; i<attributes.getLength(); i++)
					{
						String val = attributes.getValue(i);
						// This switch on the exact attribute name skips all other attributes of
						// the element.
						switch (attributes.getLocalName(i))
						{
							case "marketInternationalName":
								value = val;
								break;
						}
					}
				break;

			case 2:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("f"))
					value = attributes.getValue("v");
				break;

			case 1:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("r"))
					this.value = attributes.getValue("l");
				break;

			case 0:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("r"))
				{
					this.value = attributes.getValue("link");
					break;
				}
		}
	}
}
