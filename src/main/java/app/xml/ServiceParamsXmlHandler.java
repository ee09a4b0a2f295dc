/*
 * Reads a service description for the owner id given at construction into one ServiceParams
 * object. The service element creates that object. Attachment elements become document blocks
 * sorted into three maps by type; their file children are gathered in currentFiles and attached to
 * the block when the attachment ends. c elements inside a currency element collect ISO codes that
 * are stored when the currency element ends, and addparam elements add custom fields to three maps
 * by type. Element names match in any case, and children seen before a service element are
 * ignored.
 */
package app.xml;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;

import java.util.ArrayList;
import java.util.Map;

import app.util.ValueParser;
import org.xml.sax.Attributes;

import app.convert.CustomFieldParser;

public final class ServiceParamsXmlHandler extends BaseXmlHandler {

    public ServiceParams serviceParams;
    public ServiceDocsBlock currentBlock;
    public ArrayList<ServiceDocsBlock.Template> currentFiles;
    public int attachmentCount;
    public ArrayList<String> currencies;
    public final String ownerId;

    public ServiceParamsXmlHandler(String itemKey) {
        this.ownerId = itemKey;
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
                                   Attributes attrs) {
        super.startElement(uri, localName, qName, attrs);
        if (localName.equalsIgnoreCase("service")) {
            // Each service element starts a fresh object, so only the last one in the response
            // survives.
            serviceParams = new ServiceParams(ownerId);
            for (int i = 0; i < attrs.getLength(); i++) {
                final String name = attrs.getLocalName(i).toLowerCase();
                final String value = attrs.getValue(i);
                switch (name) {
                    case "name":
                        serviceParams.firstText = value;
                        break;
                    case "desc":
                        serviceParams.secondText = value;
                        break;
                    case "context":
                        serviceParams.thirdText = value;
                        break;
                    case "discontext":
                        serviceParams.fourthText = value;
                        break;
                    case "selectacc":
                        serviceParams.flagOne = "1".equals(value);
                        break;
                    case "closeacc":
                        serviceParams.flagTwo = "1".equals(value);
                        break;
                    case "allowstmt":
                        serviceParams.flagThree = "1".equals(value);
                        break;
                    case "numberacc":
                        // Here the default 0 comes before the text, the reverse of the argument
                        // order used by the FormUtils helpers.
                        serviceParams.count = ValueParser.parseIntOrDefault(0, value);
                        break;
                    case "attach":
                        serviceParams.flagFour = "1".equals(value);
                        break;
                }
            }
        } else if (localName.equalsIgnoreCase("attachment")) {
            if (serviceParams == null) {
                return;
            }
            // Counts every attachment after service, even one skipped below for lacking an id, so
            // the numbers can have gaps: if the second attachment has no id, the third gets 3.
            attachmentCount++;
            currentFiles = new ArrayList<>();
            final String id = attrs.getValue("id");
            // Without an id, currentBlock stays null because endElement cleared it, so this
            // attachment's files are ignored.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            final String type = attrs.getValue("type");
            final String name = attrs.getValue("name");
            final String comment = attrs.getValue("hint");
            final boolean required = "1".equals(attrs.getValue("req"));
            currentBlock = new ServiceDocsBlock(
                    id, attachmentCount, name, required, comment);
            Map<String, ServiceDocsBlock> docsBlocks;
            // Type "ServiceConnection" goes to the primary map, "ServiceDeactivation" to the
            // secondary, and anything else, a missing type included, to the tertiary. A repeated
            // id replaces the earlier block.
            if ("ServiceConnection".equals(type)) {
                docsBlocks = serviceParams.primaryDocsBlocks;
            } else if ("ServiceDeactivation".equals(type)) {
                docsBlocks = serviceParams.secondaryDocsBlocks;
            } else {
                docsBlocks = serviceParams.tertiaryDocsBlocks;
            }
            docsBlocks.put(id, currentBlock);
        } else if (localName.equalsIgnoreCase("file")) {
            if (serviceParams == null) {
                return;
            }
            if (currentBlock == null) {
                return;
            }
            final String id = attrs.getValue("id");
            final String name = attrs.getValue("name");
            final String comment = attrs.getValue("comment");
            ServiceDocsBlock.Template fileInfo = new ServiceDocsBlock.Template(id, name, comment);
            // currentFiles is non-null here because the attachment start sets it together with
            // currentBlock.
            currentFiles.add(fileInfo);
        } else if (localName.equalsIgnoreCase("currency")) {
            if (serviceParams != null) {
                currencies = new ArrayList<>();
            }
        } else if (localName.equalsIgnoreCase("c")) {
            // c elements outside a currency element are ignored because currencies is null there.
            final String cur = attrs.getValue("isoCode");
            if (serviceParams != null && currencies != null
                    && cur != null) {
                currencies.add(cur);
            }
        } else if (localName.equalsIgnoreCase("addparam")) {
            if (serviceParams == null) {
                return;
            }
            final String type = attrs.getValue("type");
            // A null result from the parser adds nothing. Fields are keyed by name, so a repeated
            // name replaces the earlier field; type routing follows the same rule as attachments.
            final CustomField field = CustomFieldParser.parse(attrs);
            if (field != null) {
                Map<String, CustomField> fields;
                if ("ServiceConnection".equals(type)) {
                    fields = serviceParams.primaryCustomFields;
                } else if ("ServiceDeactivation".equals(type)) {
                    fields = serviceParams.secondaryCustomFields;
                } else {
                    fields = serviceParams.tertiaryCustomFields;
                }
                fields.put(field.name, field);
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("attachment")) {
            if (currentBlock != null) {
                // The block is already in its map, so setting templates here is visible through
                // the map.
                currentBlock.templates = currentFiles;
            }
            currentBlock = null;
            currentFiles = null;
        } else if (localName.equalsIgnoreCase("currency")) {
            if (serviceParams != null) {
                // stringList receives the collected list, replacing any list from an earlier
                // currency element.
                serviceParams.stringList = currencies;
            }
            currencies = null;
        }
    }
}
