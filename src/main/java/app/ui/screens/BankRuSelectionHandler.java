/*
 * Selects a bank from a dictionary list in two steps. Picking an item shows the default text
 * dialog and starts worker type 26 with the bank's BIC to fetch its full data. finishSelection
 * then closes the search and passes the item on to the base selection.
 */
package app.ui.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.document.actions.AccountUtils;
import app.forms.FormContext;
import app.model.BankData;
import app.model.DictionaryRegistry;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.BaseDictionaryData;

public final class BankRuSelectionHandler extends DictionaryListFragment {
   @Override
   public final void openItemForSelection(BaseDictionaryData data) {
      DialogHelper.showDefaultTextDialog((AppCompatActivity)((Fragment)fragment).getActivity());
      Bundle arguments = new Bundle();
      arguments.putString("BIC", ((BankRu)data).bic);
      // The worker tag joins the current customer id and the dictionary name. It is placed on
      // refreshLayout, with this handler under PresenterObjectTag, before the worker starts.
      String tag = "com.valritix.mbcphone.threads.worker.BankRuFullDataWorker." + AccountUtils.getCurrentCustomerId() + "." + dictionary.dictionaryName;
      refreshLayout.setTag(tag);
      refreshLayout.setTag(ViewIds.PresenterObjectTag, this);
      MBSClient.instance.pushController.startWorker(fragment, tag, requestInfo, 26, arguments);
   }

   public final void finishSelection(BaseDictionaryData item) {
      this.closeSearch();
      super.openItemForSelection(item);
   }

   public BankRuSelectionHandler(FormContext formContext, BankData requestInfo, DictionaryRegistry dictionary) {
      super(formContext, requestInfo, dictionary);
   }
}
