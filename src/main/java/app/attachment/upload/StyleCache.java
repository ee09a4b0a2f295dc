/*
 * Caches theme colors read from a private preferences file, and provides helpers for writing
 * server-supplied styles into that file. putStyles stores each style value under its key, first
 * removing a PNG or JPEG base64 data URI prefix. loadColors reads the values for the known color
 * keys, parses them and keeps the valid ones in the colors map. Parsing accepts colors with or
 * without a leading '#'.
 */
package app.attachment.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.bank.Style;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;

import common.ObjectPair;
import app.util.ThemeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Кэш стилей приложения
 */
public final class StyleCache {

    public static StyleCache instance;

    public final HashMap colors = new HashMap();
    public final ObjectPair drawableStore = new ObjectPair();

    @SuppressWarnings("unchecked")
    public final void loadColors() {
        SharedPreferences prefs = getPreferences();
        for (int stringKeyId : ThemeUtils.colorKeys) {
            String key = ThemeUtils.getStringResource(MBSClient.instance, stringKeyId);
            // Keys whose resource lookup returns null are skipped, as are stored values that are
            // missing or fail to parse, so loadColors adds only parsed color integers.
            if (key == null)
                continue;
            String rawValue = prefs.getString(key, null);
            if (rawValue != null) {
                Integer color = parseColor(rawValue);
                if (color != null) {
                    colors.put(key, color);
                }
            }
        }
    }

    public static void putStyles(SharedPreferences.Editor editor, List<Style> styles) {
        for (Style style : styles) {
            String value = style.value;
            if (value != null) {
                // Only the data URI prefix is removed, leaving the bare base64 payload. A null
                // value is passed to putString, which the editor treats as removing the key.
                if (value.startsWith("data:image/png;base64,")) {
                    value = value.replaceFirst("data:image/png;base64,", "");
                } else if (value.startsWith("data:image/jpeg;base64,")) {
                    value = value.replaceFirst("data:image/jpeg;base64,", "");
                }
            }
            editor.putString(style.key, value);
        }
    }

    public static List<Style> getStyleList(StyleResponse.Styles styles) {
        if (styles == null) {
            // A missing styles object yields an empty immutable list. A present object returns its
            // own list unchanged, which may be null.
            return Collections.emptyList();
        } else {
            return styles.styles;
        }

    }

    public static Integer parseColor(String rawValue) {
        try {
            if (TextUtils.isEmpty(rawValue)) {
                return null;
            }

            // Example: "FF0000" becomes "#FF0000" and parses to opaque red. An empty value, or any
            // value Color.parseColor rejects, returns null instead of throwing.
            if (!rawValue.startsWith("#")) {
                rawValue = "#" + rawValue;
            }

            return Color.parseColor(rawValue);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static SharedPreferences getPreferences() {
        // Reads and writes go through one private preferences file named styles_preferences.
        return MBSClient.instance.getSharedPreferences("styles_preferences",
                                   Context.MODE_PRIVATE);
    }

}
