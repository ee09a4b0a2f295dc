/*
 * Keeps byte arrays in one static map keyed by long ids, each wrapped in a TimedEncryptedData with
 * a timestamp. put stores an entry, loadDecrypted reads it back through the MemoryCipher
 * singleton, evictExpired drops aged entries and updateTimestamps resets every entry's age. slice
 * is a separate copy helper.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class TimedByteCache {

  public static HashMap cache = new HashMap();

  // Drops entries whose timestamp is at least 15 seconds older than the given one.
  public static void evictExpired(long timestamp) {
    // Keys are collected first and removed in a second loop, because removing while iterating the
    // keySet would throw ConcurrentModificationException. With timestamp 20000, an entry stamped
    // 5000 is removed and one stamped 6000 stays.
    try {
      Set keys = getCache().keySet();
      ArrayList keysToRemove = new ArrayList();
      for (Long key : (Set<Long>) keys) {
        TimedEncryptedData entry = (TimedEncryptedData) getCache().get(key);
        if ((entry != null) && ((timestamp - entry.timestamp) >= 15000L)) {
          keysToRemove.add(key);
        }
      }
      for (Long removedKey : (ArrayList<Long>) keysToRemove) {
        long key = removedKey;
        getCache().remove(key);
      }
    } catch(Exception e) {
    }
  }

  /** Drops every cached entry, used when all PC keys are removed at logout. */
  public static void clear() {
    getCache().clear();
  }

  public static void put(long key, byte[] data) {
    getCache().put(key, new TimedEncryptedData(data));
  }

  /**
   * Null in gives null out. end is exclusive, so slice(b, 2, 6) copies four bytes.
   */
  public static byte[] slice(byte[] source, int start, int end) {
    if (source == null) {
      return null;
    }
    return Arrays.copyOfRange(source, start, end);
  }

  /**
   * Returns null when the key is absent.
   */
  public static byte[] loadDecrypted(long key) {
    byte[] result = null;
    if (getCache().containsKey(key)) {
      TimedEncryptedData entry = (TimedEncryptedData)getCache().get(key);
      byte[] encrypted = entry.encryptedData;
      result = MemoryCipher.getInstance().decrypt(encrypted);
    }
    return result;
  }

  /**
   * After this call, a following evictExpired measures every entry's age from the same timestamp.
   */
  public static void updateTimestamps(long timestamp) {
    try {
      Iterator it = getCache().keySet().iterator();
      while (it.hasNext()) {
        TimedEncryptedData entry = (TimedEncryptedData)getCache().get((Long)it.next());
        entry.timestamp = timestamp;
      }
    } catch(Exception e) {
    }
  }
  
  public static HashMap getCache() {
    if(cache == null) {
      cache = new HashMap();
    }
    return cache;
  }

}
