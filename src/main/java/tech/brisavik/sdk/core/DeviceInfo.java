/*
 * Holds device and build properties set by callers and serializes them into three JSON shapes. One
 * is a full report whose certificate format depends on a version number, one is a short summary,
 * and one is a detailed set of build fields. Each serializer builds a fresh JSONObject and returns
 * null instead of throwing when a put fails, so callers must check for null. With org.json,
 * putting a null value removes the key, so unset string fields are left out rather than written as
 * null.
 */
package tech.brisavik.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfo {
    public String manufacturer;
    public String model;
    public String product;
    public String osVersion;
    public String locale;
    public String name; // Device name
    public String buildVersionCodeName;
    public String buildID;
    public String fingerprint;
    public String cpu;
    /**
     * Entries are read as objects with issuerDn and subjectDn strings only when toJson gets
     * version 2 or lower. Newer versions and toDetailedJson pass the array on as it is.
     */
    public JSONArray certificates;
    public String deviceId;
    public String defaultSms;
    public String bootloader;
    public int sdkVersion;
    public boolean root;
    public boolean simulator;
    /**
     * toJson writes this field under "screenDensity", while toSummaryJson writes
     * screenDensityValue under that same key.
     */
    public String screenDensity;
    public String screenDensityValue;
    public float scaledDensity;
    public int densityDpi;
    public String defaultBrowser;
    public int screenHeight;
    public int screenWidth;
    public String hardware;
    public String device;
    public String board;
    public String radioVersion;
    public String displayVersion;
    public String buildBrand;
    public String buildHost;
    public String buildUser;
    public long buildTime;
    public String releaseBuildVersion;
    public String timeZone;

    public String sysAvailableFeatures;
    public String sysSharedLibraryNames;

    public DeviceInfo() {
    }

    public final JSONObject toJson(int version) {
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("releaseBuildVersion", releaseBuildVersion);
            result.put("buildVersionCodeName", buildVersionCodeName);
            result.put("manufacturer", manufacturer);
            result.put("model", model);
            result.put("name", name);
            result.put("product", product);
            result.put("fingerprint", fingerprint);
            result.put("hardware", hardware);
            result.put("radioVersion", radioVersion);
            result.put("device", device);
            result.put("deviceID", deviceId);
            result.put("board", board);
            result.put("displayVersion", displayVersion);
            result.put("buildBrand", buildBrand);
            result.put("buildHost", buildHost);
            result.put("buildTime", buildTime);
            result.put("buildUser", buildUser);
            // The serial key is always sent as an empty string and is not read from any field.
            result.put("serial", "");
            result.put("osVersion", osVersion);
            result.put("sdkVersion", sdkVersion);
            result.put("bootloader", bootloader);
            result.put("screenDensity", screenDensity);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            // Booleans go out as 1 or 0 rather than JSON true/false, here, for root, and in the
            // summary.
            result.put("simulator", simulator ? 1 : 0);
            result.put("timeZone", timeZone);
            result.put("locale", locale);
            result.put("defaultBrowser", defaultBrowser);
            result.put("defaultSms", defaultSms);
            result.put("cpu", cpu);
            result.put("root", root ? 1 : 0);
        } catch (Exception e) {
            return null;
        }

        // For version 2 or below each certificate becomes one string; issuerDn "CN=A" and
        // subjectDn "CN=B" give "CN=A\nCN=B".
        if (version <= 2) {
            // older versions expect one "issuer\nsubject" string per certificate
            try {
                JSONArray formatCertificates = new JSONArray();
                if (certificates != null) {
                    for (int i = 0; i < certificates.length(); i++) {
                        JSONObject obj = certificates.getJSONObject(i);
                        formatCertificates.put(obj.getString("issuerDn") + "\n" + obj.getString("subjectDn"));
                    }
                }

                result.put("certificates", formatCertificates);
            } catch (Exception e) {
                // If any entry is not an object or lacks either key, the whole list is replaced by
                // an empty array rather than failing the report.
                try {
                    result.put("certificates", new JSONArray());
                } catch (Exception e1) {
                    return null;
                }
            }
        } else {
            try {
                // When certificates is null this put removes the key, so the report has no
                // certificates entry at all.
                result.put("certificates", certificates);
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    /**
     * Short subset for summary views; unlike toJson it reads screenDensityValue for the
     * screenDensity key.
     */
    public final JSONObject toSummaryJson() {
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("locale", locale);
            result.put("manufacturer", manufacturer);
            result.put("product", product);
            result.put("model", model);
            result.put("name", name);
            result.put("osVersion", osVersion);
            result.put("root", root ? 1 : 0);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            result.put("timeZone", timeZone);
            result.put("sdkVersion", sdkVersion);
            result.put("screenDensity", screenDensityValue);
            result.put("simulator", simulator ? 1 : 0);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    public final JSONObject toDetailedJson() {
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("defaultBrowser", defaultBrowser);
            // densityDpi is sent as a string, so 420 becomes "420", while scaledDensity stays
            // numeric.
            result.put("densityDpi", String.valueOf(densityDpi));
            result.put("deviceID", deviceId);
            result.put("buildID", buildID);
            // org.json rejects NaN and infinite numbers, so a scaledDensity of NaN makes this put
            // throw and the method return null.
            result.put("scaledDensity", scaledDensity);
            result.put("sysAvailableFeatures", sysAvailableFeatures);
            result.put("sysSharedLibraryNames", sysSharedLibraryNames);
            result.put("fingerprint", fingerprint);
            result.put("hardware", hardware);
            result.put("radioVersion", radioVersion);
            result.put("device", device);
            result.put("board", board);
            result.put("displayVersion", displayVersion);
            result.put("buildUser", buildUser);
            result.put("buildHost", buildHost);
            result.put("buildBrand", buildBrand);
            result.put("buildTime", buildTime);
            result.put("buildVersionCodeName", buildVersionCodeName);
            result.put("bootloader", bootloader);
            result.put("defaultSms", defaultSms);
            result.put("cpu", cpu);
            result.put("certificates", certificates);
            result.put("releaseBuildVersion", releaseBuildVersion);
        } catch (Exception e) {
            return null;
        }

        return result;
    }
}
