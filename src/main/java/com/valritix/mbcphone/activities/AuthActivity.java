/*
 * Hosts the sign-in flow. It inflates the auth layout, puts fingerprint and code-entry fragments
 * into the content frame, and forwards user input to a SignInPresenter. onResume attaches the
 * presenter and the pendingActions queue to this activity and a main-thread handler, and onPause
 * detaches them. Most calls coming from views check whether the queue is attached: if it is, they
 * call the presenter or callback at once; if not, they post a task that runPending replays on the
 * next resume. Server errors open a dialog, are taken by the session handler, or send the
 * presenter back to the login form. clearAllUserData wipes session, keys, databases, preferences
 * and caches, then starts the config load again.
 */
package com.valritix.mbcphone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.tasks.ResultStore;
import app.bank.SessionService;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledProgressBar;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import app.callbacks.DispatchCallback;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.SessionState;

import app.elbetor.ObserverHub;

import app.push.PushAwareContext;
import app.push.PushPromptState;

import app.config.AuthActivityHost;
import app.config.PinCodeListener;
import app.config.StepTask;
import app.config.LoginCallbacks;
import app.config.SignInPresenter;
import login.LoginView;
import app.config.RetryTask;
import app.config.PushPromptCallback;
import app.config.CredentialsTask;
import app.config.SignInScreenState;
import app.config.SignInStage;

import app.keys.KeyScreenHost;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.TimedByteCache;

import app.model.ConfirmationMethod;

import app.request.XmlRequestTask;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.SessionExpiredHandler;
import app.attachment.upload.SignatureUtils;
import app.attachment.upload.StyleCache;

import app.auth.CheckConfirmationCodeHandler;
import app.auth.LoginRequestSender;

import app.util.DialogHelper;
import app.util.ThemeUtils;

import app.migration.PcKeyDialogHandler;

import codeinput.CodeInputListener;
import app.smslogin.SmsCodeFragment;

import app.auth.FingerprintPromptFragment;

import app.parse.FragmentStringUtils;

import dagger.android.AndroidInjection;

import views.ViewFinder;

import app.network.InMemoryCookieJar;

import app.storage.KeyStorage;

import com.google.firebase.FirebaseApp;

import com.google.android.gms.tasks.Task;



import app.callbacks.CallbackDispatcher;

import app.database.BankDatabase;
import app.database.DatabaseHelper;

import app.network.PagedItems;
import app.network.RequestManager;
import app.network.RequestQueue;

import app.action.ActionScenarioController;


import app.settings2.SettingsPresenter;

public class AuthActivity extends AppCompatActivity implements AuthActivityHost, PinCodeListener, LoginView, CodeInputListener, PushAwareContext {
    public static final int NO_FLAG = 0x00000000;
    /**
     * Built in onCreate: second is the root layout, third is the content frame and fourth is the
     * progress holder, whose z layout the visibility toggles read.
     */
    public KeyScreenHost binding;
    /**
     * onResume dereferences this without a null check, so it must be assigned before the first
     * resume. While the activity is resumed, first and second hold this activity and a main-thread
     * handler; both are null while it is paused.
     */
    public KeyScreenHost pendingActions;
    public InputMethodManager inputMethodManager;
    public SignInPresenter authPresenter;
    /**
     * Wall-clock time taken when onCreate succeeds, returned by getStartTime.
     */
    public long startTimeMillis;
    public boolean awaitingResult;

