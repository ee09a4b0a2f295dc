/*
 * Reads an optional "gib_sb" section of a JSON object into a list of enabled capability names and
 * a key-to-value attribute map. The section's "enableCapability" array fills the list and its
 * "setAttribute" array of objects fills the map. fromJson returns null when a JSONException is
 * thrown, so a bad value anywhere discards everything parsed so far.
 */
package tech.brisavik.sdk.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GibSettings implements Serializable {
	public ArrayList<String> enabledCapabilities;
	public HashMap<String, String> attributes;

	public static GibSettings fromJson(JSONObject json) {
		GibSettings profile;
		try {
			profile = new GibSettings();

			profile.enabledCapabilities = new ArrayList<>();
			profile.attributes = new HashMap<>();

			// Without "gib_sb" no exception can occur, and the result is a settings object with
			// both collections empty rather than null.
			if (json.has("gib_sb")) {
				final JSONObject gib_json = json.getJSONObject("gib_sb");

				// customer_id, target_url and log_url are required to parse but are not kept
				String customerNumber = gib_json.getString("customer_id");
				String targetUrl = gib_json.getString("target_url");

				if (gib_json.has("log_url")) {
					if (!gib_json.isNull("log_url")) {
						String logServerUrl = gib_json.getString("log_url");
					}
				}

				// A missing or JSON-null "enableCapability" leaves the list empty; otherwise
				// entries are appended in array order.
				if (gib_json.has("enableCapability")) {
					if (!gib_json.isNull("enableCapability")) {
						final JSONArray list = gib_json.getJSONArray("enableCapability");
						final int len = list.length();

						for (int i = 0; i < len; i++) {
							String capability = list.getString(i);
							profile.enabledCapabilities.add(capability);
						}
					}
				}

				if (gib_json.has("setAttribute")) {
					if (!gib_json.isNull("setAttribute")) {
						final JSONArray list = gib_json.getJSONArray("setAttribute");
						final int len = list.length();

						// Each element must be an object with string "key" and "value"; a missing
						// field throws, and the whole result becomes null.
						for (int i = 0; i < len; i++) {
							final JSONObject attrJson = list.getJSONObject(i);

							final String key = attrJson.getString("key");
							final String value = attrJson.getString("value");

							// With duplicate keys the later entry wins, e.g. "a"→"1" then "a"→"2"
							// leaves "a" mapped to "2".
							profile.attributes.put(key, value);
						}
					}
				}
			}
		} catch (JSONException ex) {
			profile = null;
		}
		return profile;
	}
}
