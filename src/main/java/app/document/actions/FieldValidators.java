/*
 * Checks and extracts document-related identifiers with regular expressions. Each format has a
 * full pattern and a partial one whose alternatives list progressively longer leading parts of it.
 * isValidIdentifier picks a full pattern by the name of a setting and requires the whole string to
 * match. extractIdentifier first strips a leading part found by an external template pattern, then
 * uses extractGroup to take the text before "///" or else the contents of a final angle-bracket
 * pair. getLocalizedFieldName maps a field name to a string resource.
 */
package app.document.actions;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FieldValidators {

    public static final Pattern SEMICOLON_PART_PATTERN = Pattern.compile("[^;]+");
    /**
     * Exactly 10 or 12 digits and nothing else.
     */
    public static final Pattern TAX_NUMBER_PATTERN = Pattern.compile("^(\\d{12}|\\d{10})$");

    /**
     * The class [^///] simply means "not a slash", so group 1 is the text before the first slash,
     * and the pattern matches only when that slash starts "///". "abc///x" gives "abc", "a/b///x"
     * gives no match, and "///x" gives an empty string.
     */
    public static final Pattern PATH_PREFIX_PATTERN = Pattern.compile("^(?s)([^///]*)///.*");
    /**
     * The greedy .* makes group 1 the contents of the last '<...>' pair, which must end the input:
     * "Name <12АБ345678>" gives "12АБ345678".
     */
    public static final Pattern ANGLE_BRACKET_PATTERN = Pattern.compile("(?s).*<([^>]*)>$");

    /**
     * A two-digit month from 01 to 12, spliced into the document-id and month-year patterns. A
     * full document id looks like "12АБ345678-90-1052", where "05" is the month part.
     */
    private static final String mm = "(01|02|03|04|05|06|07|08|09|10|11|12)";

    /**
     * Полный шаблон идентификатора документа.
     */
    public static final Pattern DOCUMENT_ID_PATTERN = Pattern.compile("^\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d" + mm + "\\d$");

    /**
     * Частичный шаблон идентификатора документа.
     */
    public static final Pattern PARTIAL_DOCUMENT_ID_PATTERN = Pattern.compile(
            "^\\d{0,2}"
            + "|\\d{2}[а-яА-Я]{0,2}"
            + "|\\d{2}[а-яА-Я]{2}\\d{0,9}"
            + "|\\d{2}[а-яА-Я]{2}\\d{0,9}(0|1)"
            + "|\\d{2}[а-яА-Я]{2}\\d{0,9}" + mm
            + "|\\d{2}[а-яА-Я]{2}\\d{0,9}" + mm + "\\d"
            + "|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{0,3}"
            + "|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d?"
            + "|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d(0|1)"
            + "|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d" + mm
            + "|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d" + mm + "\\d$"
    );

    /**
     * Полный шаблон короткого идентификатора документа.
     */
    public static final Pattern DOCUMENT_ID_SHORT_PATTERN = Pattern.compile("^\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}$");

    /**
     * Частичный шаблон короткого идентификатора документа.
     */
    public static final Pattern PARTIAL_DOCUMENT_ID_SHORT_PATTERN = Pattern.compile(
            "^\\d{0,2}"
            + "|\\d{2}[а-яА-Я]{0,2}"
            + "|\\d{2}[а-яА-Я]{2}\\d{0,8}"
            + "|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{0,2}$");

    /**
     * Полный шаблон номера л/с пользователя.
     */
    public static final Pattern PERSONAL_ACCOUNT_PATTERN = Pattern.compile("^\\d{2}[а-яА-Я]{2}\\d{6}$");

    /**
     * Частичный шаблон номера л/с пользователя.
     */
    public static final Pattern PARTIAL_PERSONAL_ACCOUNT_PATTERN = Pattern.compile(
            "^\\d{0,2}"
            + "|\\d{2}[а-яА-Я]{0,2}"
            + "|\\d{2}[а-яА-Я]{2}\\d{0,6}$");

    /**
     * Полный шаблон GUID.
     */
    public static final Pattern GUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * Частичный шаблон GUID.
     */
    public static final Pattern PARTIAL_GUID_PATTERN = Pattern.compile(
            "^[0-9a-fA-F]{0,32}"
            + "|[0-9a-fA-F]{8}-[0-9a-fA-F]{0,24}"
            + "|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{0,20}"
            + "|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{0,16}"
            + "|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{0,4}-[0-9a-fA-F]{0,12}$");

    /**
     * Шаблон номера месяца и года в конце строки.
     */
    public static final Pattern MONTH_YEAR_PATTERN = Pattern.compile(mm + "\\.\\d{4}$");

    /**
     * A null identifier and an unrecognised setting name both give false. With no default branch,
     * the matcher stays null for unknown names.
     */
    @SuppressWarnings("incomplete-switch")
    public static boolean isValidIdentifier(String stateSetting, String identifier) {
        if (identifier == null) {
            return false;
        }
        Matcher matcher = null;
        switch (stateSetting) {
            case "DocumentId":
                matcher = DOCUMENT_ID_PATTERN.matcher(identifier);
                break;
            case "ZHKUId":
                matcher = DOCUMENT_ID_SHORT_PATTERN.matcher(identifier);
                break;
            case "CommonPersonalAccount":
                matcher = PERSONAL_ACCOUNT_PATTERN.matcher(identifier);
                break;
            case "PlacementUniqueId":
                matcher = GUID_PATTERN.matcher(identifier);
                break;
            case "LegalPersonINN":
                matcher = TAX_NUMBER_PATTERN.matcher(identifier);
                break;
        }
        return matcher != null && matcher.matches();
    }

    /**
     * Извлекает идентификатор из полной строки: отбрасывает найденный префикс шаблона, затем берёт
     * часть до "///" или, если её нет, содержимое угловых скобок в конце строки.
     *
     * @param fullIdentifier полный идентификатор
     *
     * @return идентификатор или {@code null}
     */
    public static String extractIdentifier(String fullIdentifier) {
        String result = null;

        // When the template pattern is found, as many leading characters as its group 1 holds are
        // cut off. This relies on that group sitting at the start of the input.
        Matcher matcher = DocumentUtils2.voTemplatePattern.matcher(fullIdentifier);
        if (matcher.find()) {
            fullIdentifier = fullIdentifier.substring(matcher.group(1).length());
        }

        // The "///" form wins whenever it matches, even with an empty result. Only a null result
        // falls through to the angle-bracket form, and null comes back when neither matches.
        result = extractGroup(1, fullIdentifier);
        if (result == null) {
            result = extractGroup(2, fullIdentifier);
        }

        return result;
    }

    public static String extractGroup(int index, String string) {
        Pattern pattern;
        String result = null;
        switch (index) {
            case 1:
                pattern = PATH_PREFIX_PATTERN;
                break;
            case 2:
                pattern = ANGLE_BRACKET_PATTERN;
                break;
            default:
                return null;
        }

        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            result = matcher.group(1);
        }

        return result;
    }

    public static String getLocalizedFieldName(String fieldNameString) {
        // Builds a resource name by prefixing "zhkuFieldPrefix", so "Address" becomes
        // "zhkuFieldPrefixAddress", and looks it up among the app's string resources.
        // getIdentifier returns 0 for an unknown name, and the method then returns null.
        int id = MBSClient.instance.getResources().getIdentifier("zhkuFieldPrefix".concat(fieldNameString), "string", MBSClient.instance.getPackageName());
        String fieldName = null;
        if (id > 0) {
            fieldName = ResourceStrings.getString(MBSClient.instance, id);
        }
        return fieldName;
    }
}
