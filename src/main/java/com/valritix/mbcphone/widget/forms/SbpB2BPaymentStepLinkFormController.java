/*
 * Opens an SBP B2B payment from a link URL and routes to the right next screen. On each ON_START,
 * drawForm registers this as the availability listener; when SBP is available, a search by URL
 * (request type 205) runs. The search either loads an existing document by bank record id or
 * starts a new data request (type 203), asking which licensed customer to use when there are
 * several. Status values of the loaded document pick step two, step one, a read-only petition
 * view, another data request or the main screen.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.parse.FragmentStringUtils;
import app.accountdetails.CustomerSelectDialog;
import app.accountdetails.FilteredCustomerDialog;
import app.accountdetails.ItemSelectListener;
import app.format.DateFormatter;
import app.screens.BaseFragment;
import listeners.RequestCallback;
import app.model.BankData;
import app.util.FormUtils;
import app.bank.PermissionChecker;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;
import java.util.List;

public class SbpB2BPaymentStepLinkFormController implements IDocumentFormController, LifecycleEventObserver,
        RequestCallback, SbpAvailablityController.SbpAvailablityListener {

    private final BaseFragment context;

    private final BankData bankData;
    private final SbpAvailablityController sbpAvailablityController;

    /**
     * Taken from the "URL" argument, defaulting to empty, and sent to both the search and the data
     * request workers.
     */
    private final String url;

    /**
     * Tells the customer dialog's onDismiss whether a customer was picked; it is reset on each
     * dismiss.
     */
    private boolean customerSelected = false;

    public SbpB2BPaymentStepLinkFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        sbpAvailablityController = new SbpAvailablityController(context);
        url = context.requireArguments().getString("URL", "");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        context.getLifecycle().addObserver(this);
    }

    /**
     * The listener callbacks continue the flow: onSbpAvailable starts loading, and
     * onSbpUnavailable goes to the main screen.
     */
    @Override
    public void drawForm() {
        sbpAvailablityController.setup(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                break;
        }
    }

    /**
     * Keeps only customers allowed the SBP B2B payment; returns an empty list when bankData has no
     * customers.
     */
    private List<Customer> getCustomerWithB2BLicense() {
        List<Customer> customerList = new ArrayList<>();

        if (bankData.customers == null) {
            return customerList;
        }

        for (final Customer customer : bankData.customers) {
            if(PermissionChecker.getInstance().canUseSbpPaymentB2b(customer.bankRecordId)) {
                customerList.add(customer);
            }
        }

        return customerList;
    }

    private void loadDocument(final String bankRecordId) {
        final String workerName = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker."
                + "." + AccountUtils.getCurrentCustomerId()
                + "." + bankRecordId;

        final Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putString("BankRecordID", bankRecordId);

        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 204, args);
    }

    /**
     * isDbo is sent as DBO "1" or "0". Request type 203 is answered in onRequestDone, which opens
     * step two with the returned BankRecordID.
     */
    private void loadSbpDataRequest(String bankRecordId, boolean isDbo) {
        final String workerName = DateFormatter.buildUniqueName(new StringBuilder("com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker."));

        final Bundle args = FragmentStringUtils.bundleOf("CustomerBankRecordId", bankRecordId);
        args.putString("URL", url);
        args.putString("DBO", isDbo ? "1" : "0");

        context.rootView.setTag(workerName);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 203, args);
    }

    private void loadSbpDataSearch() {
        final String workerName = DateFormatter.buildUniqueName(new StringBuilder("com.valritix.mbcphone.threads.worker.SbpDataSearchDataWorker."));

        final Bundle args = new Bundle();
        args.putString("URL", url);

        context.rootView.setTag(workerName);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 205, args);
    }

    /**
     * Checks run in order: status 75, or 39 with a non-empty Responsecode, goes to step two; 42 or
     * 6 opens a read-only petition; 39 with an empty code goes to step one; 3 or 41 starts a data
     * request with DBO "0" and leaves progress shown; any other status returns to the main screen.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        final int docState = document.getIntValue("Status");
        final String responseCode = document.getStringValue("Responsecode");

        if (75 == docState || (39 == docState && !TextUtils.isEmpty(responseCode))) {
            hideProgress();

            final SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();

            if(activity == null) {
                return;
            }

            // The fragment's own arguments are modified and passed on, so the URL and other
            // incoming arguments travel with the next step.
            final Bundle args = context.requireArguments();
            args.putString("ActionID", "EDIT");
            args.putParcelable("Document", document);
            activity.currentStep = "STEP_TWO";
            activity.showStepFragment(args);

        } else if (42 == docState || 6 == docState) {
            hideProgress();

            if (context.getActivity() != null) {
                final Bundle args = new Bundle();
                args.putString("ActionID", "VIEW");
                args.putParcelable("Document", document);

                FormUtils.showDocumentPetition(
                        (AppCompatActivity) context.getActivity(), args, "SystemFastB2BPay"
                );
            }
        } else if (39 == docState) {
            hideProgress();

            final SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();

            if(activity == null) {
                return;
            }

            final Bundle args = context.requireArguments();
            args.putString("ActionID", "EDIT");
            args.putParcelable("Document", document);
            activity.currentStep = "STEP_ONE";
            activity.showStepFragment(args);

        } else if (3 == docState || 41 == docState) {
            // Progress stays visible because the follow-up request's result, type 203, hides it.
            loadSbpDataRequest(AccountUtils.getCurrentCustomerId(), false);
        } else {
            hideProgress();

            if (context.getActivity() != null) {
                context.startActivity(MainScreenActivity.createIntent(context.getActivity()));
            }
        }
    }

    @Override
    public void onLoadDocumentFailed(Bundle request) {
        hideProgress();

        if (context.getActivity() != null) {
            context.startActivity(MainScreenActivity.createIntent(context.getActivity()));
        }
    }

    /**
     * A search Result of "1" loads the existing document. Otherwise a DBO request starts for the
     * current customer when there is no fragment manager or at most one licensed customer; with
     * more, a dialog chooses the customer.
     */
    @Override
    public void onRequestDone(Bundle data, Object result) {
        int workerType = data.getInt("WORKER_DATA_TYPE");

        if (workerType == 205) {
            Bundle bundleResult = (Bundle) result;
            if("1".equals(bundleResult.getString("Result"))) {
                loadDocument(bundleResult.getString("BankRecordID"));
            } else {
                if (context.getFragmentManager() == null || getCustomerWithB2BLicense().size() <= 1) {
                    loadSbpDataRequest(AccountUtils.getCurrentCustomerId(), true);
                } else {
                    FilteredCustomerDialog dialog = new FilteredCustomerDialog();
                    dialog.listener = new ItemSelectListener() {
                        @Override
                        public void onItemClick(Object item) {
                            // Setting the flag keeps a dismissal after the pick from sending a
                            // second request for the current customer.
                            loadSbpDataRequest(((Customer) item).bankRecordId, true);
                            customerSelected = true;
                        }

                        @Override
                        public void onDismiss() {
                            // Dismissing without a pick falls back to the current customer.
                            if (!customerSelected) {
                                loadSbpDataRequest(AccountUtils.getCurrentCustomerId(), true);
                            }
                            customerSelected = false;
                        }
                    };
                    dialog.show(context.getFragmentManager(), CustomerSelectDialog.CUSTOMER_SELECT_TAG);
                }
            }
        } else if (workerType == 203) {
            // Step two receives only BankRecordID with ActionID "EDIT", so the edit controller
            // loads the document itself unless the arguments already hold one.
            hideProgress();

            Bundle bundleResult = (Bundle) result;
            String bankRecordId = bundleResult.getString("BankRecordID");

            SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();
            if(activity != null) {
                Bundle args = context.requireArguments();
                args.putString("ActionID", "EDIT");
                args.putString("BankRecordID", bankRecordId);
                activity.currentStep = "STEP_TWO";
                activity.showStepFragment(args);
            }
        }
    }

    /**
     * Closing the error dialog returns to the main screen through exitToMainScreen.
     */
    @Override
    public void onRequestFailed(Bundle data, String errorDescription, String techInfo) {
        hideProgress();

        if (context.getActivity() != null) {
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(),
                    errorDescription,
                    this::exitToMainScreen
            );
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
    }

    @Override
    public void onSbpAvailable() {
        prepareData();
    }

    @Override
    public void onSbpUnavailable() {
        context.startActivity(MainScreenActivity.createIntent(context.getActivity()));
    }

    void exitToMainScreen(Bundle ignored) {
        context.startActivity(MainScreenActivity.createIntent(context.getActivity()));
    }

    private void prepareData() {
        showProgress();
        loadSbpDataSearch();
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }
}
