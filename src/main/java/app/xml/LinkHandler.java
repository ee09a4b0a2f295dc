/*
 * Captures a value and an act ID from SAX attributes, with the source chosen by mode. Mode 0 reads
 * "a" and "q" from any "f" element, and any other mode reads "v" and "idAct" from an "s" element.
 * Each matching element overwrites the previous result, so the last match wins.
 */
package app.xml;

import org.xml.sax.Attributes;

public final class LinkHandler extends BaseXmlHandler
{
	public String value;
	public String actId;

	public final int mode;

	public LinkHandler(int mode)
	{
		this.mode = mode;
		// In mode 1 both fields stay null until a matching element is seen.
		if (mode != 1)
		{
			value = "";
			actId = "";
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		switch (mode)
		{
			default:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("s"))
				{
					value = attributes.getValue("v");
					actId = attributes.getValue("idAct");
				}
				break;

			case 0:
				super.startElement(uri, localName, qName, attributes);
				try
				{
					if (localName.equalsIgnoreCase("f"))
						for (int i = 0; i < attributes.getLength(); ++i)
							switch (attributes.getLocalName(i).toLowerCase())
							{
								case "a":
									value = attributes.getValue(i);
									break;

								case "q":
									actId = attributes.getValue(i);
									break;
							}
				}
				catch (Exception e)
				{}
		}
	}
}
