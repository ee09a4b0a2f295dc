/*
 * Runs sign-in as a state machine over three fields: loginState tracks the screen, loginStep the
 * position in the request sequence, and loginStage whether the AUTH or the CONFIRM_AUTH round is
 * under way. The entry methods set these to SIGNING_UP, SIGN_IN_START and AUTH, clear or keep the
 * session, and send a first request through authService or pinService. processNextStep then
 * branches on loginStep and the stored verification results. It sends device info, loads signature
 * methods, requests a confirmation code, finishes sign-in or returns to the form. Every screen
 * change is posted to uiHandler as a numbered runnable; without a handler the state still moves
 * but nothing is shown.
 */
package app.config;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.StepVerification;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessRequest;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsRequest;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.screen.model.docs.auth.PreLoginRequest;
import com.valritix.mbcphone.screen.model.docs.auth.ResetPinCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SignInAsDemoRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SignInResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinResponse;
import com.valritix.mbcphone.structures.FunctionalitySettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import app.ui.action.CompatWrapper;
import app.auth.AppServices;
import app.auth.AuthStepHandler;
import app.auth.DeviceMacResponseHandler;
import app.auth.LoginRequestSender;
import app.auth.PinAuthController;
import app.auth.SignInResponseHandler;
import app.auth.SigninByPinVerifier;
import app.auth.TaskAdapter;
import app.callbacks.CallbackDispatcher;
import app.document.actions.DocumentActionHelper;
import biometric.FingerprintCallback;
import app.model.ConfigKey;
import app.model.ScreenState;
import app.network.InMemoryCookieJar;
import app.network.DeviceIdProvider;
import app.signing.flow.OperationKind;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import mbc.docs.sync.CachePrefs;
import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.OkHttpClient;

public final class SignInPresenter implements PinCallbacks, FingerprintCallback {
    public FunctionalitySettings functionalitySettings;
    /**
     * Signature methods from the server. processNextStep posts a chooser when there are more than
     * one and otherwise takes element 0 directly.
     */
    public List signatureMethods;
    /**
     * Set once the chooser has been posted, so that repeated processNextStep calls do not post it
     * again; handleSignatureConfirmation clears it.
     */
    public boolean dialogShown;
    /**
     * When true, a finished AUTH round is followed by a second CONFIRM_AUTH round of signature
     * methods before onSignedIn. onInitDataLoaded and the return to the form reset it.
     */
    public boolean confirmRequired;
    /**
     * Any entry makes onLoginScreenReady and the step-18 branch post AuthScreenRunnable code 2.
     */
    public ArrayList errors;
    public SessionState session;
    public ConfigLoader loader;
    public AuthActivityHost router;
    public SignInScreenState loginState;
    public SignInStage loginStep;
    /**
     * AUTH during the first round and CONFIRM_AUTH during the confirmation round; it is null after
     * init data loads or the form reopens. requestSignatureMethods picks its request strings from
     * it.
     */
    public LoginStage loginStage;
    /**
     * Target for every screen post. While it is null, each post is skipped but the state fields
     * still change.
     */
    public Handler uiHandler;
    public CachePrefs settingsStore;
    public LoginRequestSender authService;
    public String loginName;
    /**
     * Holds the demo flag passed to signIn. When it is false, step 15 saves loginName as the
     * remembered login.
     */
    public boolean rememberLogin;
    public ServerPrefs storage;
    public PinAuthController pinService;
    /**
     * Token returned by pinService.createPin. Step 17 offers server touch sign-in only when it is
     * non-empty.
     */
    public String serverTouchToken;
    public PinPrefs loginScreen;
    public String pendingToken;
    /**
     * Value stored as the PIN when the fingerprint prompt succeeds; every prompt outcome clears
     * it.
     */
    public String pendingLoginName;
    public ConfirmationCodeResponse.ConfiramationInfoDbo confirmationDbo;
    public SigninByPinResponse.Verification pinVerification;
    public SignInResponse.Verification signInVerification;
    public SendDeviceMacResponse.Verification macVerification;
    public GetSignatireMethodsResponse.SignatureType signatureType;
    public GetSignatireMethodsResponse.SignatureConfirmation signatureConfirmation;
    public CheckConfirmationCodeResponse.ConfirmationInfo confirmationInfo;
    public OkHttpClient httpClient;
    public AppServices accessService;

