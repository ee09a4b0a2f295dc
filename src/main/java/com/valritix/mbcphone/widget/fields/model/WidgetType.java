/*
 * Enumerates every widget kind a field can have, each tied to a type name. parse maps a name to
 * its constant, ignoring case.
 */
package com.valritix.mbcphone.widget.fields.model;

public enum WidgetType {
	
	TEXT("text"),
	EDIT_TEXT("editText"),
	SWITCH("switch"), 
	DICTIONARY("dictionary"),
	SELECT_DATE("selectDate"),
	PERIOD("period"),
	EDIT_TEXT_WITH_BUTTON("editTextWithButton"),
	EDIT_TEXT_WITH_ICON("editTextWithIcon"),

	/**
	 * FieldContainer.countVisible leaves out fields of this type even when they are visible.
	 */
	HIDDEN("hidden"),
    ATTACHMENTS_LIST("attachmentsList"),
    TRAFFIC_LIGHT_REPORT("trafficLightReport"),
    INVOICE_GOODS("invoiceGoods"),
    VALUES_LIST("valuesList"),
    SELECT_ACCOUNT("selectAccount"),
    TOGGLE_GROUP("toggleGroup"),
    DROPDOWN_LIST("dropdownList"),
    TEXT_LIST("textList"),
    LABEL("label"),
    RATES_LIST("ratesList"),
    CHECKBOX("checkbox"),
    CORP_CARD_LIMITS("corpCardLimits"),
    BUTTON("button"),
	FILTER_CHIPS("filterChips"),
	CREDIT_DOCS_LIST("creditDocsList"),
    DOCS_BLOCKS_LIST("docsBlocksList"),
	TEXT_WITH_LINK("textWithLink"),
	TEXT_WITH_PROGRESS("textWithProgress"),
	TARIFF("tariff"),
	ACCOUNT_LIST("accountList"),
    IMAGE("image"),
	ACQUIRING_CASHIERS("acquiringCashiers"),
	;

	/**
	 * The string parse compares against.
	 */
	private final String typeName;
	
	WidgetType(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Linear search over values() with equalsIgnoreCase. For example, "EDITTEXT" and "editText"
	 * both give EDIT_TEXT. A null or unknown name matches nothing and throws
	 * IllegalArgumentException, so callers never get null back.
	 */
	public static WidgetType parse(String typeName) {
		for (WidgetType type : WidgetType.values()) {
			if (type.typeName.equalsIgnoreCase(typeName)) {
				return type;
			}
		}
		
		throw new IllegalArgumentException("Unable to parse WidgetType: " + typeName);
	}	
}
