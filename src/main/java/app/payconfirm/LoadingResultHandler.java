/*
 * Receives the answers of network loads and ties them back either to the keys list or to a
 * health-check retry. Each success adds a snapshot entry for the key item. Each failure of kind 0
 * or 1 adds a formatted message to a StringBuffer shared by one batch of loads. Every answer takes
 * its id off a pending list shared the same way, so the answer that empties it shows any errors
 * and closes the key's loading. Failures of any other kind are handled by retrying the health
 * check with an older client or by reporting to a result listener.
 */
package app.payconfirm;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.List;

import app.migration.KeyItem;
import app.attachment.upload.ResourceStrings;
import app.keys.ProjectionHost;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import callbacks.TransactionListener;
import rennetia.error.DataListener;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.JsonRequestListener;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.PasswordErrorHandler;
import tech.brisavik.sdk.core.PaymentApiClient;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultListener2;
import tech.brisavik.sdk.core.Transaction;

public final class LoadingResultHandler implements TransactionListener, DataListener {
   /**
    * Chooses the onNetError branch: 0 for transaction loads, 1 for operation loads, anything else
    * for the health-check retry; the other fields hold different types per branch and are cast
    * only when a callback arrives.
    */
   public final int kind;
   public final Object owner;
   public final Serializable item;
   public final Object list;
   public final Object itemId;
   public final Object buffer;

   /**
    * No field is checked here, so an argument of the wrong type for the chosen kind shows up as a
    * ClassCastException only inside the callback.
    */
   public LoadingResultHandler(Object owner, Serializable item, Object list, Object itemId, Object buffer, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.item = item;
      this.list = list;
      this.itemId = itemId;
      this.buffer = buffer;
   }

   @Override
   public final void onNetError(RenneTiaError error) {
      int kind = this.kind;
      Object owner = this.owner;
      Serializable item = this.item;
      Object buffer = this.buffer;
      Object itemId = this.itemId;
      Object list = this.list;
      switch (kind) {
         case 0: {
            KeysListFragment api = (KeysListFragment) owner;
            Context context = ((Fragment) api.fragment).getContext();
            int errorTemplate = ResourceIds.pctransactionDataLoadingErrorTmpl;
            Object[] args = new Object[2];
            String id = (String) itemId;
            args[0] = id;
            // A null error still produces a message, with an empty description.
            args[1] = error != null ? error.describe() : "";
            String message = ResourceStrings.format(context, errorTemplate, args);
            StringBuffer errors = (StringBuffer) buffer;
            // The blank line goes only between messages, so two failures X and Y give X, a blank
            // line, then Y, with nothing before X.
            if (errors.length() > 0) {
               errors.append("\n\n");
            }
            errors.append(message);
            List ids = (List) list;
            // Each answer takes its id off the shared list; the handler whose answer empties it,
            // whichever id that is, shows the gathered errors and ends loading.
            if (ids.remove(id) && ids.isEmpty()) {
               // The dialog and the status both carry the whole buffer, including errors that
               // other handlers of the batch appended.
               DialogHelper.showInfo((AppCompatActivity) ((Fragment) api.fragment).getActivity(), errors.toString());
               KeyItem keyItem = (KeyItem) item;
               api.addKeyStatus(keyItem, LoadingState.TRANSACTIONS_LOADING_DONE, errors.toString());
               api.finishKeyOperations(keyItem);
            }
            return;
         }
         // Same steps as case 0, with the operation error template and OPERATIONS_LOADING_DONE as
         // the final status.
         case 1: {
            KeysListFragment api = (KeysListFragment) owner;
            Context context = ((Fragment) api.fragment).getContext();
            int errorTemplate = ResourceIds.pcoperationDataLoadingErrorTmpl;
            Object[] args = new Object[2];
            String id = (String) itemId;
            args[0] = id;
            args[1] = error != null ? error.describe() : "";
            String message = ResourceStrings.format(context, errorTemplate, args);
            StringBuffer errors = (StringBuffer) buffer;
            if (errors.length() > 0) {
               errors.append("\n\n");
            }
            errors.append(message);
            List ids = (List) list;
            if (ids.remove(id) && ids.isEmpty()) {
               DialogHelper.showInfo((AppCompatActivity) ((Fragment) api.fragment).getActivity(), errors.toString());
               KeyItem keyItem = (KeyItem) item;
               api.addKeyStatus(keyItem, LoadingState.OPERATIONS_LOADING_DONE, errors.toString());
               api.finishKeyOperations(keyItem);
            }
            return;
         }
         default: {
            ResultListener2 listener;
            // Error code 1 is passed straight to the listener; other errors retry the health check
            // with the client one protocol version lower instead of failing.
            if (error != null && error.code == 1) {
               listener = (ResultListener2) list;
            } else {
               int mode = ((JsonRequestListener) itemId).getCode();
               // Version 1 has nothing lower and is turned into error 11; version 2 falls back to
               // the version 1 client and any other to the version 2 client, both for the user's
               // server alias.
               if (mode != 1) {
                  ProjectionHost host = (ProjectionHost) owner;
                  PcUser user = (PcUser) item;
                  ResultListener2 autoSignListener = (ResultListener2) list;
                  PaymentApiClient protector;
                  if (mode != 2) {
                     String alias = user.alias;
                     Context context = (Context) buffer;
                     protector = new PasswordErrorHandler(context, alias);
                  } else {
                     String alias = user.alias;
                     Context context = (Context) buffer;
                     protector = new PaymentApiClient(context, alias);
                  }
                  // The retry gets the same user and listener with the new client, and this
                  // handler returns without reporting anything itself.
                  host.checkHealth(user, autoSignListener, protector);
                  return;
               }
               listener = (ResultListener2) list;
               error = new RenneTiaError(11);
            }
            // A null error goes to the else branch and is either retried or replaced by error 11,
            // so the listener never receives null here.
            listener.onResult(error);
            return;
         }
      }
   }

