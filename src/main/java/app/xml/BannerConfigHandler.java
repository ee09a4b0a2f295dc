/*
 * Parses a banner configuration XML stream into two banner lists, a list of close reasons and a
 * swipe duration. A FullscreenType or BlockType element opens a section whose name is held in
 * currentBlockType until its end tag clears it. Each banner element inside a section is appended
 * to that section's list. closeReason and BlockTypeSwipeDuration elements are read wherever they
 * appear.
 */
package app.xml;

import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.CloseReason;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class BannerConfigHandler extends BaseXmlHandler {

	public int blockSwipeDuration;

	public final ArrayList<Banner> fullscreenBanners = new ArrayList<Banner>();
	public final ArrayList<Banner> blockBanners = new ArrayList<Banner>();
	public final ArrayList<CloseReason> closeReasons = new ArrayList<CloseReason>();

	/**
	 * Holds the section's local name as written in the XML, so the later checks also ignore case;
	 * it is null outside any section.
	 */
	public String currentBlockType;


	@Override
	public final void startElement(String namespaceURI, String localName, String qName,
							 Attributes attributes) {
		super.startElement(namespaceURI, localName, qName, attributes);
		if (localName.equalsIgnoreCase("FullscreenType") || localName.equalsIgnoreCase(
				"BlockType")) {
			currentBlockType = localName;
		} else if (localName.equals("banner")) {
			// Text fields start as "" and numbers as 0, so an attribute missing from the element
			// leaves these values instead of null.
			Banner banner = new Banner();
			banner.title = "";
			banner.subtitle = "";
			banner.imageUrl = "";
			banner.linkUrl = "";
			banner.description = "";
			banner.sortOrder = 0;
			banner.displayType = 0;
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getLocalName(i);
				String value = attributes.getValue(i);
				// Attribute names are matched case-sensitively, unlike the section names, and
				// unknown attributes are skipped. The mapping is: id to title, name to imageUrl,
				// link to description, bcg to linkUrl, imageBase64 to subtitle, showingDuration to
				// displayType and priority to sortOrder.
				switch (name) {
					case "id":
						banner.title = value;
						break;
					case "showingDuration":
						banner.displayType = app.util.ValueParser.parseIntOrDefault(0, value);
						break;
					case "priority":
						banner.sortOrder = app.util.ValueParser.parseIntOrDefault(0, value);
						break;
					case "bcg":
						banner.linkUrl = value;
						break;
					case "imageBase64":
						banner.subtitle = value;
						break;
					case "link":
						banner.description = value;
						break;
					case "name":
						banner.imageUrl =  value;
						break;
				}
			}
			ArrayList<Banner> list;
			if ("FullscreenType".equalsIgnoreCase(currentBlockType)) {
				list = fullscreenBanners;
			} else if ("BlockType".equalsIgnoreCase(currentBlockType)) {
				list = blockBanners;
			} else {
				// A banner outside both sections is built but dropped.
				return;
			}
			list.add(banner);
		} else if (localName.equals("BlockTypeSwipeDuration")) {
			blockSwipeDuration = app.util.ValueParser.parseIntOrDefault(0, attributes.getValue("value"));
		} else if (localName.equals("closeReason")) {
			// Unset values are -1, "" and -1. Here priority fills code and memo fills priority.
			CloseReason closeReason = new CloseReason();
			closeReason.code = -1;
			closeReason.name = "";
			closeReason.priority = -1;
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getLocalName(i);
				String value = attributes.getValue(i);
				switch (name) {
					case "priority":
						closeReason.code = app.util.ValueParser.parseIntOrDefault(0, value);
						break;
					case "value":
						closeReason.name = value;
						break;
					case "memo":
						closeReason.priority = app.util.ValueParser.parseIntOrDefault(0, value);
						break;
				}
			}
			closeReasons.add(closeReason);
		}
	}


	@Override
	public final void endElement(String namespaceURI, String localName, String qName) {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equalsIgnoreCase("FullscreenType") || localName.equalsIgnoreCase(
				"BlockType")) {
			currentBlockType = null;
		}
	}
}
