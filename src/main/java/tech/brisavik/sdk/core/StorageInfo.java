/*
 * Holds device storage and memory totals and renders them as JSON. hasExternalSDCard becomes 1 or
 * 0, and the three sizes are written as decimal strings under keys that differ from the field
 * names, such as totalRAM.
 */
package tech.brisavik.sdk.core;

import org.json.JSONObject;

public final class StorageInfo {
  public boolean hasExternalSdCard = false;
  
  public long totalExternalMemory = 0L;
  
  public long totalInternalMemory = 0L;
  
  public long totalRam = 0L;
  
  public final JSONObject toJson() {
    JSONObject result = null;
    try {
      result = new JSONObject();
      result.put("hasExternalSDCard", hasExternalSdCard ? 1 : 0);
      result.put("totalRAM", (String.valueOf(this.totalRam)));
      result.put("totalInternalMemorySize", (String.valueOf(this.totalInternalMemory)));
      result.put("totalExternalMemorySize", (String.valueOf(this.totalExternalMemory)));
    } catch (Exception exception) {
      return null;
    }
    return result;
  }
}
