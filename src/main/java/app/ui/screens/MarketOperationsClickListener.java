/*
 * Reacts to taps in a market operations list and to a chosen new document type, acting through the
 * presenter's fragment, adapter, filter and result launcher. A document opens its viewing form
 * directly. An SBP operation starts a data worker. A chosen document type starts its form activity
 * for a result.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ItemClickListener;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.parse.FragmentStringUtils;
import app.request.XmlUtils;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.widget.presenter.MarketOperationsListPresenter;

public final class MarketOperationsClickListener implements ItemClickListener, ActionListener {
   public final MarketOperationsListPresenter presenter;

   public MarketOperationsClickListener(MarketOperationsListPresenter presenter) {
      this.presenter = presenter;
   }

   /**
    * Items that are neither a BaseDocument nor an SbpOperation are ignored.
    */
   @Override
   public final void onItemClick(View view, int position) {
      MarketOperationsListPresenter presenter = this.presenter;
      Object item = presenter.adapter.getItem(position);
      if (item instanceof BaseDocument) {
         BaseDocument document = (BaseDocument)item;
         Fragment fragment = presenter.fragment;
         // A detached fragment has no activity, so the tap is dropped.
         if (fragment.getActivity() != null) {
            Bundle args = FragmentStringUtils.bundleOf("ActionID", "VIEW");
            args.putString("BankRecordID", document.bankRecordId);
            // QR mode is on only when the current filter's operationKind is "qr".
            args.putBoolean("IS_QR_CODE_MODE", "qr".equals(presenter.filter.operationKind));
            FormUtils.showDocumentPetition((AppCompatActivity)fragment.getActivity(), args, document.getDocumentType());
         }
      } else if (item instanceof SbpOperation) {
         SbpOperation operation = (SbpOperation)item;
         DialogHelper.showDefaultTextDialog((AppCompatActivity)presenter.fragment.getActivity());
         String operationId = operation.operationId;
         String workerId = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationDataWorker."));
         Bundle args = new Bundle();
         args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
         args.putString("OperationID", operationId);
         // Both tags go on the root view before the worker starts, so it carries the worker id and
         // the presenter together when worker type 202 runs.
         presenter.rootView.setTag(workerId);
         presenter.rootView.setTag(ViewIds.PresenterObjectTag, presenter);
         MBSClient.instance.pushController.startWorker(presenter.fragment, workerId, presenter.bankData, 202, args);
      }

   }

   /**
    * The item must be a NewDocumentChoice, or the cast fails. The intent opens the form class for
    * that type in NEW mode with the presenter's market and TSP ids. Only TradeAcquireStatement
    * also sets AcquireSubscription.
    */
   @Override
   public final void onItemSelected(Object item) {
      NewDocumentChoice operationType = (NewDocumentChoice) item;
      MarketOperationsListPresenter presenter = this.presenter;
      String docType = operationType.type;
      Intent intent = new Intent();
      intent.setClass(presenter.fragment.getActivity(), DocumentActionHelper.getFormActivityClass(docType));
      intent.putExtra("ActionID", "NEW");
      intent.putExtra("DocumentType", docType);
      intent.putExtra("MarketBankRecordId", presenter.marketBankRecordId);
      intent.putExtra("TSP_ID", presenter.tspDboId);
      if ("TradeAcquireStatement".equals(docType)) {
         intent.putExtra("AcquireSubscription", true);
      }

      // Launching through resultLauncher sends the form's result back to the callback the
      // presenter registered.
      presenter.resultLauncher.launch(intent);
   }
}
