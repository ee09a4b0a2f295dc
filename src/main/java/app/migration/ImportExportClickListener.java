/*
 * Handles an import or export button for two list screens, chosen by kind. With kind 0 the target
 * is the PC keys list. There, download set to true offers a dialog of two import methods, JSON
 * request and QR scan, and the choice reaches PcKeysListFragment.onItemSelected; download set to
 * false starts a QR import at once. Any other kind treats the target as an account operations
 * screen. It opens ExportActivity with that screen's current filter, and download picks the
 * DOWNLOAD or EXPORT action.
 */
package app.migration;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;

import java.util.ArrayList;

import app.ui.screens.AccountOperationsFragment;
import app.ui.screens.BaseListPresenter;

import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

public final class ImportExportClickListener implements View.OnClickListener {

    public final int kind;

    public final BaseListPresenter fragment;

    /**
     * Its meaning depends on kind: for the keys list it picks between the method dialog and a
     * direct QR import, and for the statement it picks the action id.
     */
    public final boolean download;

    public ImportExportClickListener(BaseListPresenter fragment, boolean download, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.download = download;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        boolean download = this.download;
        BaseListPresenter fragment = this.fragment;
        switch (kind) {

            case 0:
                PcKeysListFragment keysFragment = (PcKeysListFragment) fragment;
                if (download) {
                    // let the user choose how to import the key
                    String jsonAction = ResourceStrings.getString(MBSClient.instance, ResourceIds.pcKeyImportFromJsonAction);
                    String qrAction = ResourceStrings.getString(MBSClient.instance, ResourceIds.pcKeyImportFromQRCodeAction);
                    ArrayList list = new ArrayList<>(2);
                    list.add(new ImportMethodOption(ImportMethod.REQUEST_JSON, jsonAction));
                    list.add(new ImportMethodOption(ImportMethod.SCAN_QR_CODE, qrAction));
                    ActionsDialog actionsDialog = new ActionsDialog(((Fragment) keysFragment.fragment)
                            .requireContext(), list, 0);
                    // The keys fragment listens for the choice, so picking an option calls
                    // startImport with that option's method.
                    actionsDialog.listener = keysFragment;
                    actionsDialog.show();
                } else {
                    // Goes through startImport, which first asks for camera permission when it is
                    // not yet granted.
                    keysFragment.startImport(ImportMethod.SCAN_QR_CODE);
                }
                return;

            default:
                AccountOperationsFragment accountOperationsFragment = (AccountOperationsFragment) fragment;
                // Each filter field goes into its own extra, so ExportActivity gets the same
                // period, account and criteria the screen shows.
                Intent intent = new Intent(view.getContext(), ExportActivity.class);
                intent.putExtra("ExportType", "Statement");
                intent.putExtra("StartDatePeriod", accountOperationsFragment.operationsFilter.startDatePeriod);
                intent.putExtra("EndDatePeriod", accountOperationsFragment.operationsFilter.endDatePeriod);
                intent.putExtra("AccountID", accountOperationsFragment.operationsFilter.accountId);
                intent.putExtra("OperationType", accountOperationsFragment.operationsFilter.operationType);
                intent.putExtra("MinAmount", accountOperationsFragment.operationsFilter.minAmount);
                intent.putExtra("MaxAmount", accountOperationsFragment.operationsFilter.maxAmount);
                intent.putExtra("Receivers", accountOperationsFragment.operationsFilter.receivers);
                intent.putExtra("PaymentPurpose", accountOperationsFragment.operationsFilter.paymentPurpose);
                intent.putExtra("OnlyBudget", accountOperationsFragment.operationsFilter.onlyBudget);
                intent.putExtra("CardOperations", accountOperationsFragment.operationsFilter.cardOperations);
                intent.putExtra("ActionID", download ? "DOWNLOAD" : "EXPORT");
                view.getContext().startActivity(intent);
                return;
        }
    }
}