    /**
     * Marks init data as loaded and drops the stage and confirmation flag of any earlier attempt
     * before the login screen is prepared.
     */
    public final void onInitDataLoaded() {
        this.loginState = SignInScreenState.LOADED_INIT_DATA;
        this.loginStage = null;
        this.confirmRequired = false;
        onLoginScreenReady();
    }

    /**
     * Goes back according to the screen state. One case reloads configuration, another prepares
     * the login screen again, two re-run processNextStep, and the rest do nothing.
     */
    public final void onBack() {
        // cases follow the declaration order of SignInScreenState
        switch (this.loginState.ordinal()) {
            case 0: {
                showLoading();
                Handler handler = this.uiHandler;
                if (handler != null) {
                    // Code 4 is posted after the loading post, so the handler runs them in that
                    // order.
                    handler.post(new AuthScreenRunnable(this, 4));
                }
                break;
            }
            case 1:
                this.loginState = SignInScreenState.LOADING_INIT_DATA;
                showLoading();
                // The configuration is reloaded through the loader after the state returns to
                // LOADING_INIT_DATA.
                this.loader.loadConfig();
                break;
            case 3:
                onLoginScreenReady();
                break;
            case 5:
            case 6:
                processNextStep();
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the login screen. It reports pending errors, posts code 5 or hides the progress,
     * and then always shows the form and refreshes the push list.
     */
    public final void onLoginScreenReady() {
        if (this.errors.size() > 0) {
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.post(new AuthScreenRunnable(this, 2));
            }
        }
        // A stored PIN counts only if server settings are not loaded yet or AUTH_PIN_CODE under
        // Auth equals "1". With a PIN stored but that setting off, the progress is hidden instead.
        if (((SharedPreferences) this.loginScreen.prefs).getBoolean("IS_PIN_ALREADY_SET", false)
                && (this.session.serverSettings == null
                || FragmentStringUtils.settingEquals(ConfigKey.AUTH_PIN_CODE, this.functionalitySettings, "Auth", "1"))) {
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.post(new AuthScreenRunnable(this, 5));
            }
        } else {
            hideProgress();
        }
        showLoginForm();
        // Rebinds queued push messages so the login screen shows any that arrived earlier: an
        // open push list re-reads the shared message list on this broadcast.
        MBSClient.instance.localBroadcasts.sendBroadcast(new Intent("PushListChanged"));
    }

