/*
 * Starts the export of a PC key recognition act once the user picks an export format, and closes
 * the progress dialog when that dialog reports a result. onItemSelected shows a loading dialog
 * whose listener is a fresh instance of this class. It then builds a bundle with the key id, the
 * format entries, action DOWNLOAD and the export type. It tags the content fragment's root view
 * with the worker name and the controller, and starts the export worker with the shared bank data.
 */
package app.migration;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.attachment.upload.ResourceStrings;
import dialog.DialogResultListener;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.elbetor.keys.PCKeyFormController;

public final class PcKeyExportCallback implements ActionListener, DialogResultListener {
    public final PCKeyFormController controller;

    public PcKeyExportCallback(PCKeyFormController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(Object obj) {
        String exportFormat = (String) obj;
        FragmentActivity activity = this.controller.activity;
        DialogHelper.showTextDialog(this.controller.activity, ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess), true, false, new PcKeyExportCallback(this.controller));
        // The fragment in the content container must be a BaseFragment, or this cast throws.
        BaseFragment baseFragment = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.content);
        BankData bankData = MBSClient.instance.pushController.bankData;
        Bundle bundle = new Bundle();
        bundle.putString("PC_KEY_ID", this.controller.keyInfo.keyId);
        bundle.putAll(DocumentActionHelper.buildFormatBundle(exportFormat));
        bundle.putString("ActionID", "DOWNLOAD");
        bundle.putString("ExportType", "PcKeyRecognitionAct");
        // The root view carries the same worker name that startWorker receives below, plus the
        // controller under PresenterObjectTag.
        baseFragment.rootView.setTag("com.valritix.mbcphone.threads.worker.ExportDataWorker.PcKeyRecognitionAct");
        baseFragment.rootView.setTag(ViewIds.PresenterObjectTag, this.controller);
        MBSClient.instance.pushController.startWorker(baseFragment, "com.valritix.mbcphone.threads.worker.ExportDataWorker.PcKeyRecognitionAct", bankData, 80, bundle);
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        DialogHelper.dismissDefaultDialog(this.controller.activity);
    }
}
