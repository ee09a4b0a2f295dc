/*
 * Sets visible from one attribute, and the mode given at construction chooses the element. Modes 0
 * and 1 read s with v, mode 2 reads welcomeSlides with visible, and any other mode reads a with v.
 * Only the value "1" gives true, and the last matching element wins.
 */
package app.xml;

import org.xml.sax.Attributes;

/**
 * Обработчик XML, считывающий признак видимости из атрибута элемента.
 * Элемент и атрибут зависят от режима @p mode.
 */
public final class VisibilityHandler extends BaseXmlHandler {

	public final int mode;

	public boolean visible;


	public VisibilityHandler() {
		this(0);
	}

	public VisibilityHandler(int mode) {
		this.mode = mode;
		visible = false;
	}


	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		switch (mode) {
			case 0:
			case 1:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("s")) {
					visible = "1".equals(attributes.getValue("v"));
				}
				break;
			case 2:
				super.startElement(uri, localName, qName, attributes);
				// Unlike modes 0 and 1, these element names are matched case-sensitively.
				if ("welcomeSlides".equals(localName)) {
					visible = "1".equals(attributes.getValue("visible"));
				}
				break;
			default:
				super.startElement(uri, localName, qName, attributes);
				if ("a".equals(localName)) {
					visible = "1".equals(attributes.getValue("v"));
				}
				break;
		}
	}
}
