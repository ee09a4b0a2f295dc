/*
 * Reads an acquiring-service XML response into the Acquiring object given to the constructor,
 * writing each recognised attribute through setFieldValue under a fixed capitalised field name.
 * startElement sends the userData, commonData, marketData, account and withoutPackage elements to
 * their attribute loops, and endElement stores the collected account ids when an accountInfo
 * element closes. The accountIds list and the notice field are shared state filled during the
 * parse, so account elements must come before the closing accountInfo tag for their ids to be
 * stored. Unknown elements and attributes are ignored.
 */
package app.xml;

import com.valritix.mbcphone.structures.Acquiring;

import java.util.ArrayList;

import app.model.KeyValue;

import org.xml.sax.Attributes;

/**
 * {@link BaseXmlHandler} для парсинга данных сервиса Эквайринг
 */
public abstract class AcquiringHandler extends BaseXmlHandler {

    public final Acquiring acquiring;
    /**
     * Holds the accountId of every account element that has one, in document order, with
     * duplicates kept.
     */
    public final ArrayList accountIds;

    /**
     * Stays null unless a withoutPackage element was met; when there are several, the last one
     * wins.
     */
    public KeyValue notice;


    public AcquiringHandler(Acquiring acquiring) {
        this.acquiring = acquiring;

        accountIds = new ArrayList();
        notice = null;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("accountInfo")) {
            // The whole list is passed at this point, so only accounts seen before this closing
            // tag are included; a second accountInfo passes the same, larger list again.
            acquiring.setFieldValue(accountIds, "AllowedAccountIds");
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        String value;

        switch (localName) {
            case "userData":
                // Блок с данными пользователя
                for (int i = 0; i < attributes.getLength(); i++) {
                    // The attribute name is first mapped to a slot from 0 to 3; -1 marks an
                    // unknown attribute, which matches no case in the second switch and writes
                    // nothing.
                    int index = -1;
                    value = attributes.getValue(i);

                    switch (attributes.getLocalName(i)) {
                        case "phoneOfficials":
                            index = 0;
                            break;
                        case "emailOfficials":
                            index = 1;
                            break;
                        case "senderOfficials":
                            index = 2;
                            break;
                        case "dutiesOfficials":
                            index = 3;
                            break;
                    }

                    switch (index) {
                        case 0:
                            acquiring.setFieldValue(value, "PhoneOfficials");
                            break;
                        case 1:
                            acquiring.setFieldValue(value, "EmailOfficials");
                            break;
                        case 2:
                            acquiring.setFieldValue(value, "SenderOfficials");
                            break;
                        case 3:
                            acquiring.setFieldValue(value, "DutiesOfficials");
                            break;
                    }
                }
                break;

            case "commonData":
                this.parseAgreementFlags(attributes);
                break;

            case "marketData":
                this.parseMarketData(attributes);
                break;

            case "account":
                // Блок с данными счета
                String accountId = null;
                // An account counts as default only when the attribute is exactly "1"; "true", "0"
                // or a missing attribute leave it false.
                boolean isDefault = false;

                for (int i = 0; i < attributes.getLength(); i++) {
                    value = attributes.getValue(i);

                    switch (attributes.getLocalName(i)) {
                        case "accountId":
                            accountId = value;
                            break;
                        case "default":
                            isDefault = "1".equals(value);
                            break;
                    }
                }

                // An account element without accountId is skipped entirely, even if it is marked
                // default; if several accounts are marked default, the last one is written last.
                if (accountId != null) {
                    accountIds.add(accountId);
                    if (isDefault) {
                        acquiring.setFieldValue(accountId, "DefaultAccountId");
                    }
                }
                break;

            case "withoutPackage":
                // Each withoutPackage element builds a fresh notice that replaces any earlier one;
                // key and value start as empty strings, so a missing header or textInfo leaves ""
                // rather than null.
                notice = new KeyValue();
                notice.key = "";
                notice.value = "";

                for (int i = 0; i < attributes.getLength(); i++) {
                    value = attributes.getValue(i);

                    switch (attributes.getLocalName(i)) {
                        case "header":
                            notice.key = value;
                            break;
                        case "textInfo":
                            notice.value = value;
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Copies the three agreement text attributes of commonData into capitalised fields of the same
     * name; the continue in the default branch skips every other attribute and moves on to the
     * next one.
     */
    public void parseAgreementFlags(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String value = attributes.getValue(i);

            String fieldName;

            switch (attributes.getLocalName(i)) {
                case "agreementFlagText":
                    fieldName = "AgreementFlagText";
                    break;
                case "agreementAcceptFlagText":
                    fieldName = "AgreementAcceptFlagText";
                    break;
                case "agreementPayFlagText":
                    fieldName = "AgreementPayFlagText";
                    break;
                default:
                    continue;
            }

            this.acquiring.setFieldValue(value, fieldName);
        }
    }

    /**
     * Same pattern for marketData: each of the ten known attributes maps to its capitalised field,
     * e.g. tariffSbp to TariffSbp, and the raw string is stored without conversion, ActivityTypeId
     * included.
     */
    public void parseMarketData(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            final String value = attributes.getValue(i);

            String fieldName;

            switch (attributes.getLocalName(i)) {
                case "marketAddress":
                    fieldName = "MarketAddress";
                    break;
                case "registerEmail":
                    fieldName = "RegisterEmail";
                    break;
                case "mssCategory":
                    fieldName = "MssCategory";
                    break;
                case "tariff":
                    fieldName = "Tariff";
                    break;
                case "tariffSbp":
                    fieldName = "TariffSbp";
                    break;
                case "operationRegister":
                    fieldName = "OperationRegister";
                    break;
                case "packageName":
                    fieldName = "PackageName";
                    break;
                case "marketName":
                    fieldName = "MarketName";
                    break;
                case "activityType":
                    fieldName = "ActivityType";
                    break;
                case "activityTypeId":
                    fieldName = "ActivityTypeId";
                    break;
                default:
                    continue;
            }

            acquiring.setFieldValue(value, fieldName);
        }
    }
}
