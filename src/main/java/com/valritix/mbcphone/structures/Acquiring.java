/*
 * Base for acquiring-application documents whose values live in named meta fields, loaded from
 * metadata under the runtime type name. The default constructor seeds those fields with empty
 * strings, zero dates and amounts, and an empty allowed-account list. The copy constructor reads
 * each value out of another instance through the typed getters and writes it back in through
 * setFieldValue. appendCommonFields writes the base document's elements and then one XML element
 * per acquiring field. The typed getters consult the base class only when no meta field of that
 * name exists.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util.FormUtils;

public abstract class Acquiring extends BaseDocument
{
  	public Acquiring()
	{
		super();
		// Metadata must be loaded before any write, because setFieldValue stores only into a meta
		// field that exists; getTypeName resolves to the runtime class.
		loadMetadata(getTypeName());
		// The dates start as Long 0, the two amounts as Double 0.0 and AllowedAccountIds as an
		// empty list; every other field starts as an empty string.
		Long dt = Long.valueOf(0L);
		setFieldValue(dt,"OperationDate");
		setFieldValue(dt,"BankAcceptDate");

		setFieldValue("","MarketId");
		setFieldValue("","OrgInn");
		setFieldValue("","OrgKpp");
		setFieldValue("","OrgName");
		setFieldValue("","OrgLegalAddress");
		setFieldValue("","OrgRegAddress");
		setFieldValue("","OrgActualAddress");
		setFieldValue("","PhoneOfficials");
		setFieldValue("","EmailOfficials");
		setFieldValue("","SenderOfficials");
		setFieldValue("","DutiesOfficials");

		setFieldValue("","Account");
		setFieldValue("","AccountId");
		setFieldValue("","ChargeAccount");
		setFieldValue("","ChargeAccountId");
		setFieldValue("","ReceiverBankBic");
		setFieldValue("","ReceiverBankName");
		setFieldValue("","TypeCalcCash");
		setFieldValue("","MarketName");
		setFieldValue("","MarketAddress");
		setFieldValue("","ActivityType");
		setFieldValue("","ActivityTypeId");

		setFieldValue("","MssCategory");
		setFieldValue(Double.valueOf(0.0), "AverageMonthlyTurnover");
		setFieldValue(Double.valueOf(0.0), "AverageCheck");
		setFieldValue("","EquipmentQuantity");

		setFieldValue("","OperationRegister");
		setFieldValue("","RegisterEmail");
		setFieldValue("","OurBankCardsTariff");
		setFieldValue("","OtherBankCardsTariff");
		setFieldValue("","PackageName");
		setFieldValue("","Tariff");
        setFieldValue("","TariffId");
        setFieldValue("","TariffSbp");

		setFieldValue("","AgreementFlag");
		setFieldValue("","AgreementPayFlag");
		setFieldValue("","AgreementAcceptFlag");

		setFieldValue("","AgreementFlagText");
		setFieldValue("","AgreementPayFlagText");
		setFieldValue("","AgreementAcceptFlagText");

		setFieldValue("","DefaultAccountId");
		setFieldValue(new ArrayList<String>(), "AllowedAccountIds");

	}

  	@Override
	public void appendCommonFields(String s, Document document, Element element)
			throws Exception
	{
		// Элементы общего доменного шаблона BaseDocument
		super.appendCommonFields("p", document, element);
		// Элементы доменного шаблона Acquiring
		appendStringField(document, element, "CustomerBankRecordID");
		appendStringField(document, element, "BranchBankRecordID");

		// Elements are appended in exactly this order after the two record IDs; AgreementFlagText,
		// AgreementPayFlagText, AgreementAcceptFlagText, DefaultAccountId and AllowedAccountIds
		// are set on the document but not written by this method.
		appendStringField(document, element, "OperationDate");
		appendStringField(document, element, "BankAcceptDate");
		appendStringField(document, element, "MarketId");
		appendStringField(document, element, "OrgInn");
		appendStringField(document, element, "OrgKpp");
		appendStringField(document, element, "OrgName");
		appendStringField(document, element, "OrgLegalAddress");
		appendStringField(document, element, "OrgRegAddress");
		appendStringField(document, element, "OrgActualAddress");
		appendStringField(document, element, "PhoneOfficials");
		appendStringField(document, element, "EmailOfficials");
		appendStringField(document, element, "SenderOfficials");
		appendStringField(document, element, "DutiesOfficials");

		appendStringField(document, element, "Account");
		appendStringField(document, element, "AccountId");
		appendStringField(document, element, "ChargeAccount");
		appendStringField(document, element, "ChargeAccountId");

		appendStringField(document, element, "ReceiverBankBic");
		appendStringField(document, element, "ReceiverBankName");
		appendStringField(document, element, "TypeCalcCash");
		appendStringField(document, element, "MarketName");
		appendStringField(document, element, "MarketAddress");
		appendStringField(document, element, "ActivityType");
		appendStringField(document, element, "ActivityTypeId");

		appendStringField(document, element, "MssCategory");
		// The two amounts use Double.toString instead of appendStringField, so a stored 1500 is
		// written as "1500.0" and a missing field as "0.0".
		element.appendChild(createXmlElement(document, "AverageMonthlyTurnover",
				Double.toString(getDoubleField("AverageMonthlyTurnover")), "p"));
		element.appendChild(createXmlElement(document, "AverageCheck",
				Double.toString(getDoubleField("AverageCheck")), "p"));
		appendStringField(document, element, "EquipmentQuantity");

		appendStringField(document, element, "OperationRegister");
		appendStringField(document, element, "RegisterEmail");
		appendStringField(document, element, "OurBankCardsTariff");
		appendStringField(document, element, "OtherBankCardsTariff");
		appendStringField(document, element, "PackageName");
		appendStringField(document, element, "Tariff");
		appendStringField(document, element, "TariffId");
        appendStringField(document, element, "TariffSbp");

		appendStringField(document, element, "AgreementFlag");
		appendStringField(document, element, "AgreementPayFlag");
		appendStringField(document, element, "AgreementAcceptFlag");

    }

	public final void appendStringField(Document document, Element element, String s) throws Exception
	{
		// Every value goes through getStringField, so a field absent from metadata is written with
		// an empty string.
		element.appendChild(createXmlElement(document, s, getStringField(s, ""), "p"));
	}


	// Универсальные методы доступа к полям документа по шаблону ACQUIRING
	public final String getStringField(String s, String s1)
	{
		// Converts the field's value with FormUtils.toStringOrDefault using "" as the default, and
		// returns "" when no meta field has that name.
		BaseAbstractField baseabstractfield = getMetaField(s);
		if(baseabstractfield != null)
		{
			return FormUtils.toStringOrDefault(baseabstractfield.value, "");
		} else
		{
			return "";
		}
	}

	public final double getDoubleField(String s)
	{
		double d = 0.0D;
		// Starts at 0.0 and keeps that value when the field is missing; otherwise
		// getDoubleOrDefault decides, with 0.0 as its fallback.
		BaseMetaField baseabstractfield = getMetaField(s);
		if(baseabstractfield != null)
			d = baseabstractfield.getDoubleOrDefault(d);
		return d;
	}

	@Override
	public final boolean setFieldValue(Object obj, String s)
	{
		// The base class gets the first try. Only when it returns false is the meta field written
		// here, and true comes back only in that case; a name with no meta field returns false and
		// stores nothing.
		boolean handled = super.setFieldValue(obj, s);
		if (!handled)
		{
			BaseAbstractField baseabstractfield = getMetaField(s);
			if(baseabstractfield == null)
				return false;
			baseabstractfield.value = obj;
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public final int getIntValue(String s)
	{
		int i = 0;
		// Meta fields take priority, and the base lookup runs only when no meta field has this
		// name; a meta field whose value getIntegerOrDefault cannot turn into an int yields 0, not
		// the base value.
		BaseMetaField baseabstractfield = getMetaField(s);
		if(baseabstractfield != null)
			i = baseabstractfield.getIntegerOrDefault(i);
		else{
			i = super.getIntValue(s);
		}
		return i;
	}

	@Override
	public final java.lang.Long getLongValue(String s)
	{
		// A meta field's value is converted to Long with null as the default, and only names
		// without a meta field reach the base class.
		BaseAbstractField baseabstractfield = this.getMetaField(s);
		if (baseabstractfield != null) {
			return FormUtils.objectToLongOrDefault(baseabstractfield.value, (Long)null);
		} else {
			return super.getLongValue(s);
		}
	}

	@Override
	public final String getStringValue(String s)
	{
		// Reads only meta fields; unlike the int and long getters, it never falls back to the base
		// class.
		return getStringField(s, "");
	}

	/**
	 * Copy constructor: it loads the same metadata, then copies each value through the typed
	 * getters, so values are converted on the way; dates pass through getLongValue and amounts
	 * through getDoubleField.
	 */
	public Acquiring(Acquiring doc) {
		super();
		loadMetadata(getTypeName());
		//CUSTOM
		setFieldValue(doc.getStringField("CustomerBankRecordID",""), "CustomerBankRecordID");
		setFieldValue(doc.getStringField("BranchBankRecordID",""), "BranchBankRecordID");
		setFieldValue(doc.getLongValue("OperationDate"), "OperationDate");
		setFieldValue(doc.getLongValue("BankAcceptDate"), "BankAcceptDate");
		//BASE
		setFieldValue(doc.getStringField("Status",""), "Status");
		setFieldValue(doc.getStringField("DocumentDate",""), "DocumentDate");

		//OTHER
		setFieldValue(doc.getStringField("MarketId",""), "MarketId");
		setFieldValue(doc.getStringField("OrgInn",""), "OrgInn");
		setFieldValue(doc.getStringField("OrgKpp",""), "OrgKpp");
		setFieldValue(doc.getStringField("OrgName",""), "OrgName");
		setFieldValue(doc.getStringField("OrgLegalAddress",""), "OrgLegalAddress");
		setFieldValue(doc.getStringField("OrgRegAddress",""), "OrgRegAddress");
		setFieldValue(doc.getStringField("OrgActualAddress",""), "OrgActualAddress");
		setFieldValue(doc.getStringField("PhoneOfficials",""), "PhoneOfficials");
		setFieldValue(doc.getStringField("EmailOfficials",""), "EmailOfficials");
		setFieldValue(doc.getStringField("SenderOfficials",""), "SenderOfficials");
		setFieldValue(doc.getStringField("DutiesOfficials",""), "DutiesOfficials");

		setFieldValue(doc.getStringField("Account",""), "Account");
		setFieldValue(doc.getStringField("AccountId",""), "AccountId");
		setFieldValue(doc.getStringField("ChargeAccount",""), "ChargeAccount");
		setFieldValue(doc.getStringField("ChargeAccountId",""), "ChargeAccountId");
		setFieldValue(doc.getStringField("ReceiverBankBic",""), "ReceiverBankBic");
		setFieldValue(doc.getStringField("ReceiverBankName",""), "ReceiverBankName");
		setFieldValue(doc.getStringField("TypeCalcCash",""), "TypeCalcCash");
		setFieldValue(doc.getStringField("MarketName",""), "MarketName");
		setFieldValue(doc.getStringField("MarketAddress",""), "MarketAddress");
		setFieldValue(doc.getStringField("ActivityType",""), "ActivityType");
		setFieldValue(doc.getStringField("ActivityTypeId",""), "ActivityTypeId");

		setFieldValue(doc.getStringField("MssCategory",""), "MssCategory");
		setFieldValue(doc.getDoubleField("AverageMonthlyTurnover"), "AverageMonthlyTurnover");
		setFieldValue(doc.getDoubleField("AverageCheck"), "AverageCheck");
		setFieldValue(doc.getStringField("EquipmentQuantity",""), "EquipmentQuantity");

		setFieldValue(doc.getStringField("OperationRegister",""), "OperationRegister");
		setFieldValue(doc.getStringField("RegisterEmail",""), "RegisterEmail");
		setFieldValue(doc.getStringField("OurBankCardsTariff",""), "OurBankCardsTariff");
		setFieldValue(doc.getStringField("OtherBankCardsTariff",""), "OtherBankCardsTariff");
		setFieldValue(doc.getStringField("PackageName",""), "PackageName");
		setFieldValue(doc.getStringField("Tariff",""), "Tariff");
		setFieldValue(doc.getStringField("TariffId",""), "TariffId");
        setFieldValue(doc.getStringField("TariffSbp",""), "TariffSbp");

		setFieldValue(doc.getStringField("AgreementFlag",""), "AgreementFlag");
		setFieldValue(doc.getStringField("AgreementPayFlag",""), "AgreementPayFlag");
		setFieldValue(doc.getStringField("AgreementAcceptFlag",""), "AgreementAcceptFlag");

		setFieldValue(doc.getStringField("AgreementFlagText",""), "AgreementFlagText");
		setFieldValue(doc.getStringField("AgreementPayFlagText",""), "AgreementPayFlagText");
		setFieldValue(doc.getStringField("AgreementAcceptFlagText",""), "AgreementAcceptFlagText");

		setFieldValue(doc.getStringField("DefaultAccountId",""), "DefaultAccountId");
		// The allowed-account list is copied into a new ArrayList, so changing one document's list
		// leaves the other's alone; the source must hold a List under that name or the cast fails.
		setFieldValue(new ArrayList<String>((List<String>)(doc.getMetaField("AllowedAccountIds").value)), "AllowedAccountIds");
	}

}
