/*
 * Runs the main page's data loads one after another from a queue of worker names. refillQueue
 * fills the queue. dispatchNextWorker takes the head, prepares that worker's arguments in a Bundle
 * and starts it through the host's push controller. onRequestDone or onRequestFailed handle the
 * outcome by the WORKER_DATA_TYPE in their Bundle and pass that Bundle back to dispatchNextWorker.
 * When the queue runs dry, the host applies its data and hides its security dialog. Two entries
 * open payment screens instead, and the banner, 75 and account-error paths can stop without
 * dispatching the next worker.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.callbacks.DispatchCallback;
import app.document.actions.AccountUtils;
import listeners.RequestCallback;
import app.keys.KeyScreenHost;
import app.migration.PcKeyLoadCallback;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.BannerSlideTimer;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.SlidesActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.Customer;
import com.altatro.elbetor.sdk.ElbeTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class WorkerRequestHandler implements RequestCallback {

    /**
     * Worker names still to run, in order. The head is peeked to prepare its arguments and then
     * removed by poll.
     */
    public final LinkedList<String> workerQueue;
    /**
     * Maps each worker name to the data type number handed to startWorker. The switches in both
     * result callbacks use the same numbers, so 124 is the value ElbeTorConfirmDataWorker is
     * started with and 315 the one SlidesCheckDataWorker is started with.
     */
    public final HashMap<String, Integer> workerPeriods;
    public final MainPageFragment host;
    /**
     * While true, workers start without showing the security dialog, and the flag is passed to
     * MainPageFragment.applyDataResult when the queue ends.
     */
    public boolean loading;

    public WorkerRequestHandler(MainPageFragment host) {
        this.host = host;
        workerPeriods = new HashMap();
        workerQueue = new LinkedList();
        workerPeriods.put("com.valritix.mbcphone.threads.worker.Accounts.", 15);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.CustsBranches.", 11);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.", 75);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.BannersDataWorker.", 100);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.DictionaryDataWorker.", 27);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.", 124);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.", 206);
        workerPeriods.put("com.valritix.mbcphone.threads.worker.SlidesCheckDataWorker.", 315);
    }

    /**
     * Consumes queue entries until one starts a worker or the queue is empty. The two payment
     * entries handle their screen and then call this method again, so the next entry is processed
     * in the same call.
     */
    public final void dispatchNextWorker(Bundle requestArgs) {
        Bundle givenArgs = requestArgs;
        // A null argument gets a fresh Bundle. Otherwise the given Bundle is filled in place, so
        // keys put for an earlier worker, such as DictionaryName, stay in it when it is passed on
        // again.
        Bundle workerArgs = givenArgs == null ? new Bundle() : givenArgs;
        // The head is only peeked here so the argument set-up can match it. The poll below removes
        // it.
        if ("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.".equals(this.workerQueue.peek())) {
            Customer customer;
            if ((customer = this.host.accountRepository.findCustomer(AccountUtils.getCurrentCustomerId())) != null) {
                workerArgs.putString("CustomerBankRecordId", customer.bankRecordId);
            } else {
                workerArgs.putString("CustomerBankRecordId", "");
            }
            // Customers allowed to use FreeDocFromBank request it together with News; all others
            // request News only.
            if (PermissionChecker.getInstance().canUseFreeDocFromBank(AccountUtils.getCurrentCustomerId())) {
                workerArgs.putStringArray("DocumentTypes", new String[]{"FreeDocFromBank", "News"});
            } else {
                workerArgs.putStringArray("DocumentTypes", new String[]{"News"});
            }
        } else if ("com.valritix.mbcphone.threads.worker.DictionaryDataWorker.".equals(this.workerQueue.peek())) {
            workerArgs.putString("DictionaryName", "MenuItem");
            workerArgs.putBoolean("ClearDictionaryCache", true);
        } else if ("com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.".equals(this.workerQueue.peek())) {
            if (MBSClient.instance.sessionService.isElbeTorEnabled(AccountUtils.getCurrentCustomerId())) {
                workerArgs.putString("PC_ACTION", "keys_list");
            } else {
                // Without ElbeTor the worker is dropped here, so the poll below takes the next
                // entry instead.
                this.workerQueue.remove();
            }
        }
        // Removes the head, which after the ElbeTor drop above is already the entry that followed
        // it.
        String peekedValue = this.workerQueue.poll();
        // With nothing left, the run ends the same way both result callbacks end it.
        if (peekedValue == null) {
            MainPageFragment.applyDataResult(this.host, this.loading);
            this.host.showSecurityDialog(false);
        } else if ("openPaymentActivity".equals(peekedValue)) {
            if (this.host.getContext() != null) {
                ArrayList options = new ArrayList<>();
                PermissionChecker permissionChecker = PermissionChecker.getInstance();
                String customerId = AccountUtils.getCurrentCustomerId();
                if (permissionChecker.canUseAdvanced(customerId)
                        && ((app.bank.SessionService) permissionChecker.payload).O(customerId, FeatureScreen.PAY_QR)) {
                    options.add(new PaymentOption(ResourceStrings.getString(this.host.getContext(), ResourceIds.qrPay), 5));
                }
                if (PermissionChecker.getInstance().canUsePhotoPay(AccountUtils.getCurrentCustomerId())) {
                    options.add(new PaymentOption(
                            ResourceStrings.getString(this.host.getContext(), ResourceIds.newPaymentPhotoPayment), 4));
                }
                if (options.size() > 1) {
                    // several payment ways are available: let the user choose
                    ActionsDialog dialog = new ActionsDialog(this.host.getActivity(), options, 0);
                    dialog.listener = new app.callbacks.TargetCallback(this.host);
                    dialog.show();
                } else if (options.size() == 1) {
                    // A single option skips the dialog and opens the form by its id: 5 for the
                    // qrPay option, 4 for the photo payment option.
                    this.host.openPaymentForm(((PaymentOption) options.get(0)).id);
                } else {
                    // With no option, the payQR dictionary message is shown in an info dialog
                    // whose action is MainScreenRedirectAction with 0.
                    String message = MBSClient.instance.sessionManager.getDictionary()
                            .getSetting("payQR", ConfigKey.PAY_QR_ERROR_SERVICE.toString());
                    DialogHelper.showInfoDialogWithListener((androidx.appcompat.app.AppCompatActivity) this.host.getActivity(), message,
                            new MainScreenRedirectAction(this.host, 0));
                }
                // The payment is opened: the page leaves its mode, and the empty queue's branch shows
                // the loaded data and closes the dialog.
                this.host.retailMode = false;
                dispatchNextWorker(workerArgs);
            }
        } else if ("openB2BPaymentActivity".equals(peekedValue)) {
            if (this.host.getContext() != null) {
                if (PermissionChecker.getInstance().canUseSbpPaymentB2b(AccountUtils.getCurrentCustomerId())) {
                    Intent intent = new Intent(this.host.getContext(), SbpB2BPaymentFormActivity.class);
                    intent.putExtra("STEP", "STEP_LINK");
                    intent.putExtra("URL", MBSClient.instance.pendingPaymentUrl);
                    this.host.startActivity(intent);
                    // The pending URL is used once: it is cleared and b2bMode is switched off, so
                    // a later pass has no URL to reuse.
                    MBSClient.instance.pendingPaymentUrl = null;
                    this.host.b2bMode = false;
                } else {
                    String message = MBSClient.instance.sessionManager.getDictionary()
                            .getSetting("payQR", ConfigKey.PAY_QR_ERROR_SERVICE_B2B.toString());
                    DialogHelper.showInfoDialogWithListener((androidx.appcompat.app.AppCompatActivity) this.host.getActivity(), message,
                            new MainScreenRedirectAction(this.host, 1));
                }
                // Runs whether the B2B form opened or the error dialog was shown.
                dispatchNextWorker(workerArgs);
            }
        } else {
            if (!this.loading) {
                this.host.showSecurityDialog(true);
            }
            // Unboxes the map entry. Every name that refillQueue adds has one.
            int dataType = this.workerPeriods.get(peekedValue);
            // The worker name goes into the root view's plain tag and this handler under
            // PresenterObjectTag. Both are set before startWorker is called.
            this.host.rootView.setTag(peekedValue);
            this.host.rootView.setTag(ViewIds.PresenterObjectTag, this);
            this.host.client.pushController.startWorker(this.host, peekedValue, this.host.accountRepository, dataType, workerArgs);
        }
    }

    /**
     * Resets the run to eight workers in a fixed order. SlidesCheckDataWorker must stay last,
     * because its result opens SlidesActivity only when the queue is already empty at that point.
     */
    public final void refillQueue() {
        this.workerQueue.clear();
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.DictionaryDataWorker.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.CustsBranches.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.BannersDataWorker.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.Accounts.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.");
        this.workerQueue.add("com.valritix.mbcphone.threads.worker.SlidesCheckDataWorker.");
    }

    @Override
    public final void onRequestDone(Bundle otherWorkerArgs, Object resultOtherWorker) {
        // A Bundle without WORKER_DATA_TYPE is handled as 100, the banner case.
        int dataType = otherWorkerArgs.getInt("WORKER_DATA_TYPE", 100);
        // Taken before the switch, so it reflects the queue as it was when this worker finished.
        boolean hasMore = true ^ this.workerQueue.isEmpty();
        boolean showSlides = false;
        switch (dataType) {
            case 124: {
                Map keysMap = (Map) resultOtherWorker;
                List keyIds;
                if (resultOtherWorker != null) {
                    keyIds = new ArrayList<>(keysMap.keySet());
                } else {
                    keyIds = null;
                }
                KeyScreenHost keyManager = MBSClient.instance.paymentHolder;
                // A null key map clears the key flag. An empty key list goes straight to the load
                // callback. A non-empty list is wrapped in a request and a task and applied
                // through ElbeTor.
                if (keyIds != null) {
                    PcKeyLoadCallback loadCallback = new PcKeyLoadCallback(keyManager, 1);
                    if (!keyIds.isEmpty()) {
                        app.bank.SessionService keysRequest =
                                new app.bank.SessionService(keyManager, loadCallback, keyIds, 18);
                        app.keys.KeyTask keysTask =
                                new app.keys.KeyTask(keyManager, keysRequest, 23);
                        ElbeTor.applyKey(keysTask);
                    } else {
                        loadCallback.onItems(keyIds);
                    }
                } else {
                    keyManager.clearSdk4KeysFlag();
                }
                break;
            }
            case 315:
                // The slides result is only recorded here; it takes effect below, once the queue
                // is empty.
                showSlides = ((Boolean) resultOtherWorker).booleanValue();
                break;
            case 100: {
                app.network.RequestQueue bannersResult = MBSClient.instance.requestQueue;
                // Banners come from the shared request queue's pending list, not from the worker
                // result. No list, an empty list, or a customer without the BANNERS feature each
                // move straight on to the next worker.
                if (bannersResult.pending != null) {
                    List banners = (List) bannersResult.pending;
                    if (banners != null && !banners.isEmpty()) {
                        PermissionChecker permissionChecker = PermissionChecker.getInstance();
                        String customerId = AccountUtils.getCurrentCustomerId();
                        permissionChecker.checkLicense();
                        if (permissionChecker.canUseAdvanced(customerId)
                                && ((app.bank.SessionService) permissionChecker.payload).O(customerId, FeatureScreen.BANNERS)) {
                            if (this.host.bannerPresenter == null) {
                                this.host.bannerPresenter = new app.ui.list.ItemBinding(this.host.noticeContainer);
                            }
                            this.host.bannerPresenter.D = new DispatchCallback(6, this.host, otherWorkerArgs);
                            // While banners show, they replace the data layout, the security
                            // dialog is hidden and swipe refresh is disabled.
                            this.host.noticeContainer.setVisibility(View.VISIBLE);
                            this.host.dataLayout.setVisibility(View.GONE);
                            this.host.showSecurityDialog(false);
                            this.host.mainAdapter.swipeLayout.setEnabled(false);
                            app.ui.list.ItemBinding bannerPresenter = this.host.bannerPresenter;
                            bannerPresenter.A = (List) bannersResult.pending;
                            ((ViewGroup) bannerPresenter.x).removeAllViews();
                            View bannerView = LayoutInflater.from(((ViewGroup) bannerPresenter.x).getContext())
                                    .inflate(LayoutIds.full_screen_banners_layout, (ViewGroup) bannerPresenter.x, false);
                            ((ViewGroup) bannerPresenter.x).addView(bannerView);
                            bannerPresenter.y = bannerView.findViewById(ViewIds.fullscreen_banners_layout);
                            bannerPresenter.B = (ImageView) bannerView.findViewById(ViewIds.banner_image);
                            bannerPresenter.z = (TextView) bannerView.findViewById(ViewIds.banner_timer);
                            ArrayList images = new ArrayList<>();
                            int totalDuration = 0;
                            // Builds one drawable per banner from its subtitle data URI and adds
                            // each banner's displayType to totalDuration.
                            for (int i = 0; i < ((List) bannerPresenter.A).size(); i++) {
                                Banner banner = (Banner) ((List) bannerPresenter.A).get(i);
                                images.add(app.util.AppViewUtils.createDataUriDrawable(banner.subtitle));
                                totalDuration += banner.displayType;
                            }
                            // A total of 1 gets 1100 ms; any other total gets 1005 ms per unit, so
                            // 3 gives 3015 ms and 0 gives 0.
                            int timerMillis = totalDuration == 1 ? totalDuration * 1100 : totalDuration * 1005;
                            bannerPresenter.C = new BannerSlideTimer(bannerPresenter, timerMillis, images).start();
                        } else {
                            dispatchNextWorker(otherWorkerArgs);
                        }
                    } else {
                        dispatchNextWorker(otherWorkerArgs);
                    }
                } else {
                    dispatchNextWorker(otherWorkerArgs);
                }
                // Cleared because every banner branch either dispatches the next worker itself or
                // hands the page to the banners, so the common dispatch below must not run again.
                hasMore = false;
                break;
            }
            case 75:
                // With a pending notice, the method returns before the code below, so the queue is
                // not advanced from here. Otherwise handling continues normally.
                if (!this.host.hasPendingNotice()) {
                    break;
                }
                return;
            case 11:
                this.host.appBar.findViewById(ViewIds.title).setVisibility(View.VISIBLE);
                // If the stored current customer is not among the loaded customers, the first
                // customer's bankRecordId becomes current before the title controller gets the
                // list.
                if (this.host.accountRepository.findCustomer(AccountUtils.getCurrentCustomerId()) == null) {
                    AccountUtils.setCurrentCustomerId(((Customer) this.host.accountRepository.customers.get(0)).bankRecordId);
                }
                this.host.titleController.setCustomers(this.host.accountRepository.customers);
                break;
        }
        // When the banner case leaves entries queued, neither branch runs.
        if (hasMore) {
            dispatchNextWorker(otherWorkerArgs);
        } else if (this.workerQueue.isEmpty()) {
            MainPageFragment.applyDataResult(this.host, this.loading);
            this.host.showSecurityDialog(false);
            // SlidesActivity opens only when the slides check returned true and the page still has
            // a context. Its result comes back to the host under request code 145.
            if (showSlides && this.host.getContext() != null) {
                Intent intent = new Intent(this.host.getContext(), SlidesActivity.class);
                intent.putExtra("CONFIRM_STEP", true);
                this.host.startActivityForResult(intent, 145);
            }
        }
    }

    @Override
    public final void onRequestFailed(Bundle otherWorkerArgs, String errorText, String errorCode) {
        // Uses the same default data type as onRequestDone. IS_FATAL_ERROR is read only for the
        // account errors.
        int dataType = otherWorkerArgs.getInt("WORKER_DATA_TYPE", 100);
        boolean isFatal = otherWorkerArgs.getBoolean("IS_FATAL_ERROR", false);
        boolean hasMore = true ^ this.workerQueue.isEmpty();
        // Types 11 and 15 are CustsBranches and Accounts. Their error uses the fatal flag from the
        // Bundle, and the next worker is not started.
        if (dataType == 11 || dataType == 15) {
            // account data errors stop the queue
            MainPageFragment.showError(this.host, errorText, isFatal);
        } else {
            switch (dataType) {
                // 124 clears the key flag and falls through to show a non-fatal error, as 27 and
                // 75 do.
                case 124:
                    MBSClient.instance.paymentHolder.clearSdk4KeysFlag();
                case 27:
                case 75:
                    MainPageFragment.showError(this.host, errorText, false);
                    break;
                // 206 shows its text in an alert only while an activity is attached. Other types
                // fail without a message, and the queue goes on.
                case 206:
                    if (this.host.getActivity() != null) {
                        DialogHelper.showAlertDialog(this.host.getActivity(), errorText, null, null);
                    }
                    break;
            }
            if (hasMore) {
                dispatchNextWorker(otherWorkerArgs);
                return;
            }
        }
        // Reached after an account error, or when the failed worker was the last one; it finishes
        // the run if nothing is queued.
        if (this.workerQueue.isEmpty()) {
            MainPageFragment.applyDataResult(this.host, this.loading);
            this.host.showSecurityDialog(false);
        }
    }
}
