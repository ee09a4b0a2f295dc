/*
 * Handles toolbar actions and the delete confirmation for a contractor requisites screen, working
 * on a shared ContractorRequisitesPresenter. onItemSelected routes an ActionEntry by its document
 * type. Invoice, act and payment actions open a new document form prefilled with the contractor's
 * data. A requisites action either opens the edit form through the presenter's result launcher or
 * asks for delete confirmation. The confirmation dialog gets a fresh handler on the same
 * presenter, and that handler's onConfirmDialogResult starts the delete worker and tags the
 * fragment's view with the presenter.
 */
package app.ui.screens;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import listeners.ConfirmDialogListener;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;

public final class ContractorActionHandler implements ActionListener, ConfirmDialogListener {
    public final ContractorRequisitesPresenter presenter;

    public ContractorActionHandler(ContractorRequisitesPresenter screen) {
        this.presenter = screen;
    }

    @Override
    public void onItemSelected(Object obj) {
        boolean isRequisitesAction;
        int actionEditText;
        ContractorRequisitesPresenter screen;
        Intent intent;

        ActionEntry toolbarAction;

        screen = this.presenter;

        BaseFragment baseFragment = screen.fragment;
        // Both checks stop silently: without an activity no Intent or dialog can be built, and
        // every path below reads the contractor.
        if (baseFragment.getActivity() == null) return;

        if (screen.contractor == null) return;
        // obj must be an ActionEntry; any other type throws ClassCastException here.
        toolbarAction = (ActionEntry) obj;

        // Only these four document types are handled, and any other type is ignored. For example,
        // "PaymentOrder" sets isRequisitesAction to false and later opens the payment form.
        switch (toolbarAction.docType) {
            case "Contractors":
                isRequisitesAction = true;

                break;
            case "OutgoingInvoice":
            case "ActWorkComplete":
            case "PaymentOrder":
                isRequisitesAction = false;
                break;
            default:
                return;
        }

        // For payment orders the action code is passed to the form as the payment type; for
        // requisites actions it chooses delete versus edit.
        actionEditText = ((ActionEntry) toolbarAction).actionCode;
        if (!isRequisitesAction) {
            if (toolbarAction.docType.equals("OutgoingInvoice")
                    || (toolbarAction.docType.equals("ActWorkComplete"))) {

                intent = new Intent(baseFragment.getActivity(),
                        InvoiceFormActivity.class);
                intent.putExtra("ActionID", "NEW");
                intent.putExtra("DocumentType",
                        ((ActionEntry) toolbarAction).docType);

            } else {
                intent = new Intent(baseFragment.getActivity(), PaymentFormActivity.class);
                intent.putExtra("ActionID", "NEW");
                intent.putExtra("PaymentType", actionEditText);

            }
        } else if (actionEditText == ResourceIds.delete) {
            // Delete does not act at once: it shows a confirmation whose listener is a new handler
            // on the same presenter, so the delete happens in onConfirmDialogResult. With no
            // activity it returns without asking.
            AppCompatActivity appCompatActivity = (AppCompatActivity) screen.fragment.getActivity();
            if (appCompatActivity != null) {
                String l_DeletionConfirmText = ResourceStrings.getString(baseFragment.getContext(), ResourceIds.areYouSureToDeletePaymentRequisites);
                DialogHelper.showMessageDialog(appCompatActivity, l_DeletionConfirmText, null, new ContractorActionHandler(screen));
                return;
            }
            return;
        } else {
            // Any other requisites action opens the edit form through the presenter's result
            // launcher, so the result reaches the handler registered in the presenter's
            // constructor. It returns before the contractor data below is attached.
            intent = new Intent(baseFragment.getContext(), ContractorFormActivity.class);
            intent.putExtra("ActionID", "EDIT");
            intent.putExtra("TYPE", "TYPE_REQUISITES");
            intent.putExtra("CONTRACTORS_GROUP",
                    this.presenter.contractorsGroup);

            intent.putExtra("BankRecordID", this.presenter.contractor.bankRecordId);

            this.presenter.resultLauncher.launch(intent);
            return;
        }
        // Only the new-document paths reach here; they carry the contractor as ContentValues and
        // start the form without waiting for a result.
        ContentValues data = this.presenter.contractor.toContentValues2();
        intent.putExtra("REMOTE_CORRESP_DICTIONARY_ITEM_DATA", data);
        baseFragment.getActivity().startActivity(intent);

    }

    @Override
    public void onConfirmDialogResult(Bundle extra, boolean isOK) {
        ContractorRequisitesPresenter screen = this.presenter;
        // A cancelled confirmation does nothing, and so does a confirmation that arrives after the
        // fragment lost its activity.
        if (isOK) {
            BaseFragment baseFragment = screen.fragment;
            if (baseFragment.getActivity() != null) {
                DialogHelper
                        .showDefaultTextDialog((AppCompatActivity) baseFragment
                                .getActivity());

                Bundle confirmDialogResult = new Bundle();
                confirmDialogResult.putString("CustomerBankRecordId",
                        AccountUtils.getCurrentCustomerId());

                confirmDialogResult.putString("CONTRACTORS_EDIT_ACTION_TYPE",
                        "DELETE");

                confirmDialogResult.putStringArray("BankRecordIDs",
                        new String[] {screen.contractor.bankRecordId});

                confirmDialogResult.putParcelable("CONTRACTORS_GROUP",
                        screen.contractorsGroup);

                // The tag joins a worker class name with the record id, so each contractor gets
                // its own tag. It is set on the fragment's view, which must exist, or setTag
                // throws NullPointerException.
                String tag = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker."
                        + screen.contractor.bankRecordId;
                Fragment fragment = screen.fragment;
                View view = baseFragment
                        .getView();
                view.setTag(tag);

                // The presenter is stored on the same view under a separate key, so it stays
                // reachable from the view alongside the worker tag.
                fragment.getView()
                        .setTag(ViewIds.PresenterObjectTag, screen);

                MBSClient.instance.pushController
                        .startWorker(screen.fragment, tag,
                                screen.controller, 133,
                                confirmDialogResult);
            }
        }
    }
}
