/*
 * Static operations on PcUser keys: lookup, parsing by text format, registration and storage,
 * password checks, deletion, and a device fingerprint. Stored keys live as one JSON array under
 * "PCSDKKeysListV5" in the SharedPreferences held by the storage's ProjectionHost. Each write
 * reads the whole array, changes one entry, and writes it back. Password outcomes are sent as
 * events through the executor's checkAndSend. Callers receive results either as int or PcError
 * codes, or through tasks posted to the main thread. verifyPassword holds sessionLock for its
 * whole run.
 */
package tech.brisavik.sdk.core;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import javax.crypto.SecretKey;

import org.json.JSONArray;

import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.ResultEmitter;
import rennetia.error.ResultListener2;
import app.keys.ProjectionHost;
import app.license.LicenseManager;
import app.tasks.IntDispatchRunnable;
import verify.VerifyRequest;

public abstract class KeyManager {
   // serializes password verifications
   public static final Semaphore sessionLock = new Semaphore(1, true);

   /**
    * Matches userId ignoring case and returns the first match; returns null for a null id or when
    * nothing matches.
    */
   public static PcUser findKeyByName(String keyId) {
      if (keyId == null) return null;

      for (PcUser pcuser : (ArrayList<PcUser>) getAllKeys()) {
         if (keyId.equalsIgnoreCase(pcuser.userId)) return pcuser;
      }

      return null;
   }

   public static ArrayList getAllKeys() {
      return PCSDK.instance.storage.store.loadKeys();
   }

   /**
    * Picks a codec from the shape of the text. Braces mean JSON: storage form if the key-name
    * column name appears, otherwise jsonV3. Angle brackets mean XML. Otherwise, a first line of
    * exactly three characters means a QR value, so "abc\n..." is parsed as qrValue. Null, empty or
    * unrecognised text returns null without calling a codec.
    */
   public static PcUser parseKey(String keyData) {
      EncodingType type = null;

      if (keyData != null && !keyData.isEmpty()) {
         if (keyData.startsWith("{") && keyData.endsWith("}")) {
            if (keyData.contains(KeyColumn.KEY_NAME.getColumnName())) type = EncodingType.storage;
            else type = EncodingType.jsonV3;
         } else if (keyData.startsWith("<") && keyData.endsWith(">")) {
            type = EncodingType.xml;
         } else {
            // The limit of 7 caps the number of parts; only the first line is examined.
            String[] raw = keyData.split("\n", 7);
            if (raw.length > 0 && raw[0].length() == 3) {
               type = EncodingType.qrValue;
            }
         }
      }

      Objects.toString(type);

      if (type != null) {
         return type.createCodec().findSession(keyData);
      } else return null;
   }

   /**
    * Returns 0 only when the key has a description found in storage, has auth key bytes, and its
    * entry is located and rewritten. Every other case, including a parse or write exception,
    * returns 11.
    */
   public static int updateStoredKey(PcUser pcuser) {
      LicenseManager storage = PCSDK.instance.storage;
      String keyId = pcuser.description;
      int result = 11;

      if (keyId != null && storage.store.findKey(keyId) != null) {
         ProjectionHost store = storage.store;
         if (pcuser.getAuthKeyBytes() != null) {
            try {
               SharedPreferences prefs = (SharedPreferences) store.target;
               JSONArray array = new JSONArray(prefs.getString("PCSDKKeysListV5", "[]"));
               int index = -1;
               // The entry is found by comparing the KEY_ID column with description; the first
               // match is replaced in place, keeping the array order.
               for (int i = 0; i < array.length(); i++) {
                  if (array.getJSONObject(i).getString(KeyColumn.KEY_ID.getColumnName()).equals(pcuser.description)) {
                     index = i;
                     break;
                  }
               }

               if (index >= 0) {
                  array.put(index, ProjectionHost.toJson(pcuser));
                  // apply updates the in-memory preferences at once and writes to disk in the
                  // background.
                  prefs.edit().putString("PCSDKKeysListV5", array.toString()).apply();
                  result = 0;
               }
            } catch (Exception e) {
               // the stored key list could not be read or written
            }
         }
      }

      return result;
   }

