/*
 * Holds seven named int values as public static fields with no logic; values rise in declaration
 * order with gaps.
 */
package app.resources;

public abstract class ArrayRes {
	public static int BaseStructures = 2130903040;
	public static int ParametricStructures = 2130903041;
	public static int currency_codes = 2130903045;
	public static int legal_entity_forms = 2130903048;
	public static int photo_pay_files_mime_types = 2130903049;
	public static int qr_scanner_files_mime_types = 2130903050;
	public static int transliteration_rules = 2130903051;
}
