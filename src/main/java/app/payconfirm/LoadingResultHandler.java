package app.payconfirm;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.List;

import app.migration.KeyItem;
import app.parse.FragmentStringUtils;
import app.keys2.ProjectionHost;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import com.valritix.mbcphone.dialogs.ActionListener;
import rennetia.error.DataListener;
import rennetia.error.ErrorListener;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.AutoSignListener;
import tech.brisavik.sdk.core.ExtendedKeyProtector;
import tech.brisavik.sdk.core.JsonRequestListener;
import tech.brisavik.sdk.core.KeyProtector;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.Transaction;

/**
 * kind 0 handles transaction loads, 1 operation loads, and any other value an auto-sign setup
 * step; the meaning of owner, list, itemId and buffer changes with it.
 */
public final class LoadingResultHandler implements ErrorListener, DataListener, ActionListener {
   public final int kind;
   public final Object owner;
   public final Serializable item;
   public final Object list;
   public final Object itemId;
   public final Object buffer;

   public LoadingResultHandler(Object owner, Serializable item, Object list, Object itemId, Object buffer, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.item = item;
      this.list = list;
      this.itemId = itemId;
      this.buffer = buffer;
   }

   @Override
   public final void onError(RenneTiaError error) {
      int kind = this.kind;
      Object owner = this.owner;
      Serializable item = this.item;
      Object buffer = this.buffer;
      Object itemId = this.itemId;
      Object list = this.list;
      switch (kind) {
         case 0: {
            PconfirmApi api = (PconfirmApi) owner;
            Context context = ((Fragment) api.fragment).getContext();
            int errorTemplate = ResourceIds.pctransactionDataLoadingErrorTmpl;
            Object[] args = new Object[2];
            String id = (String) itemId;
            args[0] = id;
            args[1] = error.getDescription();
            String message = FragmentStringUtils.format(context, errorTemplate, args);
            StringBuffer errors = (StringBuffer) buffer;
            // Messages are split by a blank line, so the first one has no leading separator.
            if (errors.length() > 0) {
               errors.append("\n\n");
            }
            errors.append(message);
            List ids = (List) list;
            // Only the handler for the last id in the list shows the gathered errors and ends
            // loading. This relies on the last id's callback coming after the rest and on ids
            // being unique, since indexOf finds the first match.
            if (ids.indexOf(id) == ids.size() - 1) {
               DialogHelper.showInfo((AppCompatActivity) ((Fragment) api.fragment).getActivity(), errors.toString());
               KeyItem keyItem = (KeyItem) item;
               api.reportState(keyItem, LoadingState.TRANSACTIONS_LOADING_DONE, errors.toString());
               api.completeLoading(keyItem);
            }
            return;
         }
         case 1: {
            PconfirmApi api = (PconfirmApi) owner;
            Context context = ((Fragment) api.fragment).getContext();
            int errorTemplate = ResourceIds.pcoperationDataLoadingErrorTmpl;
            Object[] args = new Object[2];
            String id = (String) itemId;
            args[0] = id;
            args[1] = error.getDescription();
            String message = FragmentStringUtils.format(context, errorTemplate, args);
            StringBuffer errors = (StringBuffer) buffer;
            if (errors.length() > 0) {
               errors.append("\n\n");
            }
            errors.append(message);
            List ids = (List) list;
            if (ids.indexOf(id) == ids.size() - 1) {
               DialogHelper.showInfo((AppCompatActivity) ((Fragment) api.fragment).getActivity(), errors.toString());
               KeyItem keyItem = (KeyItem) item;
               api.reportState(keyItem, LoadingState.OPERATIONS_LOADING_DONE, errors.toString());
               api.completeLoading(keyItem);
            }
            return;
         }
         default: {
            AutoSignListener listener;
            // Error code 1 is passed straight to the listener; other errors choose a key protector
            // by mode instead of failing.
            if (error != null && error.code == 1) {
               listener = (AutoSignListener) list;
            } else {
               int mode = ((JsonRequestListener) itemId).getMode();
               // Mode 1 is turned into error 11; mode 2 uses a plain KeyProtector and any other
               // mode an ExtendedKeyProtector, both keyed by the user's alias.
               if (mode != 1) {
                  ProjectionHost host = (ProjectionHost) owner;
                  PcUser user = (PcUser) item;
                  AutoSignListener autoSignListener = (AutoSignListener) list;
                  KeyProtector protector;
                  if (mode != 2) {
                     String alias = user.alias;
                     Context context = (Context) buffer;
                     protector = new ExtendedKeyProtector(context, alias);
                  } else {
                     String alias = user.alias;
                     Context context = (Context) buffer;
                     protector = new KeyProtector(context, alias);
                  }
                  host.setup(user, autoSignListener, protector);
                  return;
               }
               listener = (AutoSignListener) list;
               error = new RenneTiaError(11);
            }
            listener.onError(error);
            return;
         }
      }
   }

   /**
    * Each loaded transaction is added to the list at once; when the last id arrives, errors from
    * earlier failures are shown before loading is marked done with no message.
    */
   @Override
   public final void onTransactionLoaded(Transaction transaction) {
      TransactionItem entry = new TransactionItem();
      Serializable item = this.item;
      entry.name = ((KeyItem) item).name;
      entry.user = (PcUser) ((KeyItem) item).key;
      entry.title = ((KeyItem) item).title;
      entry.transaction = transaction;
      Object owner = this.owner;
      PconfirmApi.addItem((PconfirmApi) owner, (KeyItem) item, entry);
      List ids = (List) this.list;
      if (ids.indexOf((String) this.itemId) == ids.size() - 1) {
         StringBuffer errors = (StringBuffer) this.buffer;
         if (errors.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) ((Fragment) ((PconfirmApi) owner).fragment).getActivity(),
                  errors.toString());
         }
         ((PconfirmApi) owner).reportState((KeyItem) item, LoadingState.TRANSACTIONS_LOADING_DONE, null);
         ((PconfirmApi) owner).completeLoading((KeyItem) item);
      }
   }

   /**
    * Mirrors onTransactionLoaded for operations, ending in OPERATIONS_LOADING_DONE.
    */
   @Override
   public final void onOperationLoaded(PCOperation operation) {
      OperationItem entry = new OperationItem();
      Serializable item = this.item;
      entry.name = ((KeyItem) item).name;
      entry.user = (PcUser) ((KeyItem) item).key;
      entry.title = ((KeyItem) item).title;
      entry.operation = operation;
      Object owner = this.owner;
      PconfirmApi.addItem((PconfirmApi) owner, (KeyItem) item, entry);
      List ids = (List) this.list;
      if (ids.indexOf((String) this.itemId) == ids.size() - 1) {
         StringBuffer errors = (StringBuffer) this.buffer;
         if (errors.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) ((Fragment) ((PconfirmApi) owner).fragment).getActivity(),
                  errors.toString());
         }
         ((PconfirmApi) owner).reportState((KeyItem) item, LoadingState.OPERATIONS_LOADING_DONE, null);
         ((PconfirmApi) owner).completeLoading((KeyItem) item);
      }
   }
}
