/*
 * Fills one map, profiles, whose contents depend on the mode given at construction. In mode 0,
 * each d element maps its type attribute to a pair of its o and count attributes. In any other
 * mode, each r element with a non-empty pcid maps that pcid to a PcKeyInfo built from its
 * attributes. A later element with the same key replaces the earlier entry.
 */
package app.xml;

import android.text.TextUtils;
import android.util.Pair;

import app.migration.PcKeyInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Обработчик XML-сообщения: в режиме 0 собирает атрибуты элементов d по их типу,
 * в остальных режимах — сведения о ключах из элементов r.
 */
public final class ProfileHandler extends BaseXmlHandler {

	public final int mode;

	public HashMap profiles;


	public ProfileHandler(int mode) {
		this.mode = mode;
		// In mode 1 the map is created only when the first qualifying r element arrives, so it
		// stays null if none arrives. All other modes start with an empty map.
		if (mode != 1) {
			profiles = new HashMap();
		}
	}


	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		switch (mode) {
			case 0:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("d")) {
					String type = attributes.getValue("type");
					String orderIndex = attributes.getValue("o");
					String count = attributes.getValue("count");
					Pair<String, String> props = new Pair<>(orderIndex, count);
					profiles.put(type, props);
				}
				break;
			default:
				super.startElement(uri, localName, qName, attributes);
				if (localName.equalsIgnoreCase("r")) {
					String keyId = attributes.getValue("pcid");
					if (TextUtils.isEmpty(keyId)) {
						// This leaves the switch, so an r element without pcid adds nothing.
						break;
					}
					PcKeyInfo sessionInfo = new PcKeyInfo();
					sessionInfo.storageKey = attributes.getValue("id");
					sessionInfo.alias = keyId;
					sessionInfo.keyName = attributes.getValue("n");
					// The obtaining and sRegenReq attributes are parsed as numbers, passing -1 and
					// Integer.MIN_VALUE as their defaults.
					sessionInfo.status = app.util.ValueParser.parseIntOrDefault(-1, attributes.getValue("obtaining"));
					sessionInfo.comment = attributes.getValue("idRegenReq");
					sessionInfo.petitionState = app.util.ValueParser.parseIntOrDefault(Integer.MIN_VALUE, attributes.getValue("sRegenReq"));
					sessionInfo.title = attributes.getValue("nameCryptoProfile");
					sessionInfo.keyId = attributes.getValue("keyId");

					if (profiles == null) {
						profiles = new HashMap();
					}
					profiles.put(keyId, sessionInfo);
				}
				break;
		}
	}
}
