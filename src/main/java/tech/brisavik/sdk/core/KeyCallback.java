/*
 * Adapts one object to three listener interfaces, and what the key and callback fields hold
 * depends on which method is called. onMessage and onComplete treat key as a KeyRegisterCallback
 * and post its outcome to the main thread. onList treats key as a PcUser and decrypts each
 * received License2 with an AES key derived from the user's decrypted auth blob and user id. It
 * then merges the licences that decrypt into those loaded from LicenseManager and reports the
 * merged list only if one of them is still valid. Network errors are forwarded to callback
 * unchanged.
 */
package tech.brisavik.sdk.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.crypto.SecretKey;

import rennetia.error.ActionResult;
import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;
import rennetia.error.ResultCallback;
import app.license.LicenseManager;
import app.migration.KeyRegisterCallback;

public final class KeyCallback implements ResultCallback, ResponseListener, CancelListener {
   /**
    * Only kind 0 makes onComplete post a result; the second constructor sets 1 and other values
    * are passed in by callers.
    */
   public final int kind;
   public final Object callback;
   public final Object key;

   public KeyCallback(int kind, Object callback, Object key) {
      this.kind = kind;
      this.callback = callback;
      this.key = key;
   }

   @Override
   public final void onMessage(final ActionResult error) {
      // A RenneTiaError result goes to onRegisterFailed, and any other ActionResult posts a
      // ResultPoster with code 1.
      if (error instanceof RenneTiaError) {
         KeyRegisterCallback registerCallback = (KeyRegisterCallback) this.key;
         PCSDK.runOnMainThread(() -> registerCallback.onRegisterFailed((RenneTiaError) error));
      } else {
         PCSDK.runOnMainThread(new ResultPoster((KeyRegisterCallback) this.key, 1));
      }

   }

   @Override
   public final void onComplete() {
      switch (this.kind) {
         case 0:
            // Fails with NullPointerException before anything is posted when key is null.
            Objects.requireNonNull((KeyRegisterCallback) this.key);
            PCSDK.runOnMainThread(new ResultPoster((KeyRegisterCallback) this.key, 2));
            return;
         default:
            return;
      }
   }

   /** The same end as {@link #onComplete()}: CancelListener names it onCancel. */
   @Override
   public final void onCancel() {
      onComplete();
   }

   @Override
   public final void onNetError(final RenneTiaError networkError) {
      ((ResponseListener) this.callback).onNetError(networkError);
   }

   @Override
   public final void onComplete(final PcError error, final RenneTiaError networkError) {
      String keyId = ((PcUser) this.key).userId;
      // The PcError is described when present, otherwise the network error.
      ActionResult result = error == null ? networkError : error;
      result.describe();
   }

   @Override
   public final void onList(final List keys) {
      keys.size();
      ArrayList<License2> verifiedKeys = new ArrayList<>();
      Iterator keyIterator = keys.iterator();

      while (keyIterator.hasNext()) {
         License2 key = (License2) keyIterator.next();
         PcUser pcuser = (PcUser) this.key;
         // The derivation is repeated for every licence from the same inputs: the decrypted auth
         // blob as secret and the UTF-8 bytes of the user id as salt.
         CryptoUtils helper = pcuser.getCryptoHelper();
         byte[] authBlob = pcuser.getCipherHelper().decrypt(pcuser.authKeyBlob);
         String userId = pcuser.userId;
         Charset charset = StandardCharsets.UTF_8;
         byte[] salt = userId.getBytes(charset);
         ApiRequest degest = helper.deriveAesKey(authBlob, salt);
         // ApiRequest serves here as a result pair: target holds an error and source holds the
         // produced value.
         if (((PcError) degest.target) != null) {
            Objects.toString((PcError) degest.target);
         } else {
            SecretKey secret = (SecretKey) degest.source;
            helper = pcuser.getCryptoHelper();
            // On success the decrypted bytes replace the licence content as a UTF-8 string.
            degest = helper.decryptKey(secret, key.signature, key.checksum);
            if (((PcError) degest.target) == null) {
               key.content = new String((byte[]) degest.source, charset);
            } else {
               Objects.toString((PcError) degest.target);
            }
         }

         // degest holds whichever step ran last, so a licence is kept only when both the key
         // derivation and the decryption gave no error.
         if (((PcError) degest.target) == null) {
            Objects.toString(key);
            verifiedKeys.add(key);
         }
      }

      ArrayList<License2> storedKeys = LicenseManager.loadLicenses();
      Iterator verifiedIterator = verifiedKeys.iterator();

      while (verifiedIterator.hasNext()) {
         License2 key = (License2) verifiedIterator.next();
         // Relies on License2 equality, so a verified licence that is already stored is not added
         // a second time.
         if (!storedKeys.contains(key)) {
            storedKeys.add(key);
         }
      }

      // the keys are reported only if at least one of them is still valid
      long seconds = System.currentTimeMillis() / 1000L;
      // validUntil is compared with Unix seconds. For example, with stored licences valid until
      // 100 and 500 and a current time of 300, the second one triggers onList with the whole list,
      // including the expired one.
      Iterator storedIterator = storedKeys.iterator();

      while (true) {
         // Reached when the list is empty or every licence has expired, and reported as error 14.
         if (!storedIterator.hasNext()) {
            ((ResponseListener) this.callback).onNetError(new RenneTiaError(14));
            break;
         }

         License2 storedKey = (License2) storedIterator.next();
         if (storedKey.validUntil > seconds) {
            ((ResponseListener) this.callback).onList(storedKeys);
            break;
         }
      }

   }

   /**
    * Sets kind to 1, so onComplete posts nothing for callbacks built this way.
    */
   public KeyCallback(PcUser pcuser, ResponseListener listener) {
      this.kind = 1;
      this.key = pcuser;
      this.callback = listener;
   }
}
