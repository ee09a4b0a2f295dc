/*
 * Copies each "f" element's "n" name and "v" value onto the document held by the base handler,
 * matching the element name in any letter case. CancelDocAmount is converted to a double and
 * CancelDocDate to a long, each with a zero fallback, and every other field is stored as the raw
 * string.
 */
package app.xml;

import com.valritix.mbcphone.structures.BaseDocument;

import app.util.FormUtils;

import org.xml.sax.Attributes;

public final class DocumentFieldHandler extends DocumentElementHandler
{
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("f"))
		{
			String name = attributes.getValue("n");
			String value = attributes.getValue("v");
			BaseDocument d;
			Object object = value;

			switch (name)
			{
				case "CancelDocAmount":
					d = document;
					object = FormUtils.parseDoubleOrDefault(value, 0.0);
					break;

				case "CancelDocDate":
					d = document;
					object = FormUtils.parseLongOrDefault(value, 0L);
					break;

				default:
					d = document;
					break;
			}

			d.setFieldValue(object, name);
		}
	}

	public DocumentFieldHandler(BaseDocument doc, int mode)
	{
		super(doc, mode);
	}
}
