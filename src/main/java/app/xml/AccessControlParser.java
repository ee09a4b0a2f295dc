package app.xml;

import com.valritix.mbcphone.structures.MarketAccessControl;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the reply to accessControl/market: the point of sale ("tsp") and its users, each with the
 * flag that says whether the user is shut out of it. The attributes are the ones
 * AccessControlSaveTask sends back ("tspId", "overrideAccess", "id", "isCurrentUser").
 */
public final class AccessControlParser extends BaseXmlHandler {
    public final MarketAccessControl accessControl;

    public AccessControlParser() {
        accessControl = new MarketAccessControl();
        accessControl.key = "";
        accessControl.title = "";
        accessControl.entries = new ArrayList<MarketAccessControl.User>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("tsp")) {
            for (int i = 0; i < attributes.getLength(); i++) {
                String value = attributes.getValue(i);
                switch (attributes.getLocalName(i)) {
                    case "tspId":
                        accessControl.title = value;
                        break;
                    case "tspName":
                        accessControl.key = value;
                        break;
                    case "overrideAccess":
                        accessControl.enabled = "1".equals(value);
                        break;
                }
            }
        } else if (localName.equals("user")) {
            MarketAccessControl.User user = new MarketAccessControl.User();
            user.login = "";
            user.displayName = "";
            for (int i = 0; i < attributes.getLength(); i++) {
                String value = attributes.getValue(i);
                switch (attributes.getLocalName(i)) {
                    case "id":
                        user.login = value;
                        break;
                    case "name":
                        user.displayName = value;
                        break;
                    case "isCurrentUser":
                        // The save request writes the blocked flag under this name.
                        user.blocked = "1".equals(value);
                        break;
                }
            }
            accessControl.entries.add(user);
        }
    }
}