   /**
    * Returns 0 on success, 17 when the password breaks the rules, or the status from createKey.
    * For example, flags 0x40 gives (0x40 & 0x60) >> 5 = 2 as the rule set. A null password skips
    * the rule check.
    */
   public static int registerKey(PcUser pcuser, String keyName, String password) {
      // bits 5 and 6 of the flags select the password rules
      if (password != null && !CryptoUtils.isValidPassword((pcuser.flags & 0x60) >> 5, password)) {
         return 17;
      } else {
         byte[] passBytes = password == null ? null : password.getBytes(StandardCharsets.UTF_8);
         ActionResult error = createKey(pcuser, keyName, passBytes);
         if (error == null && passBytes != null) {
            // The password bytes are cached under the auth key id only after the key was stored
            // without error.
            TimedByteCache.put(pcuser.computeAuthKeyId(), passBytes);
         }

         return error == null ? 0 : error.status;
      }
   }

   /**
    * Returns null when the password fits. It returns PcError(16) when the checksum over the
    * decrypted auth key joined with the decrypted blob fails; in that case no event is sent.
    * Otherwise it returns the error from storeSignKey after sending PasswordIncorrect. Success
    * sends PasswordCorrect.
    */
   public static PcError verifyPassword(PcUser pcuser, byte[] password) {
      Semaphore lock = sessionLock;
      lock.acquireUninterruptibly();

      try {
         byte[] authKey = pcuser.getCipherHelper().decrypt(pcuser.getAuthKeyBytes());
         byte[] enc = pcuser.getCipherHelper().decrypt(pcuser.authKeyBlob);
         byte[] key = PcUser.concat2(authKey, enc);

         if (!pcuser.verifyChecksum(pcuser.authKeyChecksum, key)) {
            return new PcError(16);
         }

         PcError error = pcuser.storeSignKey(authKey, password);
         if (error != null) {
            PCSDK.instance.executor.checkAndSend(pcuser, new ApiRequest(KeyEvent2.PasswordIncorrect, 7), new CallbackAdapter(pcuser, 0));
            return error;
         }

         PCSDK.instance.executor.checkAndSend(pcuser, new ApiRequest(KeyEvent2.PasswordCorrect, 7), new CallbackAdapter(pcuser, 0));
      } finally {
         lock.release();
      }

      return null;
   }

   /**
    * Result codes: 2 for an empty password, 0 when already activated, 37 when flag bit 16 is set,
    * 12 in place of status 5, otherwise the failing step's status. The AES key is derived from the
    * password with the user id bytes in the platform default charset as salt. Success marks the
    * user ACTIVATED.
    */
   public static int checkPassword(PcUser pcuser, String password) {
      if (password != null && password.length() != 0) {
         if (pcuser.isActivated()) {
            return 0;
         } else if (CryptoUtils.hasFlagBit16(pcuser.flags)) {
            return 37;
         } else {
            byte[] authkey = pcuser.getAuthKeyBytes();
            byte[] authblob = pcuser.authKeyBlob;
            String oldKey = ByteUtils.toHex(PcUser.concat2(authkey, authblob));
            authkey = pcuser.getAuthKeyBytes();
            authblob = pcuser.authKeyBlob;
            byte[] key = PcUser.concat2(authkey, authblob);
            byte[] passwd = password.getBytes(StandardCharsets.UTF_8);
            CryptoUtils helper = pcuser.getCryptoHelper();
            byte[] userId = pcuser.userId.getBytes();
            ApiRequest apiRequest = helper.deriveAesKey(passwd, userId);
            SecretKey secret = (SecretKey) apiRequest.source;
            ActionResult error;
            if (secret == null) {
               error = (PcError) apiRequest.target;
            } else {
               helper = pcuser.getCryptoHelper();
               byte[] challenge = pcuser.challenge;
               byte[] nonce = pcuser.nonce;
               // The derived key must decrypt and verify the joined auth key and blob against the
               // stored challenge and nonce before the raw signing keys are imported.
               ApiRequest temp = helper.decryptAndVerifyKey(secret, key, challenge, nonce);
               error = (PcError) temp.target;
               if (error == null) {
                  byte[] rawSigKey = (byte[]) temp.source;
                  error = pcuser.importRawKeys(rawSigKey);
               }
            }

            if (error != null) {
               // A status of 5 from derivation, decryption or import is reported as 12; other
               // statuses pass through.
               return error.status == 5 ? 12 : error.status;
            } else {
               pcuser.state = ActivationState.ACTIVATED;
               return 0;
            }
         }
      } else {
         return 2;
      }
   }

