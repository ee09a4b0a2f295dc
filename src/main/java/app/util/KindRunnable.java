package app.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mbc.docs.sync.BaseAuthPresenter;
import app.callbacks.CallbackDispatcher;
import app.exchange.rate.DocumentsView;
import app.exchange.rate.ExchangeRateFragment;
import app.exchange.rate.ExchangeRatesPresenter;
import app.location.LocationFinder;
import app.location.LocationMode;
import app.location.ScenarioListener;
import app.hosts.ActivityHost;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.BaseSwipeListFragment;
import app.ui.screens.DictionaryListFragment;
import location.LocationRequest;
import location.LocationSession;
import app.migration.PcKeyPresenter;
import app.network.RequestManager;
import app.offices.LocationCallback;
import app.offices.OfficesFragment;
import app.offices.OfficesPresenter;
import app.request.XmlRequestTask;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.RegisterPckeyFragment;
import app.security.settings.SecuritySettingsFragment;
import app.security.settings.SecuritySettingsPresenterImpl;
import app.smslogin.RetryView;
import app.smslogin.SmsCodeFragment;
import app.smslogin.SmsLoginState;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.LogoffActivity;
import com.valritix.mbcphone.activities.ReceivePushActivity;
import com.valritix.mbcphone.activities.TariffFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.PCOfflineActionFixPresenter;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.toolset.location.GeolocationManager;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.valritix.mbcphone.widget.presenter.SearchDetailsPresenter;
import com.valritix.mbcphone.widget.presenter.SearchPresenter;

import java.util.ArrayDeque;

/**
 * Runnable that performs one of several actions on its target, selected by kind (4 to 27; the
 * other kinds of the merged original ran library code and are left out).
 */