    @Override
    public final void onCreate(Bundle bundle) {
        // AndroidInjection must run before super.onCreate for activities.
        AndroidInjection.inject(this);
        super.onCreate(bundle);
        View view = getLayoutInflater().inflate(LayoutIds.auth_activity, null, false);
        StyledRelativeLayout rootLayout = (StyledRelativeLayout) view;
        int contentFrame = ViewIds.contentFrame;
        // The lookups are nested. If the content frame is missing, the code falls through to the
        // final throw with contentFrame still holding its ID. If the progress fragment is missing,
        // contentFrame has by then been reassigned to progressFragment, so the message names
        // whichever view was missing.
        FrameLayout contentLayout = (FrameLayout) ViewFinder.findChildViewById(view, contentFrame);
        if (contentLayout != null) {
            contentFrame = ViewIds.progressFragment;
            View progressView = ViewFinder.findChildViewById(view, contentFrame);
            if (progressView != null) {
                int progressBarId = ViewIds.progressBar1;
                StyledProgressBar progressBar = (StyledProgressBar) ViewFinder.findChildViewById(progressView, progressBarId);
                // A missing progress bar fails at once and names progressBar1 rather than the
                // frame IDs.
                if (progressBar == null) {
                    String resourceName = progressView.getResources().getResourceName(progressBarId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                StyledRelativeLayout progressLayout = (StyledRelativeLayout) progressView;
                SessionService holder = new SessionService(progressLayout, progressBar, progressLayout, 10, 0);
                binding = new KeyScreenHost(rootLayout, rootLayout, contentLayout, holder, 10);
                setContentView(rootLayout);
                inputMethodManager = (InputMethodManager) getSystemService("input_method");
                int noFlag = NO_FLAG;
                MBSClient screenContext = MBSClient.instance;
                // Written on every creation, so the flag is true again after clearAllUserData has
                // cleared these preferences.
                screenContext.preferences.edit().putBoolean("shouldShowMessageOnLicenseWarning", true).apply();
                startTimeMillis = Calendar.getInstance().getTimeInMillis();
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(contentFrame);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        SignInPresenter presenter = authPresenter;
        // Router and handler are set before onBack runs, so whatever the presenter triggers can
        // reach this activity on the main thread.
        presenter.router = this;
        presenter.uiHandler = new Handler(Looper.getMainLooper());
        presenter.onBack();
        KeyScreenHost queue = pendingActions;
        queue.first = this;
        queue.second = new Handler(Looper.getMainLooper());
        // Runs after first and second are reattached, so tasks posted while the activity was
        // paused now execute with a live activity and handler.
        queue.runPending();
    }

    @Override
    public final void onPause() {
        SignInPresenter presenter = authPresenter;
        // Until the next onResume, the presenter holds no reference to this activity or its
        // handler.
        presenter.router = null;
        presenter.uiHandler = null;
        super.onPause();
        KeyScreenHost queue = pendingActions;
        queue.first = null;
        queue.second = null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 103 is handled here. Any result other than RESULT_OK is dropped and is
        // not passed on to super.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                authPresenter.onInitDataLoaded();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public final void applyLoginBackground() {
        int loginBackgroundImage = ResourceIds.key_loginBackgroundImage;
        // The image is used when a value is stored for the key or no style hash is loaded, with
        // auth_bg as the fallback drawable; otherwise the themed login colour fills the
        // background.
        if (ThemeUtils.hasStoredValue(this, loginBackgroundImage) || ThemeUtils.getStylesHash() == null) {
            Drawable drawable = ThemeUtils.loadDrawable(this, loginBackgroundImage, Drawables.auth_bg, true, false);
            ((StyledRelativeLayout) binding.second).setBackground(drawable);
        } else {
            int backgroundColor = ThemeUtils.resolveColor(this, ResourceIds.key_loginBackgroundColor, ColorRes.login_background_color);
            ((StyledRelativeLayout) binding.second).setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Shows the content frame and hides the progress layout; showLoading does the reverse.
     */
    public final void showProgressView() {
        ((FrameLayout) binding.third).setVisibility(View.VISIBLE);
        ((StyledRelativeLayout) ((SessionService) binding.fourth).z).setVisibility(View.GONE);
    }

    public final void showLoading() {
        // Hides the keyboard from whichever view has focus; if no view has focus, this step is
        // skipped.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        ((FrameLayout) binding.third).setVisibility(View.GONE);
        ((StyledRelativeLayout) ((SessionService) binding.fourth).z).setVisibility(View.VISIBLE);
    }

    @Override
    public final void submitEtokenAuth(String login, String password, boolean remember) {
        KeyScreenHost queue = pendingActions;
        SignInPresenter presenter = authPresenter;
        // When attached, sign-in starts at once; otherwise the arguments are captured in a
        // CredentialsTask that runs when the activity next resumes.
        if (queue.isAttached()) {
            presenter.signIn(login, password, remember);
        } else {
            queue.post(new CredentialsTask(presenter, login, password, remember));
        }
    }

    @Override
    public final void dispatchFinish(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            ((SettingsPresenter) callback).onResume();
        } else {
            queue.post(new StepTask(callback, 2));
        }
    }

    public final boolean isLoginFormOpen() {
        SignInPresenter presenter = authPresenter;
        SignInScreenState state = presenter.loginState;
        // For example, SIGNING_UP with any step other than OPENED_SMS_ETOKEN_SCREEN returns false.
        return state == SignInScreenState.OPENED_LOGIN_FORM || (state == SignInScreenState.SIGNING_UP && presenter.loginStep == SignInStage.OPENED_SMS_ETOKEN_SCREEN);
    }

    public final void handleDocumentError(DocumentError error) {
        // A null error is ignored and changes no state.
        if (error == null) {
            return;
        }
        SessionExpiredHandler sessionExpiredHandler = MBSClient.instance.service;
        sessionExpiredHandler.getClass();
        DocumentError.Message message = error.message;
        if (message != null && !TextUtils.isEmpty(message.code)) {
            // Codes are compared upper-cased, so p311 matches P311. P311 opens an update/cancel
            // dialog, and P312 or P319 open an info dialog. These cases return without resetting
            // the presenter.
            String code = error.message.code.toUpperCase();
            code.getClass();
            switch (code) {
                case "P311":
                    Bundle bundle = new Bundle();
                    bundle.putString("labelButtonPositive", ResourceStrings.getString(this, ResourceIds.update));
                    bundle.putString("labelButtonNegative", ResourceStrings.getString(this, ResourceIds.cancel));
                    DialogHelper.showMessageDialog(this, error.message.text, bundle, new PcKeyDialogHandler(this, 1));
                    return;
                case "P312":
                case "P319":
                    DialogHelper.showInfoDialogWithListener(this, error.message.text, new PcKeyDialogHandler(this, 2));
                    return;
            }
            DocumentError.Message currentMessage = error.message;
            // Every other code goes to the session-expired handler; if it returns true, the
            // presenter and screen stay as they are.
            boolean handled = sessionExpiredHandler.handleSessionExpired(currentMessage.code, currentMessage.text);
            if (handled) {
                return;
            }
        }
        // Reached when there is no code or the session handler declined it. A null message here
        // leaves the alert text null.
        String text = message != null ? error.message.text : null;
        // Unhandled error: reset the presenter to the login form and show the text
        SignInPresenter presenter = authPresenter;
        presenter.getClass();
        // Clears the stage and confirmation flag as well as the state and step, so the next
        // sign-in starts from scratch. The alert is shown after the form has been redrawn.
        presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
        presenter.loginStep = SignInStage.SIGN_IN_START;
        presenter.loginStage = null;
        presenter.confirmRequired = false;
        presenter.showLoginForm();
        presenter.onLoginScreenReady();
        DialogHelper.showAlertDialog(this, text, null, null);
    }

    @Override
    public final String getUserLogin() {
        return authPresenter.loginName;
    }

    @Override
    public final void clearAllUserData() {
        SignInPresenter presenter = authPresenter;
        SessionState session = presenter.session;
        // Null document lists are skipped; non-null ones are emptied in place rather than
        // replaced.
        session.sessionId = null;
        List documents = session.documents;
        if (documents != null) {
            documents.clear();
        }
        SessionState xmlProcessor = presenter.session;
        xmlProcessor.serverSettings = null;
        List docList = xmlProcessor.docList;
        if (docList != null) {
            docList.clear();
        }
        presenter.session.sessionId = null;
        ((InMemoryCookieJar) presenter.httpClient.cookieJar()).cookieStore.clear();
        MBSClient applicationContext = (MBSClient) presenter.session.context.getApplicationContext();
        SessionService sessionHolder = applicationContext.sessionService;
        ((SharedPreferences) ((KeyStorage) sessionHolder.y).preferences).edit().clear().apply();
        PCSDK pcsdk = PCSDK.instance;
        // Keys are deleted under the PCSDK class lock, and only when the SDK reports ready. Each
        // key's IDs are forgotten before the key itself is deleted, and then the SDK shuts down.
        // init at the next step runs whether or not it was ready.
        synchronized (PCSDK.class) {
            if (PCSDK.isReady()) {
                for (PcUser user : (ArrayList<PcUser>) KeyManager.getAllKeys()) {
                    user.forgetKeyIds();
                    KeyManager.deleteKey(user);
                }
                // The cached key material of the deleted keys is dropped as well.
                TimedByteCache.clear();
                PCSDK.shutdown();
            }
        }
        PCSDK.init((MBSClient) sessionHolder.x);
        ((ObserverHub) sessionHolder.z).reset();
        // The default Firebase app is skipped. For every other app, token deletion runs
        // asynchronously, and any exception is swallowed so the remaining apps are still
        // processed.
        for (FirebaseApp app : FirebaseApp.getApps(applicationContext)) {
            if ("[DEFAULT]".equals(app.getName())) {
                continue;
            }
            try {
                FirebaseMessaging messaging = (FirebaseMessaging) app.get(FirebaseMessaging.class);
                if (messaging != null) {
                    // Once the token is gone, the dispatcher deletes the app instance itself.
                    Task task = messaging.deleteToken();
                    task.addOnCompleteListener(new CallbackDispatcher(12, app));
                }
            } catch (Exception exception) {
            }
        }
        // Runs only when the app's database is open. It closes the instance's database, resets the
        // helper singleton, then deletes the MBSClient.sdb file if it exists.
        BankDatabase bankDb = applicationContext.encryptedDatabase;
        if (bankDb != null && bankDb.database != null) {
            BankDatabase instanceDb = MBSClient.instance.encryptedDatabase;
            if (instanceDb != null) {
                if (instanceDb.database != null) {
                    instanceDb.database.close();
                }
                instanceDb.database = null;
                DatabaseHelper.instance = null;
            }
            File databasePath = MBSClient.instance.getDatabasePath("MBSClient.sdb");
            if (databasePath != null && databasePath.exists()) {
                databasePath.delete();
            }
        }
        // Runs even when the file step above was skipped, so a database object is always closed
        // and detached before the field is nulled.
        BankDatabase db = applicationContext.encryptedDatabase;
        if (db != null) {
            if (db.database != null) {
                db.database.close();
            }
            db.database = null;
            DatabaseHelper.instance = null;
        }
        applicationContext.encryptedDatabase = null;
        RequestManager requestManager = applicationContext.taskRunner;
        if (requestManager != null) {
            ConcurrentHashMap requests = requestManager.requests;
            // Each pending task is removed from the map, its result group is dropped, and it is
            // handed to its own new thread. The clear that follows also drops entries the weakly
            // consistent ConcurrentHashMap iterator did not reach.
            for (Iterator iterator = ((AbstractMap) requests).keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                XmlRequestTask task = (XmlRequestTask) requests.remove(key);
                if (task != null) {
                    ResultStore holder = requestManager.client.sessionStore;
                    if (holder.groups.get(key) != null) {
                        holder.groups.remove(key);
                    }
                    new Thread(new app.util.KindRunnable(6, task)).start();
                }
            }
            requests.clear();
        }
        // These application-level services are nulled, so they must be rebuilt before use after
        // the reset.
        applicationContext.taskRunner = null;
        applicationContext.sessionStore = null;
        applicationContext.pushController = null;
        applicationContext.eventBus = null;
        RequestQueue requestQueue = applicationContext.requestQueue;
        if (requestQueue != null) {
            requestQueue.pending = null;
            PagedItems pendingList = (PagedItems) requestQueue.target;
            pendingList.items = null;
            pendingList.indices = null;
        }
        applicationContext.requestQueue = null;
        applicationContext.serviceLocator = null;
        PushPromptState state = (PushPromptState) applicationContext.pushManager.pushCore;
        // Resets the push prompt so that no earlier prompt counts as shown or dismissed.
        state.shown = false;
        state.dismissed = false;
        state.title = null;
        state.message = null;
        state.positiveAction = null;
        state.negativeAction = null;
        ((ObserverHub) applicationContext.sessionService.z).reset();
        ActionScenarioController attachmentManager = applicationContext.attachmentManager;
        attachmentManager.confirmationRegistry = null;
        attachmentManager.requestCode = 0;
        attachmentManager.requestId = null;
        attachmentManager.pendingResult = null;
        attachmentManager.scenario = null;
        attachmentManager.documentClosedIntent = null;
        // Any exception from clearing the application preferences is ignored so the remaining
        // cleanup still runs. This also removes the license-warning flag set in onCreate.
        try {
            applicationContext.preferences.edit().clear().apply();
        } catch (Exception exception2) {
        }
        ((SharedPreferences) presenter.settingsStore.preferences).edit().clear().apply();
        ((SharedPreferences) presenter.loginScreen.preferences).edit().clear().apply();
        StyleCache themeStore = ThemeUtils.getThemeStore();
        themeStore.colors.clear();
        // Both the in-memory theme colours and the persisted style preferences are cleared, so
        // applyLoginBackground falls back to its defaults until styles load again.
        StyleCache.getPreferences().edit().clear().apply();
        themeStore.drawableStore.first.trimToSize(-1);
        Context appContext = presenter.session.context;
        Pattern localizationPattern = ResourceStrings.FORMAT_PATTERN;
        appContext.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE).edit().clear().apply();
        // The state is set to LOADING_INIT_DATA before the spinner and the config reload. In this
        // state cancelLoading takes its step-based branch, not the hide-progress branch.
        presenter.loginState = SignInScreenState.LOADING_INIT_DATA;
        presenter.showLoading();
        presenter.loader.loadConfig();
    }

    public final void showFingerprintScreen(String login, boolean allowed, boolean restore) {
        String fragmentTag = FingerprintPromptFragment.TAG;
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("IS_FINGERPRINT_ALLOWED", allowed);
        bundle.putBoolean("IS_RESTORE_FINGERPRINT_MODE", restore);
        FingerprintPromptFragment fingerprintFragment = new FingerprintPromptFragment();
        fingerprintFragment.setArguments(bundle);
        // The listener carries the login. showProgressView makes the content frame visible before
        // the fragment replaces its contents. The back-stack entry uses the same tag, so Back pops
        // the fragment and then runs onBackPressed's presenter handling.
        fingerprintFragment.listener = new DispatchCallback(1, this, login);
        showProgressView();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.getClass();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        int contentFrame = ViewIds.contentFrame;
        String tag = FingerprintPromptFragment.TAG;
        transaction.replace(contentFrame, fingerprintFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public final void showCodeScreen(String newStr, String oldStr, String codeType) {
        // Unlike the fingerprint screen, this does not call showProgressView, so the content
        // frame's visibility stays as it is. isSmsCodeType later reads the codeType argument.
        Fragment fragment = new SmsCodeFragment();
        Bundle bundle = FragmentStringUtils.bundleOfPairs("initTitle", newStr, "initCode", oldStr);
        bundle.putString("codeType", codeType);
        fragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.getClass();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        int contentFrame = ViewIds.contentFrame;
        String tag = SmsCodeFragment.TAG;
        transaction.replace(contentFrame, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public final void submitPhone(String phone, boolean remember) {
        KeyScreenHost queue = pendingActions;
        SignInPresenter presenter = authPresenter;
        if (queue.isAttached()) {
            presenter.signInWithCredentials(phone, remember);
        } else {
            queue.post(new PushPromptCallback(0, presenter, phone, remember));
        }
    }

    public final void submitConfirmationCode(String code) {
        SignInPresenter presenter = authPresenter;
        presenter.getClass();
        // The step is moved to the confirmation start before the code is signed and sent.
        presenter.loginStep = SignInStage.SMS_ETOKEN_CONFIRMATION_START;
        ConfirmationCodeResponse.ConfiramationInfoDbo info = presenter.confirmationDbo;
        SessionState session = presenter.session;
        // Sign the entered code when confirmation key data is present
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("SIGN_VERSION", info.signVersion);
            bundle.putString("UID", info.uid);
            bundle.putString("PUBKEY_ALGORITHM", info.publicKeyAlgorithm);
            bundle.putString("HASH_ALGORITHM", info.hashAlgorithm);
            bundle.putLong("TIME_START", info.notBefore);
            bundle.putLong("TIME_END", info.notAfter);
            if (presenter.signatureType == GetSignatireMethodsResponse.SignatureType.ETOKEN_PASS) {
                bundle.putSerializable("AuthType", ConfirmationMethod.E_TOKEN);
                bundle.putString("ETOKEN_NUMBER", info.deviceId);
            } else {
                bundle.putSerializable("AuthType", ConfirmationMethod.SMS);
                bundle.putString("TELEPHONE", info.phoneNumber);
                bundle.putString("CODE_ID", info.passwordNumber);
            }
            code = SignatureUtils.signCode(bundle, code, session.sessionId);
        }
        String sessionId = session.sessionId;
        String profileId = presenter.signatureConfirmation.id;
        LoginStage stage = presenter.loginStage;
        LoginRequestSender authService = presenter.authService;
        authService.getClass();
        String requestType;
        String requestAction;
        String requestMode;
        // AUTH and CONFIRM_AUTH each map to their own request triple, and any other stage gets
        // three empty strings. loginStage must be non-null here, because switching on a null enum
        // throws NullPointerException, and handleDocumentError sets it to null.
        switch (stage) {
            case AUTH:
                requestType = "code";
                requestAction = "auth";
                requestMode = "send";
                break;
            case CONFIRM_AUTH:
                requestType = "check";
                requestAction = "confirm";
                requestMode = "user";
                break;
            default:
                requestType = "";
                requestAction = "";
                requestMode = "";
        }
        CheckConfirmationCodeRequest request = new CheckConfirmationCodeRequest(requestType, requestAction, requestMode);
        // For CONFIRM_AUTH the profile UID goes inside info; otherwise it goes on the request
        // itself.
        if (stage == LoginStage.CONFIRM_AUTH) {
            request.info.profileUID = profileId;
        } else {
            request.profileUID = profileId;
        }
        request.userSessionId = sessionId;
        request.info.code = code;
        // The response goes to a CheckConfirmationCodeHandler bound to the same auth service; the
        // loading view is shown right after sending.
        authService.requestSender.send(request, new CheckConfirmationCodeHandler(authService));
        presenter.showLoading();
    }

    @Override
    public final void loginWithPassword(String login, boolean remember, boolean fingerprint) {
        KeyScreenHost queue = pendingActions;
        SignInPresenter presenter = authPresenter;
        if (queue.isAttached()) {
            presenter.signInWithPinOrPassword(login, remember, fingerprint);
        } else {
            queue.post(new RetryTask(presenter, login, remember, fingerprint));
        }
    }

    @Override
    public final long getStartTime() {
        return startTimeMillis;
    }

    /**
     * Leaving PIN setup, or backing out after it completed, skips ahead to the data-load stop
     * step. Any other back press resets the presenter to the login form by the block at the end.
     */
    @Override
    public final void onBackPressed() {
        // super runs first, so the fragment back stack is popped before the presenter's step is
        // examined.
        super.onBackPressed();
        SignInPresenter presenter = authPresenter;
        SignInStage currentStep = presenter.loginStep;
        if (currentStep == SignInStage.SETUP_PIN_START) {
            PinPrefs pinPrefs = presenter.loginScreen;
            // Leaving PIN setup clears both PIN flags. The SETUP_PIN_COMPLETED branch below skips
            // ahead without touching them.
            pinPrefs.setPinAfterLogin(false);
            pinPrefs.setPinAlreadySet(false);
            presenter.loginStep = SignInStage.LOAD_ADDITIONAL_DATA_STOP;
            presenter.processNextStep();
            return;
        } else if (currentStep != SignInStage.SETUP_PIN_COMPLETED) {
            if (currentStep != SignInStage.NEED_CHANGE_PASSWORD) {
                SignInStage smsScreen = SignInStage.OPENED_SMS_ETOKEN_SCREEN;
            }
            presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
            presenter.loginStep = SignInStage.SIGN_IN_START;
        } else {
            presenter.loginStep = SignInStage.LOAD_ADDITIONAL_DATA_STOP;
            presenter.processNextStep();
            return;
        }
        // The full reset also clears the stage and confirmation flag, then redraws the login form.
        SignInPresenter loginPresenter = authPresenter;
        loginPresenter.getClass();
        loginPresenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
        loginPresenter.loginStep = SignInStage.SIGN_IN_START;
        loginPresenter.loginStage = null;
        loginPresenter.confirmRequired = false;
        loginPresenter.showLoginForm();
        loginPresenter.onLoginScreenReady();
    }

    @Override
    public final void cancelLoading() {
        SignInPresenter presenter = authPresenter;
        SignInScreenState state = presenter.loginState;
        // On the login form or during sign-up, only the progress is hidden. Otherwise, if a step
        // is set, PIN setup is abandoned and the flow jumps to the data-load stop step. A null
        // step does nothing.
        if (state == SignInScreenState.OPENED_LOGIN_FORM || state == SignInScreenState.SIGNING_UP) {
            presenter.hideProgress();
        } else if (presenter.loginStep != null) {
            PinPrefs pinPrefs = presenter.loginScreen;
            pinPrefs.setPinAfterLogin(false);
            pinPrefs.setPinAlreadySet(false);
            presenter.loginStep = SignInStage.LOAD_ADDITIONAL_DATA_STOP;
            presenter.processNextStep();
        }
    }

    @Override
    public final void openMainScreen() {
        // This activity is not finished here and stays beneath the main screen.
        startActivity(MainScreenActivity.createIntent(this));
    }

    @Override
    public final boolean isSmsCodeType() {
        Fragment fragment = (SmsCodeFragment) getSupportFragmentManager().findFragmentByTag(SmsCodeFragment.TAG);
        // True only when the SMS fragment exists and was created with codeType "sms". Its
        // arguments are assumed non-null, as showCodeScreen always sets them.
        if (fragment != null && "sms".equals(fragment.getArguments().getString("codeType"))) {
            return true;
        }
        return false;
    }

    @Override
    public final void setPinCode(String code) {
        // The SMS fragment must be present, or this throws NullPointerException. A code whose
        // length differs from the field's cell count, for example 4 characters for 6 cells, shows
        // an error and leaves the field unchanged.
        SmsCodeFragment fragment = (SmsCodeFragment) getSupportFragmentManager().findFragmentByTag(SmsCodeFragment.TAG);
        if (((PinEditText) fragment.binding.code).getPinCount() != code.length()) {
            DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), ResourceStrings.getString(fragment.getContext(), ResourceIds.pushCodeLengthError));
            return;
        }
        ((PinEditText) fragment.binding.code).setText(code);
    }

    @Override
    public final void refreshState() {
        KeyScreenHost queue = pendingActions;
        SignInPresenter presenter = authPresenter;
        if (queue.isAttached()) {
            presenter.resetPin();
        } else {
            // The method reference is queued and runs resetPin on the next resume.
            queue.post(presenter::resetPin);
        }
    }

    @Override
    public final void dispatchInit(LoginCallbacks callback) {
        // Unlike the other dispatch methods, this and dispatchLogout call the callback at once,
        // even when the activity is detached.
        pendingActions.getClass();
        callback.onPinRequired();
    }

    @Override
    public final void dispatchSetup(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        // The same attach-or-queue pattern applies: each dispatch method posts a StepTask with its
        // own index, which runPending replays on resume.
        if (queue.isAttached()) {
            callback.onInitLoaded();
        } else {
            queue.post(new StepTask(callback, 7));
        }
    }

    @Override
    public final void dispatchAuth(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            callback.onProceed();
        } else {
            queue.post(new StepTask(callback, 1));
        }
    }

    @Override
    public final void dispatchConfirm(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            callback.onRetry();
        } else {
            queue.post(new StepTask(callback, 3));
        }
    }

    @Override
    public final void dispatchSmsStep(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            ((SettingsPresenter) callback).onBack();
        } else {
            queue.post(new StepTask(callback, 5));
        }
    }

    @Override
    public final void dispatchEtokenStep(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            ((SettingsPresenter) callback).onFailure();
        } else {
            queue.post(new StepTask(callback, 0));
        }
    }

    @Override
    public final void dispatchRetry(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            callback.onSignedIn();
        } else {
            queue.post(new StepTask(callback, 4));
        }
    }

    @Override
    public final void dispatchDataLoad(LoginCallbacks callback) {
        KeyScreenHost queue = pendingActions;
        if (queue.isAttached()) {
            callback.onConfirmRequired();
        } else {
            queue.post(new StepTask(callback, 6));
        }
    }

    @Override
    public final void dispatchLogout(LoginCallbacks callback) {
        pendingActions.getClass();
        callback.onCancel();
    }
}
