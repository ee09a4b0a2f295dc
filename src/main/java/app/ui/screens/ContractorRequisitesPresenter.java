/*
 * Holds the state of a contractor requisites screen and reacts to list request results. The
 * constructor takes the shared BankData from the push controller and registers an activity result
 * launcher on the fragment. It must therefore be built during the fragment's setup, since AndroidX
 * rejects registerForActivityResult once the fragment is past creation. The contractor and group
 * fields are assigned from outside and read by ContractorActionHandler when it opens forms or
 * deletes. When a list request finishes, the default dialog is dismissed and a success message is
 * shown whose callback receives the returned group.
 */
package app.ui.screens;

import android.os.Parcelable;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.config.PushPromptCallback;
import listeners.RequestCallback;
import callbacks.TemplateList;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;

public final class ContractorRequisitesPresenter implements RequestCallback, TemplateList {
    public final BaseFragment fragment;
    public final BankData controller;
    public Contractor contractor;
    public ContractorsGroup contractorsGroup;
    public final ActivityResultLauncher resultLauncher;

    public ContractorRequisitesPresenter(BaseFragment fragment) {
        this.fragment = fragment;

        this.controller = (BankData) MBSClient.instance.pushController.bankData;
        this.resultLauncher = fragment.registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new MultiActionHandler(6, fragment));
    }

    @Override
    public void onListRequestFailed(String reason) {
        BaseFragment baseFragment = this.fragment;
        AppCompatActivity activity = (AppCompatActivity) baseFragment.getActivity();
        // When the fragment has no activity, the failure is dropped and no dialog is shown.
        if (activity != null) {
            DialogHelper.dismissDefaultDialog(activity);
            DialogHelper.showInfo((AppCompatActivity) baseFragment.getActivity(), reason);
        }
    }

    @Override
    public void onListRequestDone(Bundle req) {
        ContractorsGroup requisitesGroup;
        boolean updateContractorGroup;
        Context context;
        String message;

        BaseFragment baseFragment = this.fragment;
        AppCompatActivity activity = (AppCompatActivity) baseFragment.getActivity();
        // A result that arrives after the fragment lost its activity is ignored, so neither the
        // group update nor the message happens.
        if (activity == null) return;

        DialogHelper
                .dismissDefaultDialog((AppCompatActivity) baseFragment.getActivity());

        requisitesGroup = (ContractorsGroup) req
                .getParcelable("CONTRACTORS_GROUP");
        // The callback is told to update the group only when a non-empty group came back. A
        // missing or empty group passes false together with the group as received, which may be
        // null.
        updateContractorGroup = true;

        if (requisitesGroup == null || requisitesGroup.contractors.isEmpty()) {
            updateContractorGroup = false;
        }

        context = baseFragment.getContext();
        message = ResourceStrings.getString(context, ResourceIds.paymentRequisitesSuccessfullyDeleted);

        // The request bundle goes to the alert dialog with the message, and PushPromptCallback
        // gets this presenter, the update flag and the group.
        DialogHelper.showAlertDialog(baseFragment.getActivity(), message, req,
                new PushPromptCallback(this, updateContractorGroup, requisitesGroup));

    }

    /**
     * The single-request callbacks are left empty; this presenter reacts only to the list request
     * callbacks above.
     */
    @Override
    public void onRequestDone(Bundle req, Object records) {

        return;
    }

    @Override
    public void onRequestFailed(Bundle req, String errorCode, String message) {

        return;
    }

    /** Position of the contractor in the shown group, or -1 when it is not there. */
    @Override
    public final int indexOf(Parcelable item) {
        return contractorsGroup == null ? -1 : contractorsGroup.contractors.indexOf(item);
    }
}