   /**
    * Removes any queued entry for the key, removes its stored JSON entry, and clears auto-sign
    * when it was the current key. It then sends a KeyDeleted event and wipes the user object.
    * Returns true only when a stored entry was actually removed.
    */
   public static boolean deleteKey(PcUser user) {
      ProjectionHost queue = PCSDK.instance.executor;
      // The queue map is keyed by serial and user id joined with an underscore, e.g. "S1_alice".
      String pKey = user.serial + "_" + user.userId;
      ((HashMap) queue.target).remove(pKey);
      LicenseManager storage = PCSDK.instance.storage;

      boolean result = false;
      String keyId;
      PcUser stored;
      if (user.description != null && !user.description.isEmpty()) {
         keyId = user.description;
         stored = storage.store.findKey(keyId);
         if (stored != null) {
            ProjectionHost store = storage.store;
            String storedId = stored.description;
            boolean removed;
            try {
               SharedPreferences prefs = (SharedPreferences) store.target;
               JSONArray array = new JSONArray(prefs.getString("PCSDKKeysListV5", "[]"));
               int index = -1;
               for (int i = 0; i < array.length(); i++) {
                  if (array.getJSONObject(i).getString(KeyColumn.KEY_ID.getColumnName()).equals(storedId)) {
                     index = i;
                     break;
                  }
               }

               if (index >= 0) {
                  array.remove(index);
                  prefs.edit().putString("PCSDKKeysListV5", array.toString()).apply();
                  removed = true;
               } else {
                  removed = false;
               }
            } catch (Exception e) {
               removed = false;
            }

            if (removed) {
               // The scheduler's target holds the current user; user ids are compared ignoring
               // case.
               PcUser current = (PcUser) PCSDK.instance.scheduler.target;
               if ((current == null ? null : current.userId) != null && current.userId.equalsIgnoreCase(stored.userId)) {
                  // the deleted key was used for automatic signing
                  SharedPreferences.Editor editor = LicenseManager.getEditor();
                  editor.putString("auto_sign", "{}");
                  editor.apply();
               }

               // The KeyCallback has kind 2, so its onComplete posts nothing.
               PCSDK.instance.executor.checkAndSend(stored, new ApiRequest(KeyEvent2.KeyDeleted, 7), new KeyCallback(2, storage, stored));
               result = true;
            }
         }
      }

      // The wipe runs whatever the storage result, so the passed object is emptied even when false
      // is returned.
      user.resetKeyPair(SignatureMode.SIGNATURE);
      user.resetKeyPair(SignatureMode.AUTO_SIGNATURE);
      user.forgetKeyIds();
      user.userId = null;
      user.serial = null;
      user.pin = null;
      user.created = null;
      user.alias = null;
      user.flags = 0;
      user.description = null;
      user.protocolVersion = 0;
      user.counter = 0;
      user.certStatus = null;
      user.certChanged = false;
      user.name = null;
      user.contact = null;
      user.state = null;
      user.legacySecret = null;
      user.authKeyBlob = null;
      user.pinHash = null;
      user.enabled = false;
      user.authKeyChecksum = null;
      user.keyChecksum = null;
      user.autoChecksum = null;
      user.userSeed = null;
      user.uuid = null;
      user.keyInfo = null;
      user.sessions = null;
      user.timeouts = null;
      user.displayName = null;
      return result;
   }

