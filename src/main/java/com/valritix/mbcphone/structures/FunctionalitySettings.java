/*
 * Keeps settings grouped by functionality: a map from functionality name to a map of setting name
 * to value. loadFromCursor replaces everything from database rows, mergeSettings layers values
 * over one group, getSetting reads one value, and toContentValuesList flattens all groups back
 * into one row per setting.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import com.valritix.mbcphone.screen.model.BaseDocument.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;

public class FunctionalitySettings extends BaseStructure {

    public final HashMap<String,Map<String,String>> settings = new HashMap<>();

    /**
     * A null or empty list yields an empty map, and a repeated name keeps the last item's value.
     */
    public static HashMap fromItems(final List<Item> items) {
        HashMap result;
        if (items != null && !items.isEmpty()) {
            result = new HashMap(items.size());
            for (Item item : items) {
                result.put(item.name, item.value);
            }
        } else {
            result = new HashMap(0);
        }
        return result;
    }

    /**
     * Updates an existing group in place or starts a new one. Keys in map overwrite matching old
     * keys, and all other old keys stay.
     */
    public final void mergeSettings(String functionality, final HashMap map) {
        Map<String,String> oldSettings = settings.containsKey(functionality) ?
                settings.get(functionality) : new HashMap(map.size());
        oldSettings.putAll(map);
        settings.put(functionality, oldSettings);
    }

    /**
     * Clears all groups first, then reads from the cursor's current position until moveToNext
     * fails, without closing the cursor. A repeated functionality and setting pair keeps the later
     * value.
     */
    public final void loadFromCursor(final Cursor cursor) {
        settings.clear();
        while (cursor.moveToNext()) {
            String functionality = cursor.getString(cursor.getColumnIndex("Functionality"));
            String settingsName = cursor.getString(cursor.getColumnIndex("SettingName"));
            String settingValue = cursor.getString(cursor.getColumnIndex("SettingValue"));
            Map<String,String> map = settings.get(functionality);
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(settingsName,settingValue);
            settings.put(functionality, map);
        }
    }

    /**
     * One row per setting, in HashMap iteration order, which is not fixed.
     */
    public final ArrayList<ContentValues> toContentValuesList() {
        ArrayList<ContentValues> result = new ArrayList<ContentValues>();
        for(Map.Entry<String,Map<String,String>> tmpEntry : settings.entrySet()) {
            for(Map.Entry<String,String> setEntry : tmpEntry.getValue().entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("Functionality",tmpEntry.getKey());
                cv.put("SettingName", setEntry.getKey());
                cv.put("SettingValue", setEntry.getValue());
                result.add(cv);
            }
        }
        return result;
    }

    /**
     * Null when either the functionality or the setting is absent.
     */
    public final String getSetting(final String name, final String fieldName) {
        Map<String, String> settingsField = settings.get(name);
        return settingsField != null ? settingsField.get(fieldName) : null;
    }
}
