package app.attachment.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts of the app by string resource id. The bank server can localize any string: the texts of
 * its localization dictionary are keyed by resource name (see {@link StringResourceKeys}) and win
 * over the app's own resources. They are kept in the "prefs_key_localization" preferences beside
 * the selected language, so clearing those preferences drops them too.
 */
public final class ResourceStrings {

    /** A format placeholder of a template: %s, %d or the positional %1$s. */
    public static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?[sd]");

    private static final String PREFS = "prefs_key_localization";
    private static final String TEXT_PREFIX = "prefs_key_text_";

    private ResourceStrings() {
    }

    /** The server's text for the resource when it has one, else the app's own. */
    public static String getString(Context context, int id) {
        String key = StringResourceKeys.resourceKeys.get(id);
        if (key != null) {
            String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TEXT_PREFIX + key, null);
            if (text != null) {
                return text;
            }
        }
        return context.getString(id);
    }

    public static String get(Context context, int id) {
        return getString(context, id);
    }

    public static String getResourceString(Context context, int id) {
        return getString(context, id);
    }

    public static String getTemplate(Context context, int id) {
        return getString(context, id);
    }

    public static CharSequence getLocalizedString(Context context, int id) {
        return getString(context, id);
    }

    public static String getText(Context context, int id) {
        return getString(context, id);
    }

    /**
     * Fills the template's placeholders with the arguments as text. Server texts may use %s where
     * the app passes numbers, so every argument is written with String.valueOf.
     */
    public static String format(Context context, int id, Object... args) {
        String template = getString(context, id);
        Matcher matcher = FORMAT_PATTERN.matcher(template);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            String value = index >= 0 && index < args.length ? String.valueOf(args[index]) : "";
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String getFormattedString(Context context, int id, Object... args) {
        return format(context, id, args);
    }

    public static String formatString(Context context, int id, Object... args) {
        return format(context, id, args);
    }

    public static String getFormatted(Context context, int id, Object... args) {
        return format(context, id, args);
    }

    /** Short name of the selected language ("ru"), sent to the server; the device's before any is chosen. */
    public static String getLanguageCode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("prefs_key_short_name", Locale.getDefault().getLanguage());
    }

    public static String getLanguage(Context context) {
        return getLanguageCode(context);
    }

    /** System name of the selected language ("ru_RU"); the device's locale before any is chosen. */
    public static String getRegionCode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("prefs_key_system_name", Locale.getDefault().toString());
    }

    /** The selected language as its own speakers name it, for the settings screen. */
    public static String getCurrentLanguageName(Context context) {
        Locale locale = new Locale(getLanguageCode(context));
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** Stores the texts of a loaded localization and how many languages the server offers. */
    public static void applyLocalization(Context context, LocalizationResponse response) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        List<LocalizationResponse.Localization> texts = response.localizations;
        if (texts != null) {
            for (LocalizationResponse.Localization text : texts) {
                editor.putString(TEXT_PREFIX + text.key, text.value);
            }
        }
        if (response.languages != null) {
            editor.putInt("prefs_key_languages_count", response.languages.size());
        }
        editor.apply();
    }
}