    public final void showLoginForm() {
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.post(new AuthScreenRunnable(this, 0));
        }
    }

    public final void hideProgress() {
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.post(new AuthScreenRunnable(this, 6));
        }
    }

    /**
     * Password or demo sign-in. It is ignored while loginState is already SIGNING_UP, so a
     * repeated tap starts no second request.
     */
    public final void signIn(final String login, final String password, final boolean demo) {
        if (this.loginState != SignInScreenState.SIGNING_UP) {
            this.loginName = login;
            this.rememberLogin = demo;
            // Starts with no session, and the cookie jar is replaced with the device cookie built
            // from storage, so the new login does not reuse the earlier session.
            this.session.sessionId = null;
            ((InMemoryCookieJar) this.httpClient.cookieJar()).replaceCookies(DeviceIdProvider.createDeviceCookie(this.storage));
            this.loginState = SignInScreenState.SIGNING_UP;
            this.loginStep = SignInStage.SIGN_IN_START;
            this.loginStage = LoginStage.AUTH;
            showLoading();
            String deviceIdentifier = DeviceIdProvider.getDeviceId(this.session.context);
            LoginRequestSender loginRequestSender = this.authService;
            // Demo sign-in sends login and password at once, and SignInResponseHandler receives
            // the reply. The normal path sends only login and device id in PreLoginRequest and
            // hands the password to AuthStepHandler together with them.
            if (demo) {
                SignInAsDemoRequest request = new SignInAsDemoRequest(login, password, deviceIdentifier);
                loginRequestSender.requestSender.send(request, new SignInResponseHandler(loginRequestSender));
            } else {
                PreLoginRequest request = new PreLoginRequest(login, deviceIdentifier);
                AuthStepHandler stepHandler = new AuthStepHandler();
                stepHandler.owner = loginRequestSender;
                stepHandler.holder = login;
                stepHandler.target = password;
                stepHandler.extra = deviceIdentifier;
                loginRequestSender.requestSender.send(request, stepHandler);
            }
        }
    }

    public final void showLoading() {
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.post(new AuthScreenRunnable(this, 1));
        }
    }

    /**
     * Advances the flow one step from loginStep. Most branches return; those that break reach
     * onSignedIn at the end.
     */
    public final void processNextStep() {
        // cases follow the declaration order of SignInStage
        switch (this.loginStep.ordinal()) {
            case 1:
                // Device info is sent when either verification result names MAC as its next step;
                // either one is enough.
                if ((this.pinVerification != null && this.pinVerification.getNextStep() == StepVerification.MAC)
                        || (this.signInVerification != null && this.signInVerification.getNextStep() == StepVerification.MAC)) {
                    showLoading();
                    this.loginStep = SignInStage.VERIFICATION_START;
                    // Collects each non-loopback IPv4 address of each interface, joined by ";". A
                    // failure while listing stops the scan and keeps what was gathered so far, and
                    // with no address the value stays empty.
                    String ipAddr = "";
                    try {
                        Enumeration<NetworkInterface> interfaceEnum = NetworkInterface.getNetworkInterfaces();
                        while (interfaceEnum.hasMoreElements()) {
                            Enumeration<InetAddress> addrEnum = ((NetworkInterface) interfaceEnum.nextElement()).getInetAddresses();
                            while (addrEnum.hasMoreElements()) {
                                InetAddress addr = (InetAddress) addrEnum.nextElement();
                                if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address)) {
                                    if (ipAddr.length() > 0) {
                                        ipAddr = ipAddr + ";";
                                    }
                                    ipAddr = ipAddr + addr.getHostAddress();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (ipAddr.split(";").length > 1) {
                        ipAddr = ipAddr.split(";")[ipAddr.split(";").length - 1];
                    }
                    String deviceId = DeviceIdProvider.getDeviceId(this.session.context);
                    String sid = this.session.sessionId;
                    String osName = "Android " + Build.VERSION.RELEASE;
                    // Release 13 with SDK level 33 gives "Android 13 (API 33)".
                    String osVer = osName + " (API " + Build.VERSION.SDK_INT + ")";
                    // The kernel version from the os.version property, followed by the build's
                    // incremental number in brackets.
                    String osBuild = System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
                    String appVer = String.valueOf(48148);
                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    String product = Build.PRODUCT;
                    // The check is case-sensitive. A model name that already begins with the
                    // manufacturer is only upper-cased; otherwise manufacturer M, model X1 and
                    // product p1 give "M X1 (p1)".
                    if (model.startsWith(manufacturer)) {
                        model = model.toUpperCase();
                    } else {
                        model = String.format("%s %s (%s)", new Object[]{manufacturer, model, product});
                    }
                    Long termsDate = null;
                    // Zero, the default when no agreement date is stored, leaves termsDate null,
                    // and the request then carries an empty string.
                    long nDateTermsAgreement = ((SharedPreferences) this.storage.prefs).getLong("APP_TERMS_AGREEMENT_DATE", 0L);
                    if (nDateTermsAgreement > 0L) {
                        termsDate = nDateTermsAgreement;
                    }
                    LoginRequestSender sender = this.authService;
                    SendDeviceMacRequest request = new SendDeviceMacRequest();
                    request.userSessionId = sid;
                    SendDeviceMacRequest.DeviceInfo deviceInfo = request.deviceInfo;
                    deviceInfo.id = deviceId;
                    deviceInfo.ip = ipAddr;
                    deviceInfo.mac = "";
                    deviceInfo.apv = "4.8.1.48";
                    deviceInfo.osv = osVer;
                    deviceInfo.osvk = osBuild;
                    deviceInfo.pn = "com.example.bankapp";
                    deviceInfo.apc = appVer;
                    deviceInfo.model = model;
                    deviceInfo.termsDate = termsDate != null ? termsDate.toString() : "";
                    // DeviceMacResponseHandler receives the reply, and this branch returns without
                    // touching the form.
                    sender.requestSender.send(request, new DeviceMacResponseHandler(sender));
                    return;
                }
                // Goes on only when at least one present verification result reports NONE. If both
                // are null, or each present one names another step, nothing happens.
                if ((this.pinVerification == null || this.pinVerification.getNextStep() != StepVerification.NONE)
                        && (this.signInVerification == null || this.signInVerification.getNextStep() != StepVerification.NONE)) {
                    return;
                }
                // With confirmation owed, the finished AUTH round leads to a second round of
                // signature methods under CONFIRM_AUTH; otherwise the break reaches onSignedIn.
                if (this.confirmRequired) {
                    this.loginStage = LoginStage.CONFIRM_AUTH;
                    requestSignatureMethods();
                    return;
                }
                break;
            case 2: {
                // Returns to the login form and resets the step, stage and confirmation flag, so
                // the next attempt starts from SIGN_IN_START.
                showLoginForm();
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.post(new AuthScreenRunnable(this, 8));
                }
                this.loginState = SignInScreenState.OPENED_LOGIN_FORM;
                this.loginStep = SignInStage.SIGN_IN_START;
                this.loginStage = null;
                this.confirmRequired = false;
                return;
            }
            case 4:
                // After device info, a signature-related next step (user choice, SMS, PAY_CONTROL
                // or TOKEN_PASS) goes straight to loading signature methods. Any other step except
                // NONE leaves the flow waiting.
                if (macVerification.getNextStep() != StepVerification.USER_SELECT_SIGNATURE && macVerification.getNextStep() != StepVerification.SMS && macVerification.getNextStep() != StepVerification.PAY_CONTROL && macVerification.getNextStep() != StepVerification.TOKEN_PASS) {
                    if (macVerification.getNextStep() != StepVerification.NONE) {
                        return;
                    }
                    // NONE finishes sign-in unless confirmation is still owed during the AUTH
                    // round. In that case the stage switches to CONFIRM_AUTH and the methods are
                    // loaded again.
                    if (!this.confirmRequired || this.loginStage != LoginStage.AUTH) {
                        onSignedIn();
                        return;
                    }
                    this.loginStage = LoginStage.CONFIRM_AUTH;
                }
                requestSignatureMethods();
                return;
            case 5:
            case 7:
            case 10:
            case 13:
            case 14:
                // These steps only post the loading indicator again.
                showLoading();
                return;
            case 6:
                // With several methods a chooser is posted only once. During CONFIRM_AUTH it
                // carries the auth confirmation text; otherwise its text is null.
                if (signatureMethods.size() > 1) {
                    if (!this.dialogShown) {
                        this.dialogShown = true;
                        String text = null;
                        if (this.loginStage == LoginStage.CONFIRM_AUTH) {
                            text = DocumentActionHelper.getConfirmMessage(OperationKind.AUTH);
                        }
                        Handler handler = this.uiHandler;
                        if (handler != null) {
                            handler.post(new AuthMessageRunnable(this, text, 1));
                        }
                    }
                    return;
                }
                // A single method is used without asking.
                handleSignatureConfirmation((GetSignatireMethodsResponse.SignatureConfirmation) signatureMethods.get(0));
                return;
            case 8: {
                Handler handler = this.uiHandler;
                if (handler != null) {
                    // Code 3 and the push-list broadcast are both inside the handler check, so
                    // without a handler neither one is sent.
                    handler.post(new AuthScreenRunnable(this, 3));
                    MBSClient.instance.localBroadcasts.sendBroadcast(new Intent("PushListChanged"));
                }
                return;
            }
            case 11: {
                // A confirmed code opens the CONFIRM_AUTH round when that round is still owed;
                // otherwise the break leads to onSignedIn.
                if (confirmationInfo.isConfirmed()) {
                    if (this.confirmRequired && this.loginStage == LoginStage.AUTH) {
                        this.loginStage = LoginStage.CONFIRM_AUTH;
                        requestSignatureMethods();
                        return;
                    }
                    break;
                }
                String errmsg;
                // A rejected code shows the remaining attempts, using an SMS template for SMS
                // signatures and a general one otherwise, and then returns to the form.
                if (this.signatureType == GetSignatireMethodsResponse.SignatureType.SMS) {
                    errmsg = ResourceStrings.format(this.session.context, ResourceIds.invalidSmsCodeAttemptRemainingTmpl, Integer.valueOf(confirmationInfo.getAttempts()));
                } else {
                    errmsg = ResourceStrings.format(this.session.context, ResourceIds.invalidCodeAttemptRemainingTmpl, Integer.valueOf(confirmationInfo.getAttempts()));
                }
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.post(new AuthMessageRunnable(this, errmsg, 0));
                }
                showLoginForm();
                return;
            }
            case 15: {
                SharedPreferences pinPrefs = (SharedPreferences) this.loginScreen.prefs;
                // When a PIN should be set after login and none is stored yet, code 7 is posted
                // and the rest of this step does not run.
                if (pinPrefs.getBoolean("SET_PIN_AFTER_LOGIN", false) && !pinPrefs.getBoolean("IS_PIN_ALREADY_SET", false)) {
                    Handler handler = this.uiHandler;
                    if (handler != null) {
                        handler.post(new AuthScreenRunnable(this, 7));
                    }
                    return;
                }
                // rememberLogin holds signIn's demo flag; when it is false, the login name is
                // saved with IS_SAVE_LOGIN set.
                if (!this.rememberLogin) {
                    ((SharedPreferences) this.settingsStore.prefs).edit().putString("LOGIN_NAME", this.loginName).putBoolean("IS_SAVE_LOGIN", true).apply();
                }
                String login = this.loginName;
                MBSClient client = MBSClient.instance;
                // The shared screen state gets the login as its title and the session id as its
                // subtitle, or an empty string without one. This happens before the client is
                // marked authorized.
                ScreenState appStateModel = (ScreenState) client.pushController.screenState;
                appStateModel.title = login;
                String sid = this.session.sessionId;
                appStateModel.subtitle = sid != null ? sid : "";
                client.appFacade.setAuthorized(true);
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.post(new AuthScreenRunnable(this, 9));
                }
                return;
            }
            case 17: {
                final boolean isPinEnable = FragmentStringUtils.settingEquals(ConfigKey.AUTH_PIN_CODE, this.functionalitySettings, "Auth", "1");
                final boolean isTouchIdEnable = FragmentStringUtils.settingEquals(ConfigKey.AUTH_TOUCH_ID, this.functionalitySettings, "Auth", "1");
                // Server touch is offered only when all five hold: a non-empty token, the
                // IS_ALLOW_SERVER_TOUCH preference, PIN and touch settings both equal to "1", and
                // an active session.
                final boolean z = !TextUtils.isEmpty(this.serverTouchToken) && ((SharedPreferences) this.loginScreen.prefs).getBoolean("IS_ALLOW_SERVER_TOUCH", false) && isPinEnable && isTouchIdEnable && this.session.isSessionActive;
                final String pin = this.serverTouchToken;
                Handler handler = this.uiHandler;
                if (handler != null) {
                    // The token and the flag are captured in final locals, so the posted task sees
                    // the values of this moment even if the fields change later.
                    handler.post(new SignInBackgroundTask(this, pin, z));
                }
                return;
            }
            case 18:
                // Shows the form and, if errors are pending, posts code 2 after it.
                showLoginForm();
                if (this.errors.size() > 0) {
                    Handler handler = this.uiHandler;
                    if (handler != null) {
                        handler.post(new AuthScreenRunnable(this, 2));
                    }
                }
                return;
            default:
                return;
        }
        // Reached only through the breaks in the first verification branch and the confirmed-code
        // branch.
        onSignedIn();
    }

    /**
     * Stores the chosen method and clears the chooser flag and any earlier confirmation data.
     * PAY_CONTROL goes through elbeTorService. Every other type sets SECOND_VERIFICATION_START and
     * asks authService for a confirmation code for the current stage.
     */
    public final void handleSignatureConfirmation(GetSignatireMethodsResponse.SignatureConfirmation confirmation) {
        this.dialogShown = false;
        this.signatureConfirmation = confirmation;
        this.signatureType = confirmation.getSignatureType();
        this.confirmationDbo = null;
        if (this.signatureConfirmation.getSignatureType() == GetSignatireMethodsResponse.SignatureType.PAY_CONTROL) {
            // Internal ElbeTor without a licence ends in ERROR and no key is requested.
            if (MBSClient.instance.sessionService.isElbeTorInternal() && !MBSClient.instance.appFacade.hasNewLicense()) {
                // The error text is its template filled with the app name.
                showError(ResourceStrings.format(this.session.context, ResourceIds.pcInternalNoLicenceErrorTmpl, this.session.context.getString(ResourceIds.app_name)));
                this.loginStep = SignInStage.ERROR;
            } else {
                // CallbackDispatcher, built with code 24 and this presenter, receives the key
                // reply.
                MBSClient.instance.elbeTorService.requestKey(this.signatureConfirmation.pcKeyId, new CallbackDispatcher(24, this));
            }
        } else {
            showLoading();
            this.loginStep = SignInStage.SECOND_VERIFICATION_START;
            String token = this.session.sessionId;
            LoginStage stage = this.loginStage;
            this.authService.requestConfirmationCode(token, this.signatureType, this.signatureConfirmation.id, stage);
        }
    }

    /**
     * Loads signature methods for the current stage. The reply goes to an AppServices built with
     * code 1, the sender and the stage.
     */
    public final void requestSignatureMethods() {
        this.loginStep = SignInStage.LOADING_SIGNATURE_METHODS_START;
        showLoading();
        String token = this.session.sessionId;
        LoginStage stage = this.loginStage;
        LoginRequestSender service = this.authService;
        String xmlDataValue;
        String xmlParentValue;
        String xmlDataName;
        // AUTH asks for crypto profiles and CONFIRM_AUTH for a confirmation dictionary; other
        // stages send three empty strings.
        switch (stage) {
            case AUTH:
                xmlDataValue = "code";
                xmlParentValue = "auth";
                xmlDataName = "cryptoprofiles";
                break;
            case CONFIRM_AUTH:
                xmlDataValue = "confirmcryptoprofile";
                xmlParentValue = "dictionary";
                xmlDataName = "getdict";
                break;
            default:
                xmlDataValue = "";
                xmlParentValue = "";
                xmlDataName = "";
                break;
        }
        GetSignatireMethodsRequest body = new GetSignatireMethodsRequest(xmlDataValue, xmlParentValue, xmlDataName);
        // Only the confirmation round adds a new ConfirmInfo to the request.
        if (stage == LoginStage.CONFIRM_AUTH) {
            body.confirmInfo = new GetSignatireMethodsRequest.ConfirmInfo();
        }
        body.userSessionId = token;
        service.requestSender.send(body, new AppServices(1, service, stage));
    }

    /**
     * PIN sign-in. Without server touch, the session and cookies are reset and pinService signs in
     * with the login and device id. With it, the session is kept, createPin returns the token, and
     * that token is also stored as the PIN when IS_ALLOW_SERVER_TOUCH is set.
     */
    public final void signInWithCredentials(String login, boolean allowServerTouch) {
        if (!allowServerTouch) {
            this.session.sessionId = null;
            ((InMemoryCookieJar) this.httpClient.cookieJar()).replaceCookies(DeviceIdProvider.createDeviceCookie(this.storage));
        }
        this.loginState = SignInScreenState.SIGNING_UP;
        this.loginStep = SignInStage.SIGN_IN_START;
        this.loginStage = LoginStage.AUTH;
        showLoading();
        PinPrefs Settings = this.loginScreen;
        String deviceIdentifier = DeviceIdProvider.getDeviceId(this.session.context);
        if (!allowServerTouch) {
            this.pinService.signInWithPin(login, deviceIdentifier);
        } else {
            this.serverTouchToken = this.pinService.createPin(login, this.session.sessionId, deviceIdentifier);
            if (((SharedPreferences) Settings.prefs).getBoolean("IS_ALLOW_SERVER_TOUCH", false)) {
                Settings.setPin(this.serverTouchToken);
            }
        }
    }

    /**
     * Works like signInWithCredentials, plus offline auth. Without server touch and with
     * useOfflineAuth, the stored PIN hash is sent with the device id and auth type TouchID, and
     * SigninByPinVerifier also receives the hash.
     */
    public final void signInWithPinOrPassword(String login, boolean allowServerTouch, boolean useOfflineAuth) {
        if (!allowServerTouch) {
            this.session.sessionId = null;
            ((InMemoryCookieJar) this.httpClient.cookieJar()).replaceCookies(DeviceIdProvider.createDeviceCookie(this.storage));
        }
        this.loginState = SignInScreenState.SIGNING_UP;
        this.loginStep = SignInStage.SIGN_IN_START;
        this.loginStage = LoginStage.AUTH;
        showLoading();
        PinPrefs Settings = this.loginScreen;
        String deviceIdentifier = DeviceIdProvider.getDeviceId(this.session.context);
        if (!allowServerTouch) {
            if (useOfflineAuth) {
                String pinHash = Settings.getPin();
                PinAuthController controller = this.pinService;
                SigninByPinRequest request = new SigninByPinRequest();
                SigninByPinRequest.Pin pin = request.pin;
                pin.deviceId = deviceIdentifier;
                pin.hash = pinHash;
                pin.authType = "TouchID";
                controller.api.send(request, new SigninByPinVerifier(controller, pinHash));
            } else {
                this.pinService.signInWithPin(login, deviceIdentifier);
            }
        } else {
            String createdPin = this.pinService.createPin(login, this.session.sessionId, deviceIdentifier);
            this.serverTouchToken = createdPin;
            if (((SharedPreferences) Settings.prefs).getBoolean("IS_ALLOW_SERVER_TOUCH", false)) {
                Settings.setPin(createdPin);
            }
        }
    }

    /**
     * Finishes sign-in unless either verification result has changePassword "1". The normal path
     * marks SIGNED_UP and requests the available access. The change path first clears the local
     * PIN when PIN sign-in was used, then runs the NEED_CHANGE_PASSWORD step.
     */
    public final void onSignedIn() {
        String sid;
        if (this.signInVerification == null || !"1".equals(this.signInVerification.changePassword)) {
            if (this.pinVerification == null || !"1".equals(this.pinVerification.changePassword)) {
                this.loginStep = SignInStage.DONE;
                showLoading();
                this.loginStep = SignInStage.LOAD_ADDITIONAL_DATA_START;
                this.loginState = SignInScreenState.SIGNED_UP;
                sid = this.session.sessionId;
                AppServices service = this.accessService;
                GetAvailableAccessRequest body = new GetAvailableAccessRequest();
                body.userSessionId = sid;
                ((DocumentExecutor) service.delegate).send(body, new CompatWrapper(29, service));
                return;
            }
        }
        if (this.pinVerification != null) {
            resetPin();
        }
        this.loginStep = SignInStage.NEED_CHANGE_PASSWORD;
        processNextStep();
    }

    /**
     * A successful fingerprint prompt stores the pending value as the PIN and records touch use;
     * the flow resumes whether or not a value was pending.
     */
    @Override
    public final void onAuthenticated() {
        if (!TextUtils.isEmpty(this.pendingLoginName)) {
            this.loginScreen.setPin(this.pendingLoginName);
            this.loginScreen.setTouchUsed(true);
        }
        resumeAfterPinSetup();
        this.pendingLoginName = null;
    }

    /**
     * A completed PIN setup moves on to LOAD_ADDITIONAL_DATA_STOP before processNextStep; any
     * other step is run again unchanged.
     */
    public final void resumeAfterPinSetup() {
        if (this.loginStep == SignInStage.SETUP_PIN_COMPLETED) {
            this.loginStep = SignInStage.LOAD_ADDITIONAL_DATA_STOP;
        }
        processNextStep();
    }

    /**
     * Declining the prompt turns touch use off but still resumes the flow.
     */
    @Override
    public final void onFingerprintCancel() {
        this.loginScreen.setTouchUsed(false);
        resumeAfterPinSetup();
        this.pendingLoginName = null;
    }

    /**
     * A prompt torn down or ended by an error does not resume the flow; it only drops the
     * pending value, and the offer stays.
     */
    @Override
    public final void onAuthenticationCancelled() {
        this.pendingLoginName = null;
    }

    @Override
    public final void onAuthenticationError() {
        this.pendingLoginName = null;
    }

    /**
     * Clears the PIN flags and the stored PIN locally and hides the progress. The server is told
     * only when the encrypted database has version info for auth, pin and reset.
     */
    public final void resetPin() {
        PinPrefs loginScreen = this.loginScreen;
        loginScreen.setPinAfterLogin(false);
        loginScreen.setPinAlreadySet(false);
        loginScreen.clearPin();
        hideProgress();
        if (MBSClient.instance.encryptedDatabase.hasVersionInfo("auth", "pin", "reset")) {
            String deviceIdentifier = DeviceIdProvider.getDeviceId(this.session.context);
            PinAuthController pinError = this.pinService;
            ResetPinCodeRequest body = new ResetPinCodeRequest();
            body.data.deviceId = deviceIdentifier;
            pinError.api.send(body, new TaskAdapter(0, pinError));
        }
    }

    /**
     * Posts the message with code 3; without a handler nothing is shown.
     */
    public final void showError(final String errmsg) {
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.post(new AuthMessageRunnable(this, errmsg, 3));
        }
    }
}
