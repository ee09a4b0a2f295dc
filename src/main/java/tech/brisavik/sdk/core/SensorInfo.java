/*
 * Holds one sensor's properties and renders them as JSON.
 */
package tech.brisavik.sdk.core;

import org.json.JSONObject;

public final class SensorInfo {

  public String name;  
  public int version;
    
  public String vendor;  
  public int type;
    
  public float maxRange;  
  public float minDelay;
  
  public float resolution;
  
  public boolean available;

  /**
   * Writes seven of the eight fields; available is left out. org.json rejects NaN and infinite
   * numbers, so such a maxRange, minDelay or resolution makes this return null.
   */
  public final JSONObject toJson() {
    JSONObject result = null;
    try {
      result = new JSONObject();
      result.put("name", this.name);
      result.put("vendor", this.vendor);
      result.put("version", this.version);
      result.put("type", this.type);
      result.put("maxRange", this.maxRange);
      result.put("minDelay", this.minDelay);
      result.put("resolution", this.resolution);
    } catch (Exception exception) {
      return null;
    }
    return result;
  }
}
