/*
 * Holds a corporate card issue request and writes it out as XML. The constructor sets defaults for
 * urgency, address match, agreement and two empty lists. appendCommonFields then writes every
 * field as a child of the root tag in a fixed order. It uses three helpers, each reading one typed
 * value and wrapping it through createXmlElement with the "p" prefix. The registration address,
 * and the residence address when it differs, become single elements whose attributes hold the
 * address parts. The attachments and the limit rows are appended last, from the two list fields.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory;

public class IssueCorpCardPetition extends CorpCardPetition {
    /**
     * Defaults before any input: not urgent, agreement not accepted, and HolderAddressMatch set to
     * 1, which is the value that suppresses the residence element in appendCommonFields. Limits
     * and Attachments start as empty lists, so the casts at the end of appendCommonFields find
     * lists rather than absent values.
     */
    public IssueCorpCardPetition() {
        setFieldValue(0, "IsUrgently");
        setFieldValue(1, "HolderAddressMatch");
        setFieldValue(0, "AgreementAccepted");
        setFieldValue(new ArrayList<>(), "Limits");
        setFieldValue(new ArrayList<>(), "Attachments");
    }

    /**
     * Rebuilds a petition from a Parcel; all reading is done by the parent constructor.
     */
    public IssueCorpCardPetition(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<IssueCorpCardPetition> CREATOR = new ParcelableFactory(21);

    @Override
    public final String getDocumentType() {
        return "CorpCardNew";
    }

    @Override
    public final String getTypeName() {
        return "IssueCorpCardPetition";
    }

    @Override
    public final void appendCommonFields(String namespacePrefix, Document document, Element rootTag)
            throws Exception {
        appendStringField(document, rootTag, "BankRecordID");
        appendIntField(document, rootTag, "Status");
        appendDateField(document, rootTag, "DocumentDate");
        appendStringField(document, rootTag, "DocumentNumber");

        appendStringField(document, rootTag, "CustomerBankRecordID");
        appendStringField(document, rootTag, "BranchBankRecordID");

        // Signature nodes sit between the identifier fields above and the branch and organisation
        // fields below, so they keep that position in the output.
        appendSignatureNodes(document, rootTag);

        appendStringField(document, rootTag, "BranchName");
        appendStringField(document, rootTag, "OrgName");
        appendStringField(document, rootTag, "OrgInn");
        appendStringField(document, rootTag, "OrgOKPO");

        appendStringField(document, rootTag, "Additional");
        appendStringField(document, rootTag, "MainCardId");
        appendStringField(document, rootTag, "MainCardNumber");
        appendStringField(document, rootTag, "MainCardNumberMasked");
        appendStringField(document, rootTag, "MainCardTypeName");
        appendIntField(document, rootTag, "IsUrgently");

        appendStringField(document, rootTag, "CardTypeId");
        appendStringField(document, rootTag, "CardTypeName");
        appendStringField(document, rootTag, "Account");
        appendStringField(document, rootTag, "CardCurrencyCode");
        appendStringField(document, rootTag, "CardCurrencyIsoCode");
        appendStringField(document, rootTag, "PassWord");
        appendStringField(document, rootTag, "Delivery");
        appendStringField(document, rootTag, "DeliveryBranchId");
        appendStringField(document, rootTag, "DeliveryBranchName");
        appendStringField(document, rootTag, "DeliveryId");
        appendStringField(document, rootTag, "DeliveryAddressFull");

        appendStringField(document, rootTag, "CardHolderName");
        appendStringField(document, rootTag, "CardHolderMiddleName");
        appendStringField(document, rootTag, "CardHolderSurname");
        appendStringField(document, rootTag, "CardEmbossedName");
        appendStringField(document, rootTag, "CardHolderNameFull");

        appendDateField(document, rootTag, "HolderBirthDate");
        appendStringField(document, rootTag, "HolderBirthPlace");
        appendStringField(document, rootTag, "CardHolderSGender");
        appendStringField(document, rootTag, "CardHolderCountryBirth");

        appendStringField(document, rootTag, "HolderNationalityCode");
        appendStringField(document, rootTag, "HolderNationalityIsoCode");
        appendStringField(document, rootTag, "HolderNationality");

        appendStringField(document, rootTag, "PersonalDocTypeId");
        appendStringField(document, rootTag, "PersonalDocTypeName");
        appendStringField(document, rootTag, "DocumentGivenSerial");
        appendStringField(document, rootTag, "DocumentGivenNumber");
        appendStringField(document, rootTag, "DocumentGivenPlace");
        appendDateField(document, rootTag, "DocumentGivenFrom");
        appendDateField(document, rootTag, "DocumentGivenTo");
        appendStringField(document, rootTag, "DocumentGivenCode");
        appendStringField(document, rootTag, "MigrationCardSerial");
        appendStringField(document, rootTag, "MigrationCardNumber");
        appendDateField(document, rootTag, "MigrationCardFrom");
        appendDateField(document, rootTag, "MigrationCardTo");
        appendStringField(document, rootTag, "DocStayRFId");
        appendStringField(document, rootTag, "DocStayRFName");
        appendStringField(document, rootTag, "DocStayRFSerial");
        appendStringField(document, rootTag, "DocStayRFNumber");
        appendDateField(document, rootTag, "DocStayRFFrom");
        appendDateField(document, rootTag, "DocStayRFTo");

        // Address of registration
        final Element registrationAddress = document.createElement("registrationaddress");
        // Each registration part becomes an attribute of one "registrationaddress" element instead
        // of a separate child, using attribute names that differ from the field names.
        registrationAddress.setAttribute("countryCode", getStringValue("RegistrationCountryCode"));
        registrationAddress.setAttribute("countryIsoCode", getStringValue("RegistrationCountryIsoCode"));
        registrationAddress.setAttribute("country", getStringValue("RegistrationCountry"));
        registrationAddress.setAttribute("subject", getStringValue("RegistrationSubject"));
        registrationAddress.setAttribute("district", getStringValue("RegistrationDistrict"));
        registrationAddress.setAttribute("city", getStringValue("RegistrationCity"));
        registrationAddress.setAttribute("place", getStringValue("RegistrationPlace"));
        registrationAddress.setAttribute("street", getStringValue("RegistrationStreet"));
        registrationAddress.setAttribute("house", getStringValue("RegistrationHouse"));
        registrationAddress.setAttribute("building", getStringValue("RegistrationBuilding"));
        registrationAddress.setAttribute("flat", getStringValue("RegistrationFlat"));
        registrationAddress.setAttribute("zipcode", getStringValue("RegistrationZipCode"));
        registrationAddress.setAttribute("phone", getStringValue("RegistrationPhone"));
        // The living date is a Long. It is written as its decimal string, e.g. 86400000 becomes
        // "86400000", and as an empty attribute when unset, the same rule appendDateField uses.
        final Long value = getLongValue("RegistrationLivingDate");
        registrationAddress.setAttribute("livingDate", (value != null) ? value.toString() : "");
        rootTag.appendChild(registrationAddress);

        // Address of residence
        if (!"1".equals(getStringValue("HolderAddressMatch"))) {
            // Reached only when HolderAddressMatch does not read back as "1". The residence
            // element has the same attributes as the registration one, except livingDate.
            // HolderAddressMatch is still written later, so both cases carry the flag.
            final Element residenceAddress = document.createElement("residenceaddress");
            residenceAddress.setAttribute("countryCode", getStringValue("ResidenceCountryCode"));
            residenceAddress.setAttribute("countryIsoCode", getStringValue("ResidenceCountryIsoCode"));
            residenceAddress.setAttribute("country", getStringValue("ResidenceCountry"));
            residenceAddress.setAttribute("subject", getStringValue("ResidenceSubject"));
            residenceAddress.setAttribute("district", getStringValue("ResidenceDistrict"));
            residenceAddress.setAttribute("city", getStringValue("ResidenceCity"));
            residenceAddress.setAttribute("place", getStringValue("ResidencePlace"));
            residenceAddress.setAttribute("street", getStringValue("ResidenceStreet"));
            residenceAddress.setAttribute("house", getStringValue("ResidenceHouse"));
            residenceAddress.setAttribute("building", getStringValue("ResidenceBuilding"));
            residenceAddress.setAttribute("flat", getStringValue("ResidenceFlat"));
            residenceAddress.setAttribute("zipcode", getStringValue("ResidenceZipCode"));
            residenceAddress.setAttribute("phone", getStringValue("ResidencePhone"));
            rootTag.appendChild(residenceAddress);
        }

        // Holder e-mail
        appendStringField(document, rootTag, "HolderEmail");

        //Holder phone number
        appendStringField(document, rootTag, "HolderPhone");

        // Phone number for SMS notifications
        appendStringField(document, rootTag, "SmsNotificationPhone");

        // Actual address matches registration address
        appendIntField(document, rootTag, "HolderAddressMatch");

        // Holder agreement
        appendIntField(document, rootTag, "AgreementAccepted");

        // Client-ID
        appendStringField(document, rootTag, "PersonClientId");

        // Digital card
        appendStringField(document, rootTag, "DigitalCard");

        // Attachments
        appendAttachments(document, rootTag,
                (List) getMetaField("Attachments").value);


        // Limits
        final Element limitsTag =
                createXmlElement(document, "Limits",
                        "", "p");
        // appendChild returns the Limits element it just attached, so the limit rows are nested
        // inside Limits rather than added to the root. Limits is created with empty text and the
        // "p" prefix.
        appendLimitRows(document, rootTag.appendChild(limitsTag),
                (List) getMetaField("Limits").value);
    }


    /**
     * Writes the value from getIntValue as a decimal string, e.g. a stored 1 gives "1". The
     * element is always written, whatever the value.
     */
    public final void appendIntField(Document document, Element docInfoCorporate, String fieldName)
            throws Exception {
        docInfoCorporate.appendChild(createXmlElement(document, fieldName,
                Integer.toString(getIntValue(fieldName)), "p"));
    }

    /**
     * Writes getStringValue's result as the element text, always adding the element even when the
     * value is empty.
     */
    public final void appendStringField(Document document, Element docInfoCorporate, String fieldName)
            throws Exception {
        docInfoCorporate.appendChild(createXmlElement(document, fieldName,
                getStringValue(fieldName), "p"));
    }

    /**
     * Writes a date field as its Long value in decimal. A null value still produces the element,
     * with empty text, so the receiver always finds the tag.
     */
    public final void appendDateField(Document document, Element docInfoCorporate, String fieldName)
            throws Exception {
        final Long value = getLongValue(fieldName);
        docInfoCorporate.appendChild(createXmlElement(document, fieldName,
                (value != null) ? value.toString() : "", "p"));
    }
}
