/*
 * Holds telephony and SIM properties and turns them into JSON. The enc level, tested through
 * DeviceInfoCollector.isLegacyLevel, decides whether IMSI, simSerial and imei keys are added, each
 * with an empty string as its value.
 */
package tech.brisavik.sdk.core;

import org.json.JSONObject;

public final class TelephonyInfo {
    public String phoneType;
    public String networkOperatorName;
    public String simOperatorName;
    public String simCountryIso;
    public String networkCountryIso;
    public int simCount;
    public boolean roaming;
    public String mmsUrl;
    public String mmsAgent;

    public final JSONObject toJson(int enc) {
        try {
            JSONObject json = new JSONObject();
            if (DeviceInfoCollector.isLegacyLevel(enc)) {
                json.put("IMSI", "");
            }
            json.put("phoneType", phoneType);
            json.put("networkOperatorName", networkOperatorName);
            json.put("simOperatorName", simOperatorName);
            json.put("simCountryIso", simCountryIso);
            json.put("networkCountryIso", networkCountryIso);
            json.put("simCount", simCount);
            if (DeviceInfoCollector.isLegacyLevel(enc)) {
                json.put("simSerial", "");
            }
            // roaming is written as the number 1 or 0, not as a JSON boolean.
            json.put("roaming", roaming ? 1 : 0);
            json.put("mmsAgent", mmsAgent);
            json.put("mmsUrl", mmsUrl);
            if (DeviceInfoCollector.isLegacyLevel(enc)) {
                json.put("imei", "");
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
