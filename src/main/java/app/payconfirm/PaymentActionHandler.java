/*
 * Acts as a callback whose fields are read differently by each method and, in onMessage and
 * onError, by kind. processAll starts one transaction load per id for a key item and leaves
 * LoadingResultHandler instances to finish the batch, while onError with kind 0 closes the item's
 * loading with a failure message. The other paths pass results to the main thread through
 * PCSDK.runOnMainThread. onText also checks a password against decoded bytes and caches the
 * payload for the user when it matches.
 */
package app.payconfirm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.license.LicenseManager;
import app.migration.KeyItem;
import app.attachment.upload.ResourceStrings;
import app.keys.ProjectionHost;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import callbacks.CompletionListener;
import rennetia.error.ActionResult;
import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;
import rennetia.error.PcError;
import rennetia.error.ResultCallback;
import tech.brisavik.sdk.core.ByteUtils;
import tech.brisavik.sdk.core.CallbackRunner;
import tech.brisavik.sdk.core.CryptoUtils;
import tech.brisavik.sdk.core.DeferredAction;
import tech.brisavik.sdk.core.FailingRunner;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.TimedByteCache;

public final class PaymentActionHandler implements ResultCallback, OperationCallback {
   /**
    * Selects the branch in onMessage and onError: 0 for a key item's transaction loading, 1 for
    * DeferredAction dispatch, anything else for CompletionListener or result-callback reporting;
    * processAll, onText and onComplete do not read it.
    */
   public final int kind;
   public final Object target;
   public final Object session;
   public final Object payload;

   public PaymentActionHandler(Object target, Object session, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.session = session;
      this.payload = payload;
   }

   /**
    * This form always sets kind 2, so onMessage takes its default branch and hands the result to the
    * CompletionListener.
    */
   public PaymentActionHandler(PcUser session, String payload, CompletionListener target) {
      this.kind = 2;
      this.session = session;
      this.payload = payload;
      this.target = target;
   }

   @Override
   public final void onMessage(ActionResult result) {
      switch (this.kind) {
         case 1: {
            boolean isNetError = result instanceof RenneTiaError;
            Object payload = this.payload;
            DeferredAction action;
            // A RenneTiaError is wrapped in a DeferredAction with 0 and a PcError with 1; any
            // other result type is dropped without a callback, and a null payload throws before
            // anything is scheduled.
            if (isNetError) {
               Objects.requireNonNull(payload);
               action = new DeferredAction(result, 0);
            } else {
               if (!(result instanceof PcError)) {
                  return;
               }
               Objects.requireNonNull(payload);
               action = new DeferredAction(result, 1);
            }
            PCSDK.runOnMainThread(action);
            return;
         }
         default: {
            CompletionListener listener = (CompletionListener) this.target;
            // A server error has no PcError of its own and is reported as the generic error 37.
            PcError error = result instanceof PcError ? (PcError) result : new PcError(37);
            PCSDK.runOnMainThread(() -> listener.onError(error));
            return;
         }
      }
   }

   @Override
   public final void onComplete() {
      Object payload = this.payload;
      Object session = this.session;
      try {
         // Stores the session user's id as a one-field JSON object under auto_sign; apply queues
         // the write rather than waiting for it.
         JSONObject object = new JSONObject();
         object.put("user_id", ((PcUser) session).userId);
         String json = object.toString();
         SharedPreferences.Editor editor = LicenseManager.getEditor();
         editor.putString("auto_sign", json == null ? "{}" : json);
         editor.apply();
         ((ProjectionHost) this.target).target = (PcUser) session;
         Objects.requireNonNull(payload);
         throw null;
      } catch (Exception e) {
         Objects.requireNonNull(payload);
         PCSDK.runOnMainThread(new FailingRunner(4));
      }
   }

   public final void onError(RenneTiaError error) {
      int kind = this.kind;
      Object payload = this.payload;
      switch (kind) {
         case 0: {
            KeysListFragment api = (KeysListFragment) this.target;
            Context context = ((Fragment) api.fragment).getContext();
            int errorTemplate = ResourceIds.pctransactionsDataLoadingErrorTmpl;
            Object[] args = new Object[2];
            KeyItem item = (KeyItem) payload;
            // The message names the key's PcUser and gives the error description, so error must
            // not be null here.
            args[0] = ((PcUser) item.key).name;
            args[1] = error.getDescription();
            String message = ResourceStrings.format(context, errorTemplate, args);
            api.addKeyStatus(item, LoadingState.TRANSACTIONS_LOADING_DONE, message);
            DialogHelper.showInfo((AppCompatActivity) ((Fragment) api.fragment).getActivity(), message);
            api.finishKeyOperations(item);
            return;
         }
         default: {
            // The argument is only turned into a string and discarded; the error passed on is the
            // payload, cast to RenneTiaError and given to the session callback.
            Objects.toString(error);
            ((tech.brisavik.sdk.core.ResultCallback) this.session).onResult((RenneTiaError) payload);
            return;
         }
      }
   }

   /**
    * An empty id array reports loading done right away; otherwise one load is started per id, and
    * the handler whose answer comes last finishes the item.
    */
   public final void processAll(String[] ids) {
      int length = ids.length;
      Object target = this.target;
      Object payload = this.payload;
      // An empty array skips straight to loading done with no message and closes the item, since
      // no handler would ever empty a pending list.
      if (length > 0) {
         Object session = this.session;
         // payload must be in the session list, because indexOf would return -1 and get(-1) would
         // throw.
         int index = ((List) session).indexOf((KeyItem) payload);
         KeysListFragment api = (KeysListFragment) target;
         List list = (List) session;
         // The copy is shared by every handler, each taking its id off it as it answers, so the
         // one that empties it knows it is the last; the StringBuffer likewise gathers errors from
         // all loads. The loop reads the array, since an answer may come before the loop ends.
         ArrayList<String> pending = new ArrayList<>(Arrays.asList(ids));
         KeyItem item = (KeyItem) list.get(index);
         StringBuffer errors = new StringBuffer();
         for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            // Trace with ids a and b: pending starts as [a, b]; if b fails first, its message
            // enters errors and pending becomes [a]; when a loads, pending empties and that
            // handler shows b's error and marks the item done.
            PCSDK.getTransaction((PcUser) item.key, id, new LoadingResultHandler(api, item, pending, id, errors, 0));
         }
      } else {
         ((KeysListFragment) target).addKeyStatus((KeyItem) payload, LoadingState.TRANSACTIONS_LOADING_DONE, null);
         ((KeysListFragment) target).finishKeyOperations((KeyItem) payload);
      }
   }

   @Override
   public final void onText(String encoded) {
      PcUser user = (PcUser) this.session;
      char[] chars = ByteUtils.HEX_CHARS;
      // The text is Base64 with flag 2 (NO_WRAP) and is decoded to the bytes checked for the user;
      // a null result means the check passed.
      PcError response = KeyManager.verifyPassword(user, Base64.decode(encoded, 2));
      Object target = this.target;
      if (response == null) {
         // On a match, the payload string's UTF-8 bytes are cached under the user's auth key id
         // before the listener is told.
         TimedByteCache.put(user.computeAuthKeyId(), ((String) this.payload).getBytes(StandardCharsets.UTF_8));
         CompletionListener listener = (CompletionListener) target;
         PCSDK.runOnMainThread(new CallbackRunner(listener, 2));
      } else {
         CompletionListener listener = (CompletionListener) target;
         PCSDK.runOnMainThread(() -> listener.onError(response));
      }
   }
}
