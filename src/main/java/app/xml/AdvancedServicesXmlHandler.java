/*
 * Builds AdvancedService and category objects from SAX events and indexes them by the ids found in
 * their nested child elements. A service or category element starts a new current object, and the
 * children that follow it (branch and eos for services, s for categories) attach to that object
 * until its end tag clears it, so such children outside a parent are ignored. Each branch id maps
 * to a list of ServiceItem links, one for every branch element carrying that id, and each s id
 * maps to the categories that list it. Two running counters give services and categories 1-based
 * sequence numbers in document order.
 */
package app.xml;

import android.text.TextUtils;

import app.model.ListItem;
import app.model.ServiceItem;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.AdvancedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parses advanced services and their categories, grouping the entries into maps keyed by id.
 */
public final class AdvancedServicesXmlHandler extends BaseXmlHandler {

    /**
     * Service whose child elements are being read; null outside a service element, so branch, eos
     * and icon elements found there are skipped.
     */
    public AdvancedService currentService;
    public ListItem currentCategory;
    /**
     * Running totals of service and category elements; both start at zero and are incremented
     * before use, so the first service gets serviceId 1, the third gets 3, and categories get
     * positions 1, 2, 3 the same way.
     */
    public int serviceCount;
    public int categoryCount;

    /**
     * Branch id to the ServiceItem entries for that branch, in document order.
     */
    public final HashMap serviceBranchesMap;
    public final String source;
    /**
     * Id from an s element to every category containing it; the same ListItem object can sit under
     * several ids.
     */
    public final HashMap serviceCategoriesMap;

    public AdvancedServicesXmlHandler(String source) {
        super();
        this.source = source;
        serviceBranchesMap = new HashMap<String, List<ServiceItem>>();
        serviceCategoriesMap = new HashMap<String, List<ListItem>>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        int i;
        super.startElement(uri, localName, qName, attributes);
        String attrValue;
        if (localName.equalsIgnoreCase("service")) {
            ++serviceCount;
            currentService = new AdvancedService();
            currentService.serviceId = serviceCount;
            for (i = 0; i < attributes.getLength(); i++) {
                // Attribute names are lowercased before the switch, so ID and id both match, and
                // element names are compared ignoring case; unrecognised attributes leave their
                // fields unset.
                attrValue = attributes.getLocalName(i).toLowerCase();
                String attrData = attributes.getValue(i);
                switch (attrValue) {
                    case "id":
                        currentService.serviceName = attrData;
                        break;
                    case "desc":
                        currentService.serviceUrl = attrData;
                        break;
                    case "title":
                        currentService.serviceDescription = attrData;
                        break;
                    case "name":
                        currentService.iconUrl = attrData;
                        break;
                    case "priority":
                        // A priority that parseIntOrDefault cannot read becomes 0.
                        currentService.sortOrder = FormUtils.parseIntOrDefault(attrData, 0);
                        break;
                    case "connectedservaction":
                        currentService.contactInfo = attrData;
                        break;
                    case "disabledservaction":
                        currentService.status = attrData;
                        break;
                }
            }
        } else if (localName.equalsIgnoreCase("branch")) {
            if (currentService != null) {
                attrValue = attributes.getValue("id");
                if (!TextUtils.isEmpty(attrValue)) {
                    ServiceItem serviceItem = new ServiceItem();
                    serviceItem.branchId = attrValue;
                    serviceItem.service = currentService;
                    // Only the exact string 1 enables the branch; a missing available attribute or
                    // any other value gives false.
                    serviceItem.enabled = "1".equals(attributes.getValue("available"));
                    // Fetches or creates the list for this branch id and stores it back; a
                    // repeated branch id, even within the same service, appends another entry
                    // instead of replacing the earlier one.
                    List<ServiceItem> serviceItems = serviceBranchesMap.containsKey(attrValue)
                            ? (List<ServiceItem>) serviceBranchesMap.get(attrValue)
                            : new ArrayList<>();
                    serviceItems.add(serviceItem);
                    serviceBranchesMap.put(attrValue, serviceItems);
                }
            }
        } else if (localName.equalsIgnoreCase("eos")) {
            if (currentService != null) {
                currentService.termsText = attributes.getValue("id");
            }
        } else if (localName.equalsIgnoreCase("category")) {
            ++categoryCount;
            currentCategory = new ListItem();
            currentCategory.position = categoryCount;
            for (i = 0; i < attributes.getLength(); i++) {
                attrValue = attributes.getLocalName(i).toLowerCase();
                String attrData = attributes.getValue(i);
                switch (attrValue) {
                    case "id":
                        currentCategory.getClass();
                        break;
                    case "name":
                        currentCategory.label = attrData;
                        break;
                    case "priority":
                        currentCategory.priority = FormUtils.parseIntOrDefault(attrData, 0);
                        break;
                }
            }
        } else if (localName.equalsIgnoreCase("s")) {
            if (currentCategory != null) {
                attrValue = attributes.getValue("id");
                // s elements with a missing or empty id are skipped.
                if (!TextUtils.isEmpty(attrValue)) {
                    List<ListItem> listItems = serviceCategoriesMap.containsKey(attrValue)
                            ? (List<ListItem>) serviceCategoriesMap.get(attrValue)
                            : new ArrayList<>();
                    listItems.add(currentCategory);
                    serviceCategoriesMap.put(attrValue, listItems);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("service")) {
            // Ends the service's scope, so branch, eos and icon elements are ignored until the
            // next service starts.
            currentService = null;
        } else if (localName.equalsIgnoreCase("icon")) {
            if (currentService != null) {
                // The category comes from the icon element's text content in the inherited text
                // buffer, not from an attribute.
                currentService.category = text.toString();
            }
        } else if (localName.equalsIgnoreCase("category")) {
            currentCategory = null;
        }
    }
}
