/*
 * Holds a ciphertext with its IV and HMAC as raw bytes, and is serialisable and convertible to
 * JSON.
 */
package tech.brisavik.sdk.core;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptedPayload implements Serializable {
  public byte[] data = null;
  
  public byte[] iv = null;
  
  public byte[] hmac = null;
  
  /**
   * Returns null if any of the three arrays is unset or a put fails. Otherwise the keys data, hmac
   * and iv each hold the ByteUtils Base64 text of their array.
   */
  public final JSONObject toJson() {
    if (data == null || hmac == null || iv == null)
      return null; 
    JSONObject result = null;
    try {
      result = new JSONObject();
      result.put("data", (ByteUtils.encodeBase64(this.data)));
      result.put("hmac", (ByteUtils.encodeBase64(this.hmac)));
      result.put("iv", (ByteUtils.encodeBase64(this.iv)));
      return result;
    } catch (JSONException jSONException) {
      return null;
    } 
  }

  /**
   * Compares array contents, not references, so payloads built from equal bytes in separate arrays
   * are equal. hashCode combines the same three contents to stay consistent with this.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true; 
    if (!(o instanceof EncryptedPayload))
      return false;
    EncryptedPayload that = (EncryptedPayload)o;
    if (!Arrays.equals(this.data, that.data))
      return false; 
    if (!Arrays.equals(this.iv, that.iv))
      return false; 
    if (!Arrays.equals(this.hmac, that.hmac))
      return false; 
    return true;
  }

  @Override
  public final int hashCode() {
    int result = Arrays.hashCode(this.data);
    result = result * 31 + Arrays.hashCode(this.iv);
    result = result * 31 + Arrays.hashCode(this.hmac);
    return result;
  }
}