   /**
    * Each loaded transaction is added to the list at once; when the last id still waited for
    * arrives, errors from earlier failures are shown before loading is marked done with no message.
    */
   @Override
   public final void onTransaction(Transaction transaction) {
      // The entry copies the key item's name, PcUser and value alongside the loaded transaction
      // before it is added for that key.
      OperationSnapshot entry = new OperationSnapshot();
      Serializable item = this.item;
      entry.keyId = ((KeyItem) item).name;
      entry.key = (PcUser) ((KeyItem) item).key;
      entry.shortCode = ((KeyItem) item).value;
      entry.transaction = transaction;
      Object owner = this.owner;
      KeysListFragment.addOperationForKey((KeysListFragment) owner, (KeyItem) item, entry);
      List ids = (List) this.list;
      // remove returns false for an id no longer pending, so a repeated answer cannot finish the
      // key a second time; an id listed twice in the batch is in the list twice and needs both
      // answers.
      if (ids.remove((String) this.itemId) && ids.isEmpty()) {
         StringBuffer errors = (StringBuffer) this.buffer;
         // Earlier failures are shown only if there were any; a batch with no failures ends
         // without a dialog.
         if (errors.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) ((Fragment) ((KeysListFragment) owner).fragment).getActivity(),
                  errors.toString());
         }
         ((KeysListFragment) owner).addKeyStatus((KeyItem) item, LoadingState.TRANSACTIONS_LOADING_DONE, null);
         ((KeysListFragment) owner).finishKeyOperations((KeyItem) item);
      }
   }

   /**
    * Mirrors onTransaction for operations, ending in OPERATIONS_LOADING_DONE.
    */
   @Override
   public final void onDocument(PCOperation operation) {
      TransactionSnapshot entry = new TransactionSnapshot();
      Serializable item = this.item;
      entry.keyId = ((KeyItem) item).name;
      entry.key = (PcUser) ((KeyItem) item).key;
      entry.shortCode = ((KeyItem) item).value;
      entry.transaction = operation;
      Object owner = this.owner;
      KeysListFragment.addOperationForKey((KeysListFragment) owner, (KeyItem) item, entry);
      List ids = (List) this.list;
      // As in onTransaction, the entry is added before the id is removed, so even the last
      // answer's operation is listed before loading is closed.
      if (ids.remove((String) this.itemId) && ids.isEmpty()) {
         StringBuffer errors = (StringBuffer) this.buffer;
         if (errors.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) ((Fragment) ((KeysListFragment) owner).fragment).getActivity(),
                  errors.toString());
         }
         ((KeysListFragment) owner).addKeyStatus((KeyItem) item, LoadingState.OPERATIONS_LOADING_DONE, null);
         ((KeysListFragment) owner).finishKeyOperations((KeyItem) item);
      }
   }
}