public final class KindRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public KindRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The kind chosen at construction fixes which single action this runnable performs.
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 4:
                ((ReceivePushActivity) obj).finish();
                return;
            case 5:
                // The activity is typed as the base class so the support action bar calls resolve
                // through AppCompatActivity.
                AppCompatActivity activity = (TariffFormActivity) obj;
                int defaultCode = TariffFormActivity.defaultCode;
                activity.setSupportActionBar((Toolbar) activity.findViewById(ViewIds.toolbar));
                // The support action bar is read right after setSupportActionBar, so it is
                // expected to be non-null here.
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                ThemeUtils.applyActionBarIcon(activity);
                return;
            case 6:
                RequestManager.abortRequest((XmlRequestTask) obj);
                return;
            case 8:
                com.valritix.mbcphone.dialogs.CodeExpiredDialog codeExpiredDialog = (com.valritix.mbcphone.dialogs.CodeExpiredDialog) obj;
                int defaultFlags = com.valritix.mbcphone.dialogs.CodeExpiredDialog.DEFAULT_FLAGS;
                codeExpiredDialog.updateVisibility(0);
                return;
            case 9:
                Fragment fragment = (RegisterPckeyFragment) obj;
                int initialValue = RegisterPckeyFragment.initialValue;
                ((ActivityHost) fragment.requireActivity()).getFormController().drawForm();
                return;
            case 10:
                LocationRequest locationRequest = (LocationRequest) obj;
                // A running session is stopped first so it cannot deliver another fix while the
                // stored one is reported.
                if (locationRequest.session.active) {
                    locationRequest.session.stop();
                }
                LocationSession locationSession = locationRequest.session;
                if (locationSession.manager != null) {
                    // With a stored fix the result goes straight to the listener; without one the
                    // manager is restarted to try again.
                    if (locationSession.lastLocation != null) {
                        GeolocationManager geolocationManager = locationSession.manager;
                        Location location = locationSession.lastLocation;
                        // In single-request mode tracking ends once a location has been delivered.
                        if (geolocationManager.mode == LocationMode.SINGLE_REQUESTS) {
                            geolocationManager.tracking = false;
                        }
                        ScenarioListener scenarioListener = geolocationManager.listener;
                        // A missing listener is allowed; the location is then dropped.
                        if (scenarioListener != null) {
                            scenarioListener.onLocationReceived(location);
                            return;
                        }
                        return;
                    }
                    locationRequest.session.manager.restart();
                    return;
                }
                return;
            case 11:
                DialogHelper.removeFragmentByTag(((PCOfflineActionFixPresenter) obj).activity, "PCWaitingDialog");
                return;
            case 12:
                PcKeyPresenter pcKeyPresenter = (PcKeyPresenter) obj;
                pcKeyPresenter.hideProgress();
                Fragment presenterFragment = pcKeyPresenter.fragment;
                // The message is formatted with the id of the key that was selected for migration.
                String message = ResourceStrings.getFormattedString(presenterFragment.getContext(), ResourceIds.pcKeyMigrationDone, pcKeyPresenter.keyInfo.keyId);
                // Dispatcher kind 16 receives the presenter when the info dialog is acknowledged.
                DialogHelper.showInfoDialogWithListener((AppCompatActivity) presenterFragment.requireActivity(), message, new CallbackDispatcher(16, pcKeyPresenter));
                return;
            case 13:
                SmsCodeFragment smsCodeFragment = (SmsCodeFragment) ((RetryView) obj);
                ((PinEditText) smsCodeFragment.binding.code).requestFocus();
                smsCodeFragment.inputMethodManager.showSoftInput((PinEditText) smsCodeFragment.binding.code, InputMethodManager.SHOW_IMPLICIT);
                ((PinEditText) smsCodeFragment.binding.code).requestFocus();
                return;
            case 14:
                RetryView retryView = ((SmsLoginState) obj).view;
                if (retryView != null) {
                    // Leaving the code screen starts the sign-in over from the login form.
                    ((AuthActivity) ((SmsCodeFragment) retryView).activity).authPresenter.onInitDataLoaded();
                    return;
                }
                return;
            case 15:
                DocumentsView documentsView = (DocumentsView) ((ExchangeRatesPresenter) obj).items;
                if (documentsView != null) {
                    StyledSwipeRefreshLayout styledSwipeRefreshLayout = (StyledSwipeRefreshLayout) ((ExchangeRateFragment) documentsView).binding.ninth;
                    // Refreshing is only turned on when the layout is not already refreshing.
                    if (!styledSwipeRefreshLayout.isRefreshing()) {
                        styledSwipeRefreshLayout.setRefreshing(true);
                        return;
                    }
                    return;
                }
                return;
            case 16:
                LocationCallback locationCallback = ((OfficesPresenter) obj).view;
                if (locationCallback != null) {
                    OfficesFragment officesFragment = (OfficesFragment) locationCallback;
                    // The flag is cleared before the warning appears, so the permission-denied
                    // message is shown at most once until it is set again.
                    MBSClient.instance.preferences.edit().putBoolean("shouldShowMessageOnPermissionDenied", false).apply();
                    String warning = ResourceStrings.getString(officesFragment.getContext(), ResourceIds.warningLocationPermissionNotGranted);
                    DialogHelper.showInfo((AppCompatActivity) officesFragment.getContext(), warning);
                    return;
                }
                return;
            case 17:
                SecuritySettingsPresenterImpl securitySettingsPresenterImpl = (SecuritySettingsPresenterImpl) obj;
                // The view may already be detached; in that case nothing is updated.
                if (securitySettingsPresenterImpl.view != null) {
                    CryptoKeyInfo cryptoKeyInfo = securitySettingsPresenterImpl.selectedKey;
                    ((SecuritySettingsFragment) securitySettingsPresenterImpl.view).defaultSignField.setText(cryptoKeyInfo != null ? cryptoKeyInfo.toString() : null);
                    return;
                }
                return;
            case 18:
                String str = (String) obj;
                Intent intent = new Intent(MBSClient.instance, (Class<?>) LogoffActivity.class);
                // This flag value is FLAG_ACTIVITY_NEW_TASK, which is required because the
                // activity is started from the application context, not from an activity.
                intent.setFlags(268435456);
                intent.putExtra("Text", str);
                MBSClient.instance.startActivity(intent);
                return;
            case 19:
                LocationFinder locationJob = (LocationFinder) obj;
                // Same delivery path as the session case, except the location comes from the GPS
                // provider and may be null. A single request ends with its first fix.
                if (locationJob.singleRequesting) {
                    locationJob.stopUpdates();
                }
                GeolocationManager geolocationManager = locationJob.geolocationManager;
                if (geolocationManager != null) {
                    Location location = locationJob.lastLocation;
                    if (geolocationManager.mode == LocationMode.SINGLE_REQUESTS) {
                        geolocationManager.tracking = false;
                    }
                    ScenarioListener scenarioListener = geolocationManager.listener;
                    if (scenarioListener != null) {
                        scenarioListener.onLocationReceived(location);
                        return;
                    }
                    return;
                }
                return;
            case 20:
                ((DictionaryListFragment) obj).reloadData();
                return;
            case 21:
                ((BaseSwipeListFragment) obj).reload();
                return;
            case 22:
                ((BaseListPresenter) obj).startLoading();
                return;
            case 23:
                ((SearchDetailsPresenter) obj).startLoading();
                return;
            case 24:
                ((SearchPresenter) obj).loadSearchResults();
                return;
            case 27:
                BaseAuthPresenter baseAuthPresenter = (BaseAuthPresenter) obj;
                ArrayDeque arrayDeque = (ArrayDeque) baseAuthPresenter.queue;
                // The queue is locked for the whole write so items cannot change while it is
                // serialized.
                synchronized (arrayDeque) {
                    // Persist the queue as a single string, each item followed by the separator.
                    SharedPreferences.Editor edit = ((SharedPreferences) baseAuthPresenter.preferences).edit();
                    String prefKey = (String) baseAuthPresenter.prefKey;
                    StringBuilder sb = new StringBuilder();
                    for (String item : (ArrayDeque<String>) baseAuthPresenter.queue) {
                        sb.append(item);
                        sb.append((String) baseAuthPresenter.separator);
                    }
                    // commit writes synchronously, so the stored value is on disk before the lock
                    // is released.
                    edit.putString(prefKey, sb.toString()).commit();
                }
                return;
            default:
                return;
        }
    }
}
