/*
 * Runs actions on a statement document from a fragment: it opens invoice or payment forms
 * prefilled from a StatementDoc, starts a worker to save a payment as a template after a confirm
 * dialog, and dismisses the progress dialog when downloads or worker requests finish. The mode
 * field selects the behavior; template creation and its result messages happen only when mode is
 * not 0. A template request goes from onConfirmDialogResult to the worker and returns through
 * onRequestDone or onRequestFailed, which check the bundle's action id.
 */
package app.presenter.actions;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.widget.forms.IExportPresenter;

import app.util.DialogHelper;

import views.ViewFinder;

import app.screens.BaseFragment;

import listeners.ConfirmDialogListener;
import listeners.RequestCallback;

import java.io.File;

import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.attachment.upload.ResourceStrings;

import app.model.BankData;

/**
 * Actions on a statement document; mode 1 also handles template creation.
 */
public final class DocumentActionPresenter implements IExportPresenter, ConfirmDialogListener, RequestCallback {
    /**
     * Every switch treats 0 specially and any other value as the template-capable mode.
     */
    public final int mode;
    public final BaseFragment fragment;
    public final BankData resultHandler;

    public DocumentActionPresenter(BaseFragment fragment, int mode) {
        this.mode = mode;
        if (mode != 1) {
            this.fragment = fragment;
            resultHandler = MBSClient.instance.workerManager.bankData;
            return;
        }
        this.fragment = fragment;
        resultHandler = MBSClient.instance.workerManager.bankData;
    }

    /**
     * Starts InvoiceFormActivity for a new document of the given type, with the contractor's
     * innContractor, kpp and contractor values packed under INN, FiscalReasonCode and NameShort;
     * nothing happens if the fragment has no context.
     */
    public final void createInvoice(StatementDoc document, String documentType) {
        if (fragment.getContext() != null) {
            ContentValues values = new ContentValues(3);
            values.put("INN", document.innContractor);
            values.put("FiscalReasonCode", document.kpp);
            values.put("NameShort", document.contractor);
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), InvoiceFormActivity.class);
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("DocumentType", documentType);
            intent.putExtra("REMOTE_CORRESP_DICTIONARY_ITEM_DATA", values);
            fragment.getContext().startActivity(intent);
        }
    }

    /**
     * Starts PaymentFormActivity with the whole StatementDoc and its bank record id; a non-empty
     * budgetPayment adds PaymentType 3, otherwise no payment type extra is sent.
     */
    public final void createPayment(StatementDoc document, String actionId) {
        if (fragment.getContext() != null) {
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), PaymentFormActivity.class);
            intent.putExtra("ActionID", actionId);
            intent.putExtra("StatementDoc", document);
            intent.putExtra("BankRecordID", document.bankRecordId);
            if (!TextUtils.isEmpty(document.budgetPayment)) {
                intent.putExtra("PaymentType", 3);
            }
            fragment.getContext().startActivity(intent);
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        switch (mode) {
            // In mode 0 confirm dialogs are ignored.
            case 0:
                break;
            default:
                {
                    if (!confirmed) {
                        break;
                    }
                    String actionId = bundle.getString("ActionID");
                    // Only CREATE_TEMPLATE leads to a request; the template name comes from the
                    // dialog's Text entry, the record id is copied through, and the document type
                    // is always PaymentOrder.
                    if ("CREATE_TEMPLATE".equals(actionId)) {
                        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
                        Bundle params = new Bundle();
                        params.putString("ActionID", actionId);
                        params.putString("TemplateName", bundle.getString("Text"));
                        params.putString("BankRecordID", bundle.getString("BankRecordID"));
                        params.putString("DocumentType", "PaymentOrder");
                        // The tag carries no id suffix, so every template request uses this same
                        // fixed string, which is also passed to startWorker.
                        fragment.rootView.setTag("com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.");
                        fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
                        MBSClient.instance.workerManager.startWorker(fragment,
                                "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.", resultHandler, 94,
                                params);
                    }
                    break;
                }
        }
    }

    @Override
    public final void onExportDone() {}

    @Override
    public final void onExportFailed() {}

    @Override
    public final void onFileDownloadFailed() {
        // Both modes handle download results the same way: dismiss the progress dialog and, on
        // success, open the file, only while an activity is attached.
        switch (mode) {
            case 0:
                if (fragment.getActivity() != null) {
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                }
                return;
            default:
                if (fragment.getActivity() != null) {
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                }
                return;
        }
    }

    @Override
    public final void onFileDownloaded(File file) {
        switch (mode) {
            case 0:
                if (fragment.getActivity() != null) {
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                    ViewFinder.openFile(fragment.getActivity(), file);
                }
                return;
            default:
                if (fragment.getActivity() != null) {
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                    ViewFinder.openFile(fragment.getActivity(), file);
                }
                return;
        }
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object result) {
        switch (mode) {
            case 0:
                // The progress dialog is dismissed for every result; only a template request also
                // reports success with the saved-template message.
                DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                return;
            default:
                DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                if ("CREATE_TEMPLATE".equals(bundle.getString("ActionID", ""))) {
                    DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(),
                            ResourceStrings.get(fragment.getContext(), ResourceIds.saveTemplateResultOk));
                }
                return;
        }
    }

    @Override
    public final void onRequestFailed(Bundle bundle, String message, String details) {
        switch (mode) {
            case 0:
                DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                return;
            default:
                DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                // Failures of a template request show the worker's message; a missing ActionID
                // reads as empty and shows nothing beyond the dismissal.
                if ("CREATE_TEMPLATE".equals(bundle.getString("ActionID", ""))) {
                    DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), message);
                }
                return;
        }
    }
}
