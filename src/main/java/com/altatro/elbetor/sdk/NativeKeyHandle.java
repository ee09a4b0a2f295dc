/*
 * Backs a key with two native handles. storeSplitKeys imports an encrypted key file through the
 * native wrapper and receives two handles. It records each handle in a KeyCache entry, keyed by
 * the id getIdOfType gives for types 1 and 2, and stamps the entry with the current time so
 * lifecycle aging applies. clearStoredKeys frees both handles, removes the key from the cache and
 * zeroes both ids. Importing a single encrypted key is not supported and returns 25.
 */
package com.altatro.elbetor.sdk;

import java.util.HashMap;

import app.keyvault.BaseKey;
import app.keyvault.CacheEntry;
import app.keyvault.KeyCache;
import app.keyvault.KeyType;

public final class NativeKeyHandle extends BaseKey {
    @Override
    public int storeEncryptedKey(String password, byte[] keyFile) {
        // Not supported for this key type
        return 25;
    }

    @Override
    public void clearStoredKeys() {
        // The handles are read from the cache by id and freed before removeKey runs, and the ids
        // are only zeroed afterwards.
        DssMobileLibraryWrapper.freeHandle(KeyCache.getSecondary(primaryId));
        DssMobileLibraryWrapper.freeHandle(KeyCache.getSecondary(secondaryId));
        KeyCache.removeKey(this);
        primaryId = secondaryId = 0;
    }

    @Override
    public int storeSplitKeys(String password, byte[] binaryKeyFile) {
        long[] primaryKey = new long[1];
        long[] secondaryKey = new long[1];
        // The native call writes one handle into element 0 of each one-element array; a nonzero
        // result is reported as 8 and nothing is cached.
        int result = DssMobileLibraryWrapper.importEncryptedKeys(this.userId.getBytes(), this.userId.length(), binaryKeyFile, password.getBytes(), password.getBytes().length, primaryKey, secondaryKey);
        int error = 8;
        if (result != 0) {
            return 8;
        }
        long primary = primaryId = getIdOfType((byte) 1);
        long primaryHandle = primaryKey[0];
        HashMap<Long, CacheEntry> entries = KeyCache.getEntries();
        CacheEntry primaryEntry = new CacheEntry();
        primaryEntry.secondary = primaryHandle;
        KeyType type = KeyType.Regular;
        primaryEntry.timestamp = System.currentTimeMillis();
        entries.put(primary, primaryEntry);
        long secondary = secondaryId = getIdOfType((byte) 2);
        long secondaryHandle = secondaryKey[0];
        HashMap<Long, CacheEntry> secondaryEntries = KeyCache.getEntries();
        CacheEntry secondaryEntry = new CacheEntry();
        secondaryEntry.secondary = secondaryHandle;
        secondaryEntry.timestamp = System.currentTimeMillis();
        secondaryEntries.put(secondary, secondaryEntry);
        // Result is 0 by this point, so success returns 0.
        return result == 0 ? 0 : error;
    }
}