   /**
    * A key with a description is already stored: it may be renamed and, with a password,
    * re-signed, then its entry is updated. A key without one is new and needs both a password and
    * a name. Error codes: 8 for a name already used, 3 for a missing name, 4 for a missing
    * password, 10 at 64 stored keys, 6 when writing fails, plus the codes from updateStoredKey.
    */
   public static PcError createKey(PcUser key, String keyName, byte[] password) {
      String keyId = key.description;
      if (keyId != null && !keyId.isEmpty()) {
         if (keyName != null && !keyName.isEmpty()) {
            // The conflict check runs only when the name changes ignoring case, so renaming "Work"
            // to "work" skips it.
            if (!key.name.equalsIgnoreCase(keyName) && PCSDK.instance.storage.hasLicense(keyName)) {
               return new PcError(8);
            }

            key.name = keyName;
         }

         if (password != null && password.length > 0) {
            PcError error = key.signDataWithKeys(password);
            if (error != null) return error;

            // The PasswordChanged event is sent only after signing succeeded.
            ApiRequest req = new ApiRequest(KeyEvent2.PasswordChanged, 7);
            PCSDK.instance.executor.checkAndSend(key, req, new CallbackAdapter(key, 0));
         }

         int err = updateStoredKey(key);
         if (err != 0) {
            return new PcError(err);
         } else return null;
      } else if (password != null && password.length != 0) {
         if (keyName != null && keyName.length() != 0) {
            if (PCSDK.instance.storage.hasLicense(keyName)) return new PcError(8);

            PcError error = key.signDataWithKeys(password);
            if (error != null) return error;

            LicenseManager storage = PCSDK.instance.storage;
            int result;
            // Storage is capped at 64 keys; a 65th is refused with code 10.
            if (storage.store.loadKeys().size() >= 64) {
               result = 10;
            } else {
               ProjectionHost store = storage.store;
               key.name = keyName;
               // Name and pinHash are set before serialisation so the stored JSON contains them.
               key.pinHash = "AES_ECB_SHA256";
               long newId;
               if (key.getAuthKeyBytes() != null) {
                  try {
                     SharedPreferences prefs = (SharedPreferences) store.target;
                     JSONArray array = new JSONArray(prefs.getString("PCSDKKeysListV5", "[]"));
                     // the new key id follows the highest stored one
                     int maxId = 0;
                     // For example, stored ids "1", "3" and "2" give a maximum of 3 and a new id
                     // "4"; an empty array gives "1".
                     for (int i = 0; i < array.length(); i++) {
                        int id = CryptoUtils.parseSignedInt(array.getJSONObject(i).getString(KeyColumn.KEY_ID.getColumnName()));
                        if (id > maxId) {
                           maxId = id;
                        }
                     }

                     maxId++;
                     key.description = "" + maxId;
                     array.put(ProjectionHost.toJson(key));
                     prefs.edit().putString("PCSDKKeysListV5", array.toString()).apply();
                     newId = maxId;
                  } catch (Exception e) {
                     // -1 signals failure and becomes result code 6.
                     newId = -1L;
                  }
               } else {
                  newId = -1L;
               }

               if (newId != -1L) {
                  key.description = "" + newId;
                  result = 0;
               } else {
                  result = 6;
               }
            }

            return result != 0 ? new PcError(result) : null;
         }

         return new PcError(3);
      }

      return new PcError(4);
   }

   /**
    * Four paths. An activated key posts dispatcher 0. A key without flag bit 16 is checked
    * locally, posting dispatcher 1 on success or the error code. A flagged key without displayName
    * posts dispatcher 2. Otherwise the request goes through an executor service when alias is set,
    * or is posted as a DeferredCall. Every outcome reaches the listener through a task run on the
    * main thread.
    */
   public static void authenticate(final PcUser pcuser, final String password, final ResultEmitter rawListener) {
      CallbackDispatcher task;
      if (pcuser.isActivated()) {
         task = new CallbackDispatcher(rawListener, 0);
         PCSDK.runOnMainThread(task);
      } else if (!CryptoUtils.hasFlagBit16(pcuser.flags)) {
         int success = checkPassword(pcuser, password);
         if (success == 0) {
            task = new CallbackDispatcher(rawListener, 1);
            PCSDK.runOnMainThread(task);
         } else {
            PCSDK.runOnMainThread(new IntDispatchRunnable(success, 5, rawListener));
         }
      } else if (pcuser.displayName == null) {
         task = new CallbackDispatcher(rawListener, 2);
         PCSDK.runOnMainThread(task);
      } else {
         ProjectionHost executor = PCSDK.instance.executor;
         ApiRequest req = new ApiRequest(pcuser, rawListener, 9);
         String alias = pcuser.alias;
         if (alias != null && !alias.isEmpty()) {
            executor.createServiceFor(pcuser, new UserRequestTask(executor, pcuser, password, req, 0));
         } else {
            PCSDK.runOnMainThread(new DeferredCall(req, 6));
         }
      }
   }

