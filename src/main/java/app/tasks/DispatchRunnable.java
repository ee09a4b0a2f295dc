/*
 * Runs one posted job per action code: each case casts target and payload to the types that action
 * expects, then refreshes a presenter's view, shows a dialog or toast, starts an intent, copies a
 * picked file or routes a finished action scenario. Most cases first read a view or listener
 * reference from the presenter and return quietly when it is null, so a job that runs after its
 * screen detached does nothing. No state is kept between runs; whatever changes lives in the
 * target objects. Action codes without a case fall out of the switch with no effect.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.accountdetails.PreviewDialog;
import app.action.ActionScenarioController;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.binding.BindListener;
import app.binding.DeviceBindingController;
import app.binding.DeviceListAdapter;
import app.binding.MyDevicesFragment;
import app.config.AuthActivityHost;
import app.config.SignInPresenter;
import app.document.actions.DocumentActionHelper;
import app.exchange.rate.DocumentsView;
import app.exchange.rate.ExchangeRateFragment;
import app.exchange.rate.ExchangeRatesPresenter;
import views.ViewFinder;
import app.keys.KeyScreenHost;
import app.language.ErrorView;
import app.language.LanguagesFragment;
import app.language.LanguagesPresenter;
import app.migration.PcKeyPresenter;
import app.model.ScreenState;
import app.news.NewsAdapter;
import app.news.NewsDetailView;
import app.news.NewsListFragment;
import app.news.NewsListView;
import app.news.NewsPresenter;
import app.news.NewsScreenController;
import app.offices.LocationCallback;
import app.offices.OfficesFragment;
import app.offices.OfficesPresenter;
import app.elbetor.OfflineConfirmCallback;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.signing.flow.ActionType;
import app.signing.flow.ActionType2;
import app.signing.flow.ScreenMode;
import app.settings.CountView;
import app.settings.SettingsFragment;
import app.settings.SettingsPresenterImpl;
import app.settings2.SettingsPresenter;
import app.settings2.SignInFragment;
import app.smslogin.RetryView;
import app.smslogin.SmsCodeFragment;
import app.smslogin.SmsLoginState;
import app.tasks.BaseRequestTask;
import app.transition.TransitionUtils;
import app.util.DialogHelper;
import app.util.PushUiHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.MessageDialogFragment;
import com.valritix.mbcphone.elbetor.PCOfflineConfirmPresenter;
import com.valritix.mbcphone.screen.model.common.DocumentCurrency;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentResponse;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of many small jobs chosen by action, with target and payload cast to whatever types
 * that action expects. A mismatched pairing fails with ClassCastException when run, not at
 * construction. (The merged original also held library roles: a font callback, the fragment
 * strict-mode rethrow, a job-scheduler finish and firebase provider and executor internals, which
 * the libraries themselves carry.)
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the switch case in run; codes outside 3 to 21 match no case, so run simply returns.
     */
    public final int action;
    public final Object payload;
    public final Object target;

    /**
     * The argument order is action, target, payload, and the values are stored unchecked; the
     * fields are final, though the objects they point to can still change before run.
     */
    public DispatchRunnable(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.action;
        // Used only by action 20: it stays null when the uri or its MIME type is missing, and the
        // later isEmpty check treats null as no extension.
        String extension = null;
        // Starts at 0 so action 16 shows "0" when the user list is null.
        int userCount = 0;
        switch (kind) {
            case 3:
                BaseRequestTask baseRequestTask = (BaseRequestTask) this.target;
                Activity hostActivity = (AppCompatActivity) this.payload;
                // The state 120 is written before the hand-off, so the task already carries it
                // when it runs on the UI thread.
                baseRequestTask.updateState(120);
                // runOnUiThread runs the task at once when already on the UI thread and otherwise
                // posts it there.
                hostActivity.runOnUiThread(baseRequestTask);
                return;
            case 4:
                final PCOfflineConfirmPresenter pCOfflineConfirmPresenter = (PCOfflineConfirmPresenter) this.target;
                AppCompatActivity confirmActivity = (AppCompatActivity) pCOfflineConfirmPresenter.fragment.getActivity();
                OfflineConfirmCallback offlineConfirmCallback = new OfflineConfirmCallback(pCOfflineConfirmPresenter, 2);
                Bundle bundle = (Bundle) this.payload;
                // Clears any fragment under the PCWaitingDialog tag before showing the new dialog
                // under that same tag.
                DialogHelper.removeFragmentByTag(confirmActivity, "PCWaitingDialog");
                MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                messageDialogFragment.setArguments(bundle);
                // The listener is set after the arguments and before show, so the
                // OfflineConfirmCallback built with code 2 is in place when the dialog appears.
                messageDialogFragment.listener = offlineConfirmCallback;
                messageDialogFragment.show(confirmActivity.getSupportFragmentManager(), "PCWaitingDialog");
                return;
            case 5:
                PcKeyPresenter pcKeyPresenter = (PcKeyPresenter) this.target;
                String msg = (String) this.payload;
                // Progress is hidden first so the info dialog with the payload message does not
                // show on top of it.
                pcKeyPresenter.hideProgress();
                DialogHelper.showInfo((AppCompatActivity) pcKeyPresenter.fragment.requireActivity(), msg);
                return;
            case 6:
                KeyScreenHost pendingActionQueue = (KeyScreenHost) this.target;
                DocumentError error = (DocumentError) this.payload;
                AuthActivityHost authActivityHost = (AuthActivityHost) pendingActionQueue.first;
                // The error reaches the host only when the key screen host's first is set; that
                // host is cast to AuthActivity to handle it.
                if (authActivityHost != null) {
                    ((AuthActivity) authActivityHost).handleDocumentError(error);
                    return;
                }
                return;
            case 7:
                SignInPresenter loginPresenter = (SignInPresenter) this.target;
                DocumentError loginError = (DocumentError) this.payload;
                AuthActivityHost loginRouter = loginPresenter.router;
                // Same routing as action 6, but the host comes from the sign-in presenter's
                // router.
                if (loginRouter != null) {
                    ((AuthActivity) loginRouter).handleDocumentError(loginError);
                    return;
                }
                return;
            case 8:
                SettingsPresenter settingsPresenter = (SettingsPresenter) this.target;
                String url = (String) this.payload;
                SignInFragment signInFragment = (SignInFragment) settingsPresenter.view;
                // TextUtils.isEmpty is true for null as well as "", so a missing url shows the
                // newsEmptyMessage toast instead of starting an intent.
                if (TextUtils.isEmpty(url)) {
                    Activity activity = signInFragment.getActivity();
                    String string = ResourceStrings.getString(signInFragment.getContext(), ResourceIds.newsEmptyMessage);
                    Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uri.parse does no validation; a url no app can open shows up only when
                // startActivity finds no handler and throws ActivityNotFoundException.
                signInFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            case 9:
                SmsLoginState smsLoginState = (SmsLoginState) this.target;
                String text = (String) this.payload;
                RetryView retryView = smsLoginState.view;
                // The retry button text is set only while the SMS screen is attached.
                if (retryView != null) {
                    SmsCodeFragment smsCodeFragment = (SmsCodeFragment) retryView;
                    ((StyledMaterialButton) smsCodeFragment.binding.btnCodeAction).setText(text);
                    return;
                }
                return;
            case 10:
                ExchangeRatesPresenter ratesPresenter = (ExchangeRatesPresenter) this.target;
                String errorMessage = (String) this.payload;
                DocumentsView documentsView = (DocumentsView) ratesPresenter.items;
                // Error path for the rates screen, run only while the presenter still holds its
                // view.
                if (documentsView != null) {
                    // Stops the pull-to-refresh spinner only when it is running, then shows the
                    // empty view and hides the content.
                    SwipeRefreshLayout errorRefreshLayout = (StyledSwipeRefreshLayout) ((ExchangeRateFragment) documentsView).binding.ninth;
                    if (errorRefreshLayout.isRefreshing()) {
                        errorRefreshLayout.setRefreshing(false);
                    }
                    ExchangeRateFragment errorFragment = (ExchangeRateFragment) ratesPresenter.items;
                    ((StyledAppCompatTextView) errorFragment.binding.eighth).setVisibility(View.VISIBLE);
                    ((LinearLayout) errorFragment.binding.seventh).setVisibility(View.GONE);
                    // An empty or null message skips the alert, but the empty view has already
                    // been shown above.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogHelper.showAlertDialog(((ExchangeRateFragment) ratesPresenter.items).getContext(), errorMessage, null, null);
                        return;
                    }
                    return;
                }
                return;
            case 11:
                ExchangeRatesPresenter ratesPresenter2 = (ExchangeRatesPresenter) this.target;
                ExchangeRatesDocumentResponse document = (ExchangeRatesDocumentResponse) this.payload;
                DocumentsView ratesView = (DocumentsView) ratesPresenter2.items;
                if (ratesView != null) {
                    ExchangeRateFragment exchangeRateFragment = (ExchangeRateFragment) ratesView;
                    List<DocumentCurrency> items = document.items;
                    // The adapter receives the response list as is, before the refresh spinner
                    // stops and the empty-state switch below runs.
                    exchangeRateFragment.adapter.setCurrencies(items);
                    SwipeRefreshLayout ratesRefreshLayout = (StyledSwipeRefreshLayout) ((ExchangeRateFragment) ratesPresenter2.items).binding.ninth;
                    if (ratesRefreshLayout.isRefreshing()) {
                        ratesRefreshLayout.setRefreshing(false);
                    }
                    List<DocumentCurrency> list = document.items;
                    // A null or empty list shows eighth and hides seventh; a list of, say, 3
                    // currencies does the reverse.
                    if (list != null && !list.isEmpty()) {
                        ExchangeRateFragment filledFragment = (ExchangeRateFragment) ratesPresenter2.items;
                        ((StyledAppCompatTextView) filledFragment.binding.eighth).setVisibility(View.GONE);
                        ((LinearLayout) filledFragment.binding.seventh).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        ExchangeRateFragment emptyFragment = (ExchangeRateFragment) ratesPresenter2.items;
                        ((StyledAppCompatTextView) emptyFragment.binding.eighth).setVisibility(View.VISIBLE);
                        ((LinearLayout) emptyFragment.binding.seventh).setVisibility(View.GONE);
                        return;
                    }
                }
                return;
            case 12:
                OfficesPresenter officesPresenter = (OfficesPresenter) this.target;
                Location location = (Location) this.payload;
                LocationCallback locationCallback = officesPresenter.view;
                // Distances are updated only while the offices screen is attached, using the
                // payload location.
                if (locationCallback != null) {
                    ((OfficesFragment) locationCallback).updateDistances(location);
                    return;
                }
                return;
            case 13:
                NewsScreenController newsScreenController = (NewsScreenController) this.target;
                String newsErrorMessage = (String) this.payload;
                NewsDetailView newsDetailView = newsScreenController.view;
                if (newsDetailView != null) {
                    // The alert uses the NewsDetailActivity as its context, so it is shown only
                    // while that view is set.
                    DialogHelper.showAlertDialog((NewsDetailActivity) newsDetailView, newsErrorMessage, null, null);
                    return;
                }
                return;
            case 14:
                NewsScreenController newsScreenController2 = (NewsScreenController) this.target;
                File file = (File) this.payload;
                NewsDetailView detailView = newsScreenController2.view;
                if (detailView != null) {
                    // The payload file is opened from the news detail activity, only while the
                    // controller still has its view.
                    ViewFinder.openFile((NewsDetailActivity) detailView, file);
                    return;
                }
                return;
            case 15:
                NewsPresenter newsPresenter = (NewsPresenter) this.target;
                List news = (List) this.payload;
                NewsListView newsListView = newsPresenter.view;
                if (newsListView != null) {
                    NewsAdapter newsAdapter = ((NewsListFragment) newsListView).adapter;
                    // The adapter's list is replaced by the payload reference itself and then
                    // fully redrawn with notifyDataSetChanged.
                    newsAdapter.news = news;
                    newsAdapter.notifyDataSetChanged();
                    // A size of 0 makes binding.A visible; any other size hides it.
                    if (news.size() == 0) {
                        ((StyledAppCompatTextView) ((NewsListFragment) newsPresenter.view).binding.A).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        ((StyledAppCompatTextView) ((NewsListFragment) newsPresenter.view).binding.A).setVisibility(View.GONE);
                        return;
                    }
                }
                return;
            case 16:
                SettingsPresenterImpl settingsPresenterImpl = (SettingsPresenterImpl) this.target;
                List users = (List) this.payload;
                if (settingsPresenterImpl.view != null) {
                    if (users != null) {
                        // Counts the payload users, e.g. a list of 3 gives "3"; a null list leaves
                        // the default 0.
                        userCount = users.size();
                    }
                    CountView countView = settingsPresenterImpl.view;
                    String valueOf = String.valueOf(userCount);
                    SettingsFragment settingsFragment = (SettingsFragment) countView;
                    // animateLayout is called on seventh before eighth gets the new count text.
                    TransitionUtils.animateLayout((RelativeLayout) settingsFragment.binding.seventh, null);
                    ((StyledAppCompatTextView) settingsFragment.binding.eighth).setText(valueOf);
                    return;
                }
                return;
            case 17:
                LanguagesPresenter languagesPresenter = (LanguagesPresenter) this.target;
                DocumentError languagesError = (DocumentError) this.payload;
                ErrorView errorView = languagesPresenter.view;
                if (errorView != null) {
                    // The toast text comes from the error's message, and loading is turned off
                    // after the toast.
                    String errorText = languagesError.message.text;
                    DialogHelper.showToast(((LanguagesFragment) errorView).getActivity(), errorText);
                    ((LanguagesFragment) languagesPresenter.view).setLoading(false);
                    return;
                }
                return;
            case 18:
                DeviceBindingController bindingController = (DeviceBindingController) this.target;
                DocumentError bindingError = (DocumentError) this.payload;
                BindListener bindListener = bindingController.listener;
                if (bindListener != null) {
                    // On a binding error the alert is shown, loading stops, the no-devices state
                    // is shown and updateBottomPadding gets false.
                    DialogHelper.showAlertDialog(((MyDevicesFragment) bindListener).getContext(), bindingError.message.text, null, null);
                    ((MyDevicesFragment) bindingController.listener).setLoading(false);
                    ((MyDevicesFragment) bindingController.listener).setNoDevicesVisible(true);
                    ((MyDevicesFragment) bindingController.listener).updateBottomPadding(false);
                    return;
                }
                return;
            case 19:
                DeviceBindingController devicesController = (DeviceBindingController) this.target;
                List deviceList = (List) this.payload;
                BindListener bindListener2 = devicesController.listener;
                if (bindListener2 != null) {
                    DeviceListAdapter clearedAdapter = ((MyDevicesFragment) bindListener2).adapter;
                    // The adapter is emptied and notified once, then refilled from the payload
                    // with currentImei set to the controller's sessionId and notified again.
                    clearedAdapter.devices.clear();
                    clearedAdapter.notifyDataSetChanged();
                    BindListener bindListener3 = devicesController.listener;
                    String sessionId = devicesController.sessionId;
                    DeviceListAdapter deviceListAdapter = ((MyDevicesFragment) bindListener3).adapter;
                    ArrayList deviceItems = deviceListAdapter.devices;
                    deviceItems.clear();
                    deviceItems.addAll(deviceList);
                    deviceListAdapter.currentImei = sessionId;
                    deviceListAdapter.notifyDataSetChanged();
                    ((MyDevicesFragment) devicesController.listener).setLoading(false);
                    BindListener bindListener4 = devicesController.listener;
                    // noDevices and emptyPadding test the same thing: a null or empty list gives
                    // true for both, e.g. 0 devices shows the empty state and 2 devices hides it.
                    boolean noDevices = deviceList == null || deviceList.size() == 0;
                    ((MyDevicesFragment) bindListener4).setNoDevicesVisible(noDevices);
                    BindListener bindListener5 = devicesController.listener;
                    boolean emptyPadding = deviceList != null && deviceList.size() != 0 ? false : true;
                    ((MyDevicesFragment) bindListener5).updateBottomPadding(emptyPadding);
                    return;
                }
                return;
            case 20:
                Context context = (Context) this.target;
                Uri uri = (Uri) this.payload;
                // The photo_payment folder is prepared before the uri is checked, so this happens
                // even when nothing gets copied.
                ViewFinder.prepareFolder(context, "photo_payment");
                if (uri != null) {
                    String mimeType = ViewFinder.getMimeType(context, uri);
                    if (mimeType != null) {
                        // MimeTypeMap maps a MIME type to its usual extension, e.g. "image/jpeg"
                        // gives "jpg", and returns null for types it does not know.
                        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    }
                }
                // With an extension such as "jpg" the copy is named "file_from_device.jpg" in
                // photo_payment; with no extension nothing is copied.
                if (!TextUtils.isEmpty(extension)) {
                    StringBuilder fileName = new StringBuilder("file_from_device.");
                    fileName.append(extension);
                    ViewFinder.copyToFile(context, uri, fileName.toString(), "photo_payment");
                    return;
                }
                return;
            case 21:
                ActionScenarioController scenarioController = (ActionScenarioController) this.target;
                Activity currentActivity = (Activity) this.payload;
                // Continues only when the resumed activity is not a BaseActivity or its
                // hasInitialized is still false.
                if (!(currentActivity instanceof BaseActivity) || !((StatusBarColorActivity) ((BaseActivity) currentActivity)).hasInitialized) {
                    MBSClient mbsClient = scenarioController.client;
                    // If push is not ready, work goes on only when pushController and its bankData
                    // exist and the screen state extras have NeedToReadMessagesFromBank set to
                    // true.
                    if (!mbsClient.isPushReady()) {
                        app.worker.WorkerController pushController = mbsClient.pushController;
                        if (pushController == null || pushController.bankData == null || !((ScreenState) mbsClient.pushController.screenState).extras.getBoolean("NeedToReadMessagesFromBank")) {
                            return;
                        }
                    }
                    // Only activities accepted by PushUiHelper.isPlainActivity receive the
                    // broadcasts and screens below.
                    if (PushUiHelper.isPlainActivity(currentActivity)) {
                        Intent intent = scenarioController.documentClosedIntent;
                        // The documentClosedIntent is broadcast once and then cleared, so a later
                        // run does not resend it, and any preview dialog is removed with it.
                        if (intent != null) {
                            scenarioController.broadcastManager.sendBroadcast(intent);
                            scenarioController.documentClosedIntent = null;
                            DialogHelper.removeFragmentByTag((AppCompatActivity) currentActivity, PreviewDialog.PREVIEW_TAG);
                        }
                        // Only a scenario marked paused is reported; otherwise run returns and the
                        // scenario stays as it is.
                        if (scenarioController.scenario != null && scenarioController.scenario.paused) {
                            AppCompatActivity scenarioActivity = (AppCompatActivity) currentActivity;
                            // A paused scenario (its action screen has finished) is broadcast
                            // as "ActionResult" before any follow-up screen is chosen.
                            Intent resultIntent = new Intent("ActionResult");
                            resultIntent.putExtra("ACTION_SCENARIO", scenarioController.scenario);
                            scenarioController.broadcastManager.sendBroadcast(resultIntent);
                            // Single-document view forms, except scenario FreeDocToBank, either
                            // close the preview or open the document form again.
                            if (scenarioController.scenario.status == ActionType.SINGLE_DOCUMENT && scenarioController.scenario.operationType == ScreenMode.VIEW_FORM && !"FreeDocToBank".equals(scenarioController.scenario.scenarioId)) {
                                // If canShowAction holds, the preview is removed; otherwise the
                                // form opens when no preview is showing or canExecute holds.
                                if (DocumentActionHelper.canShowAction(scenarioController.scenario)) {
                                    DialogHelper.removeFragmentByTag(scenarioActivity, PreviewDialog.PREVIEW_TAG);
                                } else if (!DialogHelper.isDialogShowing(scenarioActivity, PreviewDialog.PREVIEW_TAG) || DocumentActionHelper.canExecute(scenarioController.scenario)) {
                                    Bundle args = FragmentStringUtils.bundleOf("ActionID", "VIEW");
                                    args.putString("BankRecordID", scenarioController.scenario.document.bankRecordId);
                                    args.putString("DocumentType", scenarioController.scenario.scenarioId);
                                    // PaymentOrder scenarios add their paymentType, and the two
                                    // fast-pay QR ids with scenarioName RENAME add
                                    // IS_QR_CODE_MODE.
                                    if ("PaymentOrder".equals(scenarioController.scenario.scenarioId)) {
                                        args.putInt("PaymentType", ((PaymentOrder) scenarioController.scenario.document).paymentType);
                                    } else if (("SystemFastPayQR".equals(scenarioController.scenario.scenarioId) || "SystemFastPayB2BQR".equals(scenarioController.scenario.scenarioId)) && "RENAME".equals(scenarioController.scenario.scenarioName)) {
                                        args.putBoolean("IS_QR_CODE_MODE", true);
                                    }
                                    FormUtils.showDocumentPetition(scenarioActivity, args, scenarioController.scenario.scenarioId);
                                }
                            } else if (scenarioController.scenario.status == ActionType.SINGLE_DOCUMENT && scenarioController.scenario.operationType == ScreenMode.EDIT_FORM && scenarioController.scenario.actionIds.contains(ActionType2.PUT)) {
                                // A single-document edit form whose actions include PUT reports
                                // RESULT_OK to the activity's caller.
                                scenarioActivity.setResult(Activity.RESULT_OK);
                            }
                            // The scenario is cleared only on this paused path, so the same result
                            // is not broadcast again on a later run.
                            scenarioController.scenario = null;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
