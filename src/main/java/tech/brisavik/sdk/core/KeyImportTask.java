/*
 * Imports a user key on a background Runnable and reports the outcome to a CompatWrapper. run
 * parses the user id, rejects duplicates, checks the password of unactivated users and copies
 * fingerprint settings for flagged users. It then reads that user's entry from the ElbeTorKeysList
 * preference, decrypts it with the AndroidKeyStore key ElbeTorHWKey, checks its SHA-256 checksum
 * and unwraps it with an AES key derived from the password. The key pair goes into AndroidKeyStore
 * under the certificate when it verifies, otherwise it is kept as encrypted bytes, and
 * KeyManager.registerKey finishes the import. Failures go to showMigrationError on the thread
 * running run, and success is posted to the main thread.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import rennetia.error.PcError;
import app.ui.action.CompatWrapper;
import org.json.JSONArray;
import org.json.JSONObject;
import app.license.LicenseManager;

public final class KeyImportTask implements Runnable {

    /**
     * Gets one report per run: showMigrationError with an error, or a MultiCallback of kind 25
     * posted to the main thread on success.
     */
    public final CompatWrapper callback;

    /**
     * Compared against the names of existing keys to detect duplicates, and passed on to
     * registerKey.
     */
    public final String sessionId;

    /**
     * Filled from the constructor's recoveryCode. It is checked for unactivated users, encoded as
     * UTF-8 for key derivation and given to registerKey.
     */
    public final String password;

    /**
     * Raw id string handed to KeyManager.parseKey; a null result ends the import with error 28.
     */
    public final String userId;

    /**
     * Its public key becomes the user's stored public key, and it forms the one-element chain of
     * the keystore entry.
     */
    public final Certificate certificate;

    public KeyImportTask(CompatWrapper callback, String userId, String sessionId, String recoveryCode,
                  X509Certificate certificate) {
        this.userId      = userId;
        this.callback    = callback;
        this.sessionId   = sessionId;
        this.password    = recoveryCode;
        this.certificate = certificate;
    }

    @Override
    public void run() {
        Certificate cert = this.certificate;
        // Holds the status codes of checkPassword and registerKey, where 0 means success.
        int r = 0;
        final CompatWrapper callback = this.callback;
        final PcUser user = KeyManager.parseKey(this.userId);
        PcError resultError = null;
        if(user != null) {
            ArrayList<PcUser> users = KeyManager.getAllKeys();

            // Check for already existing keys
            for(PcUser tmpUser : users) {
                // Either the same user id or an existing key already named after sessionId counts
                // as a duplicate, giving error 8.
                if(tmpUser.userId.equals(user.userId) || tmpUser.name.equals(this.sessionId)){
                    resultError = new PcError(8);
                    break;
                }
            }
            if(resultError == null) {
                // Short-circuit: an activated user skips checkPassword entirely, so r stays 0.
                // Otherwise any nonzero code from checkPassword becomes the error.
                if (!user.isActivated() && (r = KeyManager.checkPassword(user, this.password)) != 0) {
                    resultError = new PcError(r);
                } else {
                    final SharedPreferences preferences = PCSDK.getContext().getSharedPreferences("com.altatro.elbetor.sdk", Context.MODE_PRIVATE);
                    if (preferences != null) {
                        if (user.isFlagged()) {
                            // Set when any existing key is already flagged and enabled; in that
                            // case the fingerprint settings are left alone and error 54 is
                            // reported.
                            boolean canBeDisabled = false;
                            for (PcUser tmpUser : users) {
                                if (tmpUser.isFlagged() && tmpUser.enabled) {
                                    canBeDisabled = true;
                                    break;
                                }
                            }
                            // Copy fingerprint settings into the SDK storage
                            int fpVersion = preferences.getInt("fingerprint_version", 0);
                            // A missing version reads as 0, so it also takes this copy branch. For
                            // example, version 2 with no enabled flagged key copies 2 and then the
                            // random value. The version is written before the random value is
                            // checked, so a missing random value still leaves the version copied
                            // while the import fails with 55.
                            if (fpVersion != 3) {
                                if (!canBeDisabled) {
                                    SharedPreferences.Editor versionEditor = LicenseManager.getEditor();
                                    versionEditor.putInt("fingerprint_version", fpVersion);
                                    versionEditor.apply();
                                    String fpRandom = preferences.getString("fingerprint_random", null);
                                    if (fpRandom != null) {
                                        SharedPreferences.Editor randomEditor = LicenseManager.getEditor();
                                        randomEditor.putString("fingerprint_random", fpRandom);
                                        randomEditor.apply();
                                    } else {
                                        resultError = new PcError(55);
                                    }
                                } else {
                                    resultError = new PcError(54);
                                }
                            } else if (LicenseManager.getPrefs().getInt("fingerprint_length", 0) != 8) {
                                if (!canBeDisabled) {
                                    SharedPreferences.Editor lengthEditor = LicenseManager.getEditor();
                                    lengthEditor.putInt("fingerprint_length", 8);
                                    lengthEditor.apply();
                                } else {
                                    resultError = new PcError(54);
                                }
                            }
                            if (resultError == null) {
                                // Only a flagged user that passed the fingerprint steps is marked
                                // enabled.
                                user.enabled = true;
                            }
                        }
                        if (resultError == null) {
                            // load keys from preferences
                            String keysList = preferences.getString("ElbeTorKeysList", "[]");

                            byte[] encryptedUserKey = null;
                            byte[] peerKeyBytes = null;
                            String privateKeySum = null;
                            try {
                                JSONArray keysArray = new JSONArray(keysList);
                                for (int i = 0; i < keysArray.length(); i++) {
                                    JSONObject object = keysArray.getJSONObject(i);
                                    String storedUserId = object.getString("user_id");
                                    // The first entry whose user_id matches wins; any later
                                    // entries for the same user are ignored.
                                    if (user.userId.equals(storedUserId)) {
                                        String encodedPrivateKey = object.getString("private_key");
                                        encryptedUserKey = ByteUtils.fromHex(encodedPrivateKey);
                                        peerKeyBytes = ByteUtils.fromHex(object.getString("public_key"));
                                        // The checksum is stored as Base64 (flag 2 is NO_WRAP) and
                                        // turned into hex so it can be compared with the hex
                                        // SHA-256 computed below.
                                        privateKeySum = ByteUtils.toHex(Base64.decode(object.getString("key_checksum_private_key"), 2));
                                        break;
                                    }
                                }
                                // Any absent part is reported at once and run returns, without
                                // reaching the final report.
                                if (encryptedUserKey == null || peerKeyBytes == null || privateKeySum == null) {
                                    callback.showMigrationError(new PcError(55));
                                    return;
                                }
                            } catch (Exception e) {
                                // Malformed JSON, or a missing field such as
                                // key_checksum_private_key (getString throws), lands here with
                                // error 55.
                                resultError = new PcError(55);
                            }
                            if (resultError == null) {
                                KeystoreCipher2 storage = KeystoreCipher2.instance;
                                // Decrypt the stored key with the hardware-backed key
                                byte[] userKeyBytes = null;
                                // Any keystore or cipher failure in this block is swallowed and
                                // leaves userKeyBytes null, which ends in error 16.
                                try {
                                    KeyStore hwKeyStore = KeyStore.getInstance("AndroidKeyStore");
                                    hwKeyStore.load(null);
                                    // NoPadding returns the block-aligned plaintext unchanged, and
                                    // CryptoUtils.trimPadding then produces the bytes used as the
                                    // user key.
                                    Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                                    try {
                                        // If the stored entry cannot be cast to SecretKey, init is
                                        // retried with the key exactly as returned.
                                        cipher.init(Cipher.DECRYPT_MODE, (SecretKey) hwKeyStore.getKey("ElbeTorHWKey", null));
                                    } catch (ClassCastException e) {
                                        cipher.init(Cipher.DECRYPT_MODE, hwKeyStore.getKey("ElbeTorHWKey", null));
                                    }
                                    userKeyBytes = CryptoUtils.trimPadding(cipher.doFinal(encryptedUserKey));
                                } catch (Exception e) {
                                }
                                if (userKeyBytes != null) {
                                    // Check encrypted key checksum integrity
                                    HashCodec codec = HashCodec.getInstance();
                                    boolean userKeyOk = true;
                                    // An empty checksum string, which comes from an empty Base64
                                    // value, skips verification.
                                    if (privateKeySum.isEmpty()) {
                                        // No checksum found for user key, nothing to check
                                        userKeyOk = true;
                                    } else {
                                        ApiRequest checksumResult = codec.sha256(userKeyBytes);
                                        if (checksumResult.target == null) {
                                            String checksum = ByteUtils.toHex((byte[]) checksumResult.source);
                                            "given checksum: ".concat(privateKeySum);
                                            // The comparison ignores case, so hex written in
                                            // either letter case matches.
                                            if (!privateKeySum.equalsIgnoreCase(checksum)) {
                                                userKeyOk = false;
                                            }
                                        } else {
                                            ((PcError) checksumResult.target).getErrorText();
                                            // A hashing failure counts as a checksum mismatch and
                                            // also ends in error 16.
                                            userKeyOk = false;
                                        }
                                    }
                                    if (!userKeyOk) {
                                        resultError = new PcError(16);
                                    } else {
                                        // The salt is the user id in the platform default charset,
                                        // while the password is encoded as UTF-8.
                                        byte[] passwordSalt = user.userId.getBytes();
                                        ApiRequest keyResult = HashCodec.getInstance().deriveAesKey(this.password.getBytes(StandardCharsets.UTF_8), passwordSalt);
                                        if (keyResult.source == null) {
                                            ((PcError) keyResult.target).getErrorText();
                                            resultError = (PcError) keyResult.target;
                                        } else {
                                            // The decrypted result is used below as PKCS#8 bytes
                                            // of an EC private key.
                                            ApiRequest userKeyPair = HashCodec.getInstance().decryptAndVerifyKey((SecretKey) keyResult.source, userKeyBytes, null, null);
                                            if (userKeyPair.target == null) {
                                                // Save proposed key to keystore
                                                HashCodec legacyCodec = HashCodec.getInstance();
                                                byte[] importedKeyBytes = (byte[]) userKeyPair.source;
                                                // A random UUID plus the current time in
                                                // milliseconds gives a fresh alias for the new
                                                // entry.
                                                String sigAlias = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
                                                byte[] publicKeyToStore;
                                                try {
                                                    // Insert full key pair into keystore
                                                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                                    keyStore.load(null);
                                                    KeyFactory keyFactory = KeyFactory.getInstance("EC");
                                                    PKCS8EncodedKeySpec privateSpec = new PKCS8EncodedKeySpec(importedKeyBytes);
                                                    PrivateKey privateKey = keyFactory.generatePrivate(privateSpec);
                                                    // The certificate supplies the chain that setEntry
                                                    // requires for a private key entry.
                                                    keyStore.setEntry(sigAlias, new KeyStore.PrivateKeyEntry(privateKey,
                                                            new Certificate[]{cert}), null);
                                                    PrivateKey storedKey = (PrivateKey) keyStore.getKey(sigAlias, null);
                                                    PublicKey publicKey = cert.getPublicKey();
                                                    // If the stored private key does not match the
                                                    // certificate's public key, the new entry is deleted
                                                    // and the exception sends control to the fallback
                                                    // below.
                                                    if (!HashCodec.verifySignature(storedKey, publicKey)) {
                                                        legacyCodec.deleteKey(sigAlias);
                                                        throw new Exception("Imported key pair is invalid, trying to use default programmatic provider instead");
                                                    }
                                                    publicKeyToStore = cert.getPublicKey().getEncoded();
                                                    // Clearing the bytes marks that the key now lives in
                                                    // the keystore, which selects the alias branch
                                                    // below.
                                                    importedKeyBytes = null;
                                                } catch (Exception e2) {
                                                    // The fallback keeps the raw key bytes and drops the
                                                    // alias, so the key is stored encrypted instead.
                                                    publicKeyToStore = cert.getPublicKey().getEncoded();
                                                    sigAlias = null;
                                                }
                                                // Store the key and register the user
                                                user.signed     = true;
                                                user.publicKey  = publicKeyToStore;
                                                // Only one form is kept: encrypted bytes with no
                                                // alias, or a keystore alias with no legacy key.
                                                if (importedKeyBytes != null) {
                                                    user.signatureAlias = null;
                                                    PcError storeError = user.storeEncryptedKey(importedKeyBytes);
                                                    if (storeError != null) {
                                                        storeError.getErrorText();
                                                        // A storage failure skips registration and is
                                                        // reported at the end.
                                                        resultError = storeError;
                                                    }
                                                } else {
                                                    user.signatureAlias = sigAlias;
                                                    user.legacySignKey = null;
                                                }
                                                if (resultError == null) {
                                                    // A failed registration clears the key fields and
                                                    // deletes any keystore entry that was created, then
                                                    // reports the error without the success callback.
                                                    r = KeyManager.registerKey(user, this.sessionId, this.password);
                                                    if (r != 0) {
                                                        user.legacySignKey = null;
                                                        user.publicKey     = null;
                                                        if (user.signatureAlias != null) {
                                                            PcError deleteError = HashCodec.getInstance().deleteKey(user.signatureAlias);
                                                            if (deleteError != null) {
                                                                deleteError.getErrorText();
                                                            }
                                                        }
                                                        callback.showMigrationError(new PcError(r));
                                                        return;
                                                    }
                                                    // The caller hears of the finished import on the main thread.
                                                    PCSDK.runOnMainThread(new app.callbacks.MultiCallback(25, callback));
                                                    return;
                                                }
                                            } else {
                                                ((PcError) userKeyPair.target).getErrorText();
                                                // A key that fails to decrypt or verify reports the
                                                // codec's own error.
                                                resultError = (PcError) userKeyPair.target;
                                            }
                                        }
                                    }
                                } else {
                                    // Decryption with the hardware key failed, so the result is
                                    // error 16, the same as for a bad checksum.
                                    resultError = new PcError(16);
                                }
                            }
                        }
                    } else {
                        // Without the SDK preferences no stored key can be read, so the import
                        // stops with error 55.
                        resultError = new PcError(55);
                    }
                }
            }
        } else {
            resultError = new PcError(28);
        }
        // Paths that did not return earlier report the collected error here, on the thread running
        // run rather than the main thread.
        callback.showMigrationError(resultError);
    }
}
