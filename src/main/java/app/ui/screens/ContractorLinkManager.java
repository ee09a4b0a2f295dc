package app.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.contract.ContractConfig;
import app.contract.StartForResultContract;
import app.model2.BankData;
import app.pages.TemplateList;
import app.parse.FragmentStringUtils;
import app.screens.BaseFragment;
import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;
import app.resources.ViewIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;

/**
 * Starts the contractor link request and opens the returned link in an external viewer; the check
 * callbacks are intentionally empty.
 */
public final class ContractorLinkManager implements ITrafficLightManager {
    public final TemplateList contractorAction;
    public final ActivityResultLauncher resultLauncher;
    public final BankData resultCallback;
    public final BaseFragment host;


    public ContractorLinkManager(BaseFragment baseFragment, BankData bankData, TemplateList templateList) {
        this.host = baseFragment;
        this.resultCallback = bankData;
        this.contractorAction = templateList;
        // registerForActivityResult must run before the fragment is created, so this object must
        // be built during fragment setup.
        this.resultLauncher = baseFragment.registerForActivityResult(new StartForResultContract((ContractConfig) null), new MultiActionHandler(7, templateList));
    }

    @Override
    public final void onCheckContractorRequestDone(Bundle bundle) {
    }

    @Override
    public final void onLinkContractorRequestDone(String uriString) {
        Fragment fragment = host;
        // The progress dialog is dismissed even when no link comes back, so an empty result simply
        // ends the wait.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        if (!TextUtils.isEmpty(uriString)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uriString));
            fragment.startActivity(intent);
        }
    }

    @Override
    public final void requestCheckContractor(String str) {
    }

    @Override
    public final void requestLinkContractor(String str) {
        Fragment fragment = host;
        // Without a view there is nowhere to store the worker tag, so the request is skipped and
        // no dialog is shown.
        if (fragment.getView() == null) {
            return;
        }
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
        // The tag includes the INN, so requests for different INNs get separate workers.
        String workerTag = "com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker." + str;
        Bundle bundle = FragmentStringUtils.bundleOf("INN", str);
        // The tag and presenter are stored on the view before the worker starts, so the result can
        // find this manager; request id 106.
        fragment.getView().setTag(workerTag);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(this.host, workerTag, this.resultCallback, 106, bundle);
    }
}