   public static void confirmPassword(PcUser pcuser, String password, ResultListener2 listener) {
      // Without flag bit 16 the password is verified locally: empty input gives code 4, and on
      // success the bytes are cached under the auth key id.
      if (!CryptoUtils.hasFlagBit16(pcuser.flags)) {
         int code;
         if (password != null && password.length() != 0) {
            byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
            ActionResult error = verifyPassword(pcuser, bytes);
            if (error == null) {
               TimedByteCache.put(pcuser.computeAuthKeyId(), bytes);
            }

            code = error == null ? 0 : error.status;
         } else {
            code = 4;
         }

         if (code == 0) {
            PCSDK.runOnMainThread(new VerifyResultPoster(listener, 0));
         } else {
            PCSDK.runOnMainThread(new IntDispatchRunnable(code, 4, listener));
         }
         return;
      }

      // A flagged key without displayName posts result 1 and does not contact the executor.
      if (pcuser.displayName == null) {
         PCSDK.runOnMainThread(new VerifyResultPoster(listener, 1));
         return;
      }

      ProjectionHost executor = PCSDK.instance.executor;
      VerifyRequest request = new VerifyRequest(pcuser, password, listener);
      String alias = pcuser.alias;
      if (alias != null && !alias.isEmpty()) {
         executor.createServiceFor(pcuser, new UserRequestTask(executor, pcuser, password, request, 2));
      } else {
         PCSDK.runOnMainThread(new DeferredCall(request, 5));
      }
   }

   /**
    * Returns "" when storage is absent. For fingerprint versions other than 3, device build
    * fields, plus a stored random value only for version 2, are hashed and cut to 8 characters.
    * Version 3 hashes the app's first signing certificate digest plus the Android id and cuts the
    * result to fingerprint_length.
    */
   public static String getDeviceFingerprint() {
      LicenseManager storage = PCSDK.instance.storage;
      if (storage == null) {
         return "";
      } else {
         int length;
         String extra = "";
         String rawIdentity;
         if (LicenseManager.getPrefs().getInt("fingerprint_version", 0) != 3) {
            String random;
            if (PCSDK.instance.storage != null && LicenseManager.getPrefs().getInt("fingerprint_version", 0) == 2) {
               random = LicenseManager.getPrefs().getString("fingerprint_random", "");
            } else {
               random = "";
            }

            rawIdentity = Build.BRAND + "/" + Build.DEVICE + "/" + Build.MODEL + "/" + Build.SERIAL + "/" + Build.HARDWARE + random;
            length = 8;
         } else {
            length = LicenseManager.getPrefs().getInt("fingerprint_length", 0);

            StringBuilder builder = new StringBuilder();

            try {
               PackageManager packageManager = PCSDK.getContext().getPackageManager();
               String packageName = PCSDK.getContext().getPackageName();
               int flags = PackageManager.GET_SIGNATURES;
               // From API 28 the signing-certificate API is used; older releases read the
               // signatures field.
               if (Build.VERSION.SDK_INT >= 28) flags = PackageManager.GET_SIGNING_CERTIFICATES;
               PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
               Signature[] signatures;
               if (Build.VERSION.SDK_INT >= 28) {
                  SigningInfo signingInfo = packageInfo.signingInfo;
                  signatures = signingInfo.getApkContentsSigners();
               } else {
                  signatures = packageInfo.signatures;
               }

               if (signatures.length > 0) {
                  Signature signature = signatures[0];
                  // "SHA" names SHA-1 in the Java security providers.
                  MessageDigest md = MessageDigest.getInstance("SHA");
                  byte[] certSig = signature.toByteArray();
                  md.update(certSig);
                  extra = ByteUtils.toHex(md.digest());
               }
            } catch (Exception e) {
               // the signing certificate is left out of the fingerprint
            }

            // If reading the certificate failed, extra stays "" and only the Android id is hashed.
            String androidId = Settings.Secure.getString(PCSDK.getContext().getContentResolver(), "android_id");
            builder.append(extra);
            rawIdentity = builder.append(androidId).toString();
         }

         HashCodec codec = HashCodec.getInstance();
         byte[] hash = (byte[]) codec.sha256(rawIdentity.getBytes(StandardCharsets.UTF_8)).source;
         String fingerprint = ByteUtils.toHex(hash);
         // The last length characters are kept, e.g. length 8 starts at fingerprint.length() - 8;
         // a length of 0 keeps the whole string.
         if (length != 0) {
            int start = fingerprint.length() - length;
            fingerprint = fingerprint.substring(start);
         }

         return fingerprint;
      }
   }
}
